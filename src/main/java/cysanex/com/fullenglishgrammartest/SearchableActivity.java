/*
 * Runs a lesson search for the query carried by an ACTION_SEARCH intent and lists the matching
 * stories, or passes an ACTION_VIEW intent's data URI straight on to DetaiActivity. The query goes
 * in a bundle to a CursorLoader on the content provider's URI. onLoadFinished turns each row into
 * a Story through LessonDataSource, sorts by title and shows the list through CustomListAdapter.
 * onResume runs the same query again through the data source once a first result exists. The data
 * source is opened in onCreate and closed in onDestroy, and the menu hosts a SearchView, a share
 * action and a cart item.
 */
package cysanex.com.fullenglishgrammartest;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import cysanex.com.adapter.CustomListAdapter;
import cysanex.com.adapter.Story;
import cysanex.com.helper.AppConfig;
import cysanex.com.helper.LessonDataSource;

/**
 * @desc in this example we implement an interface called LoaderCallbacks which is used to respond to loadmanager events
 * indicating that a Cursor has been loaded. such an interface will have three methods:
 * • onCreateLoader
 * • onLoadFinished
 * • onLoaderReset
 * @desc app that will search and display words received from the query.
 */
public class SearchableActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    ListView mLVLessons;

    CustomListAdapter mListAdapter;
    TextView tvSearching;

    /**
     * Replaced as a whole on every load or refresh, and the click listener always reads the
     * current list, so positions match whichever adapter was built last.
     */
    ArrayList<Story> lessons;
    /**
     * Opened in onCreate and closed in onDestroy, and used in between by both onLoadFinished and
     * onResume to build Story objects.
     */
    LessonDataSource model = null;

    /**
     * Kept so that onResume can repeat the same search later; it is only set on the ACTION_SEARCH
     * path.
     */
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);
        model = new LessonDataSource(this);
        model.createDatabase();
        model.open();
        mLVLessons = (ListView) findViewById(R.id.lv_words);

        tvSearching = (TextView) findViewById(R.id.searching);

        // The position indexes lessons directly, so the adapter must always be built from this same
        // list in the same order.
        mLVLessons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                Intent newIntent = new Intent(getApplicationContext(),
                        DetaiActivity.class);
                newIntent.setData(Uri.withAppendedPath(
                        CountryContentProvider.CONTENT_URI,
                        String.valueOf(lessons.get(position).getId())));
                startActivity(newIntent);
            }
        });

        //get the intent object
        Intent intent = getIntent();

        // An ACTION_VIEW intent already carries a content URI, so that URI is passed on unchanged
        // and this activity finishes without searching.
        if (intent.getAction().equals(Intent.ACTION_VIEW))
        {
            Intent detailIntent =new Intent(this, DetaiActivity.class);
            detailIntent.setData(intent.getData());
            startActivity(detailIntent);
            finish();
        }
        else
        if(intent.getAction().equals(Intent.ACTION_SEARCH))
        {
            //get the search query
            query = intent.getStringExtra(SearchManager.QUERY);
            doSearch(query);
        }
    }

    private void doSearch(String query) {
        Bundle data = new Bundle();
        data.putString("query", query);
        // Loader id 1 is reused if it already exists, for example after a rotation, and then the
        // bundle is ignored, so the query in args only takes effect on the first call.
        getSupportLoaderManager().initLoader(1, data, this);
    }
    /**
     * inflate the options menu
     *
     * @param menu menu
     * @return bool
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_types, menu);
        MenuItem menuItem = menu.findItem(R.id.go_pro);
        IconicsDrawable icon = new IconicsDrawable(this)
                .icon(Ionicons.Icon.ion_ios_search)
                .color(Color.WHITE)
                .sizeDp(24);

        // The cart item is hidden when AppConfig.IS_PRO is set; otherwise it gets its own cart
        // glyph in a red tint, built from icon.clone() rather than from icon, because icon is
        // later set on the search item.
        if (AppConfig.IS_PRO) {
            menuItem.setVisible(false);
        } else {
            menuItem.setIcon(icon.clone()
                    .icon(Ionicons.Icon.ion_ios_cart)
                    .color(0xFFFF6666));
        }
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchMenuItem.setIcon(icon).getActionView();
        // Links the SearchView to this activity's searchable configuration, so submitted queries
        // are routed by that configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                // Consumed here because the SearchView action view handles the search itself.
                return true;
            case R.id.share:
                share();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    private void onConfigActionBar(){
    }
    /**
     * share application using intent
     */
    private void share() {
        // Sends plain text through a chooser, with a store link built from getPackageName(), so
        // the link follows whatever package the app is installed under.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        String shareBodyText = "This is a  wonderful app for learning English Grammar. Check out this app on playstore:  https://play.google.com/store/apps/details?id=" + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "English Grammar In Use And Test");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        startActivity(Intent.createChooser(sendIntent, "Share this app"));
    }


    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle args) {

        Uri uri = CountryContentProvider.CONTENT_URI;
        // The query is passed only as the single selection argument, with projection, selection
        // and sort order all null, so how the query matches is decided by the provider.
        CursorLoader cl = new CursorLoader(getBaseContext(), uri, null, null, new String[]{args.getString("query")}, null);

        return cl;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // On an empty cursor isAfterLast is already true, so the loop is skipped and lessons stays
        // empty.
        data.moveToFirst();
        lessons = new ArrayList<>();
        while (!data.isAfterLast()) {
            // The cursor belongs to the loader, so it is read here but not closed.
            Story story = model.cursorToStory(data);
            lessons.add(story);
            data.moveToNext();
        }

        //sort alphabet

        Collections.sort(lessons, new Comparator<Story>() {
            @Override
            public int compare(Story de1, Story de2) {
                int result = de1.getTitle().compareToIgnoreCase(de2.getTitle());
                return result;
            }
        });

        mListAdapter = new CustomListAdapter(this, lessons);
        Log.v("resume","do search" + query);
        mLVLessons.setAdapter(mListAdapter);

        // Shows a message when nothing matched and hides it otherwise, so it never sits over a
        // non-empty list.
        if(lessons.size() == 0)
        {
            tvSearching.setVisibility(View.VISIBLE);
            tvSearching.setText("Can not found the vocabulary you requested. :(");
        }
        else
        {
            tvSearching.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {



            super.onResume();
            // mListAdapter is null until the first load has finished, so this refresh only runs
            // once a result has been shown. The rebuilt list is not sorted, so it keeps the
            // cursor's order.
            if (mListAdapter != null) {

                // Unlike the loader path, this queries the data source directly and owns the
                // cursor, which is why it is closed once the rows are copied.
                Cursor cursor = model.getWords(new String[]{query});
                cursor.moveToFirst();
                lessons = new ArrayList<>();
                while (!cursor.isAfterLast()) {

                    Story story = model.cursorToStory(cursor);
                    lessons.add(story);
                    cursor.moveToNext();
                }
                cursor.close();

                mListAdapter = new CustomListAdapter(this, lessons);


                mLVLessons.setAdapter(mListAdapter);
                if(lessons.size() == 0)
                {
                    tvSearching.setVisibility(View.VISIBLE);
                    tvSearching.setText("Can not found the vocabulary you requested. :(");
                }
                else
                {
                    tvSearching.setVisibility(View.GONE);
                }
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the data source opened in onCreate; this also runs on the ACTION_VIEW path,
        // where the activity finishes right after starting DetaiActivity.
        model.close();
    }

}
