/*
 * Binds a list of Story objects to rows of the row_story layout. Each row shows the title rendered
 * from HTML, the like count, and a filled or outlined like icon chosen from the story's is_voted
 * value.
 */
package cysanex.com.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cysanex.com.fullenglishgrammartest.R;

/**
 * A row a lesson: its title and its likes.
 */
public class CustomListAdapter extends ArrayAdapter<Story> {

    public CustomListAdapter(Context context, ArrayList<Story> stories) {
        super(context, R.layout.row_story, stories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the list passes one, so scrolling does not inflate a new layout
        // for each row; every field below is then rewritten because a recycled row still holds the
        // previous story's values.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_story, parent, false);
        Story story = getItem(position);
        ((TextView) row.findViewById(R.id.label)).setText(Html.fromHtml(story.getTitle()));
        ((TextView) row.findViewById(R.id.vote_text)).setText(Integer.toString(story.getVote()));
        ((ImageView) row.findViewById(R.id.vote_icon))
                .setImageResource(story.getIs_voted() == 1 ? R.drawable.ic_liked : R.drawable.ic_like);
        return row;
    }
}
