/*
 * Shows the reader's liked lessons in a plain ListView, and a tap opens DetaiActivity with the
 * tapped lesson's id as a string and its title. The database is created and opened once in
 * onCreate and closed in onDestroy. The list is reloaded in every onResume, so likes changed on
 * another screen show on return.
 */
package cysanex.com.fullenglishgrammartest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import cysanex.com.adapter.CustomListAdapter;
import cysanex.com.adapter.Story;
import cysanex.com.helper.LessonDataSource;

/**
 * The lessons the reader likes; a tap opens the lesson.
 */
public class MyStoriesActivity extends AppCompatActivity {
    private LessonDataSource datasource;
    private ListView list;
    private ArrayList<Story> stories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        list = new ListView(this);
        setContentView(list);
        datasource = new LessonDataSource(this);
        // createDatabase runs before open so that the shipped file is in place on the first run.
        datasource.createDatabase();
        datasource.open();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyStoriesActivity.this, DetaiActivity.class);
                // The id travels as a string extra, not a long.
                intent.putExtra("id", Long.toString(stories.get(position).getId()));
                intent.putExtra("title", stories.get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stories field is replaced on each resume and the click listener reads this field, so
        // a tapped position always matches the adapter currently shown.
        stories = datasource.getVotedStories();
        list.setAdapter(new CustomListAdapter(this, stories));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        datasource.close();
    }
}
