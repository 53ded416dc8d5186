/*
 * Lists a number of test pages for one topic in the platform's two-line row, with items and ids
 * that are just the positions. The count comes from the constructor or setCount. getView calls
 * cat.getTitle() on every row, so setCat must be called before the list draws.
 */
package cysanex.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A row a test page of one topic: "Test 1" to "Test n", under the topic's title.
 */
public class TestListViewAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Number of rows; changing it with setCount does not refresh the list by itself, since
     * BaseAdapter redraws only on notifyDataSetChanged.
     */
    private int count;
    private TypeData cat;

    public TestListViewAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    public void setCat(TypeData cat) {
        this.cat = cat;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText("Test " + (position + 1));
        ((TextView) row.findViewById(android.R.id.text2)).setText(cat.getTitle());
        return row;
    }
}
