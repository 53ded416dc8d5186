/*
 * A plain holder for one row of the stories table, filled column by column by
 * LessonDataSource.cursorToStory and read by the list adapter and the screens. String fields start
 * as empty strings rather than null, so a Story built without a row, as getStoryById returns when
 * the id is absent, still renders.
 */
package cysanex.com.adapter;

/**
 * One lesson, as stored in the stories table.
 */
public class Story {
    /**
     * Stays 0 until set, so the empty Story from getStoryById keeps id 0.
     */
    private long id;
    private String title = "";
    private String introImg = "";
    private String content = "";
    private int vote;
    /**
     * 1 when the reader likes the lesson; getVotedStories selects on this value and the list
     * adapter picks its icon from it.
     */
    private int is_voted;
    private int state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroImg() {
        return introImg;
    }

    public void setIntroImg(String introImg) {
        this.introImg = introImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public int getIs_voted() {
        return is_voted;
    }

    public void setIs_voted(int is_voted) {
        this.is_voted = is_voted;
    }

    /** 1 once the lesson's whole content has been fetched from the server. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
