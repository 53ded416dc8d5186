package cysanex.com.adapter;

/**
 * A grammar topic: its id and title.
 */
public class TypeData {
    private final String id;
    private final String title;

    public TypeData(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
