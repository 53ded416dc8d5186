/*
 * Turns a list of Story objects into list rows, each showing the story's title and an intro image
 * loaded through ImageLoader from a fixed stories host. The constructor keeps the caller's list
 * for counts and items and makes a separate copy that getView and getItemId read.
 */
package cysanex.com.fullenglishgrammartest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cysanex.com.adapter.Story;
import cysanex.com.helper.ImageLoader;

public class ModelAdapter extends BaseAdapter {
    private Context context;
    LayoutInflater inflater;
    /**
     * The caller's list as passed in; getCount and getItem read it, and a null list gives a count
     * of 0.
     */
    private List<Story> arrayLesson;
    /**
     * A copy made at construction; row views and ids come from this copy rather than the caller's
     * list.
     */
    private ArrayList<Story> arraylist;
    public ImageLoader imageLoader;

    // Constructor
    public ModelAdapter(Context context,
			List<Story> listStories) {
        this.inflater = LayoutInflater.from(context);
        // Store the context
        this.context = context;
        this.arrayLesson = listStories;
        this.arraylist = new ArrayList<Story>();
        this.arraylist.addAll(listStories);
        this.imageLoader = new ImageLoader();
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declare Variables
        TextView label;
        ImageView icon;

        // A fresh row is inflated on every call; convertView is not reused.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Story currentStory = this.arraylist.get(position);
        // Inflate the row layout
        View listItemView = inflater.inflate(
                R.layout.row_story, parent, false);

		icon = (ImageView) listItemView.findViewById(R.id.icon);
		// getIntroImg is appended to the fixed base path to form the image URL.
		String url = "http://stories.example/android/truyen_ngan/"
				+ currentStory.getIntroImg();
		imageLoader.DisplayImage(url, icon);
			
        label = (TextView) listItemView.findViewById(R.id.label);
        label.setText(currentStory.getTitle());

        return listItemView;
    }

    @Override
    public int getCount() {
        if (this.arrayLesson != null) {
            return this.arrayLesson.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (this.arrayLesson != null && this.arrayLesson.size() > 0) {
            return this.arrayLesson.get(position);
        }
        // For a null or empty list this returns the Integer 0 rather than a Story.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the story's own id, taken from the copied list.
        return this.arraylist.get(position).getId();
    }

}
