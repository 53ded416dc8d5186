/*
 * Shows the lessons of one lesson type, the id passed in the launching Intent, as one row per
 * lesson in the list_stories layout, and keeps them in a local LessonDataSource. onCreate shows
 * stored rows while their cache time is still valid and otherwise calls performRequest. That
 * method posts paging parameters from a worker thread, and its Handler parses the JSON page on the
 * UI thread, saves each story and appends rows at offset limit. _synclessons fetches the whole
 * list through Ion, writes it to the database and rebuilds every row in order_string order. The
 * fields limit, count, order, order_string, is_loadding and scroll are shared by these paths, and
 * by onResume, onPause and the sort menu.
 */
package cysanex.com.fullenglishgrammartest;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cysanex.com.adapter.Story;
import cysanex.com.helper.AdHelper;
import cysanex.com.helper.AppConfig;
import cysanex.com.helper.LessonDataSource;
import cysanex.com.helper.TrungstormsixHelper;
import cysanex.com.listen.englishlisteningfull.ListeningActivity;

/**
 * The Handler in performRequest is an anonymous inner class, so the lint warning about it holding
 * the activity is suppressed at class level.
 */
@SuppressLint("HandlerLeak")
public class ListLessonsActivity extends AppCompatActivity {


    private Button load_more;
    private Handler handler;
    private TextView textView;

    private LinearLayout adLayout;
    protected AdRequest adRequest;
    private AdView adView;
    private com.facebook.ads.AdView fadView;

    /**
     * Number of rows in the list and the offset sent as "limit" in the next page request; set to
     * the stored row count whenever rows are rebuilt from the database.
     */
    private int limit = 0;
    /**
     * Page size sent as "count". Each list reply sets it back to 22, and choosing a sort option
     * sets it to limit.
     */
    private int count = 22;
    /**
     * Server-side sort key; when null, no "order" parameter is posted.
     */
    private String order = null;
    private String id = null;
    private String type_id = null;
    /**
     * Set to true when a row is tapped, so onResume rebuilds the list from the database on return;
     * nothing in this class sets it back to false.
     */
    private boolean is_back = false;
    /**
     * True from an online performRequest until its handler runs; while true, Back is consumed and
     * _synclessons skips its rebuild.
     */
    private boolean is_loadding = false;

    /**
     * Scroll position saved in onPause and restored by the next list reply, which then sets it
     * back to 0.
     */
    private int scroll = 0;
    /**
     * Read from preferences in onCreate and onResume and sent as the "hide_read_story" parameter;
     * updateMenuTitles treats 1 as the hide state.
     */
    private Long hide_read_story;
    /**
     * Every Story parsed from either server reply is appended here; nothing removes entries.
     */
    private ArrayList<Story> lessons;
    /**
     * Result of the last database read, whose size becomes limit after a rebuild.
     */
    private ArrayList<Story> Stories = new ArrayList<Story>();

    SearchView searchView;
    MenuItem searchMenuItem;

    /**
     * Ordering fragment passed to getAllStoriesType; the sort menu replaces it and it is saved in
     * preferences.
     */
    private String order_string = "  a.id ASC";
    LessonDataSource datasource;

    protected ProgressDialog dialog;
    TrungstormsixHelper helper;
    private AdHelper bannerListener = new AdHelper(this, true);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        helper = new TrungstormsixHelper(this);
        super.onCreate(savedInstanceState);

        // Read right after helper is built, because the worker thread in performRequest sends it
        // with the first page request.
        hide_read_story = helper.getLongPref("hide_read_story");
        setContentView(R.layout.list_stories);
        textView = (TextView) findViewById(R.id.fullscreen_content);

        adLayout = (LinearLayout)findViewById(R.id.adView);
        // Grab extras.
        Intent i = getIntent();
        // id and type_id hold the same extra; takeTestBk and the list handler parse it with
        // Integer.parseInt, so they expect a numeric id.
        id = i.getStringExtra( "id" );
        type_id = id;
        i.getStringExtra("title");

        // Restores the last online sort choice saved by onOptionsItemSelected, with ascending id
        // as the default.
        this.order_string = TrungstormsixHelper.getStringPref("inOrderString", "  a.id ASC");
        this.order = this.helper.getStringPref("inOrder");
        load_more = (Button) findViewById(R.id.sync);
        this.lessons = new ArrayList<Story>();

        // Init the database.
        try {
            // Create the database object
            datasource = new LessonDataSource(this);

            // Create the database if it doesn't exist.
            datasource.createDatabase();

            // Open the database for use.
            datasource.open();

            this.textView.setText("");
            // Stored rows are shown only while the "update"+type_id time written by the list
            // handler (reply time plus 20 days) lies ahead, or when offline; for example, 5 days
            // after a reply the database rows are shown and no page request is made.
            this.Stories = datasource.getAllStoriesType(type_id, order_string);
            int index = 0;
            Log.v("stories",Integer.toString(this.limit));
            if(this.Stories.size() != 0){
                Long current = System.currentTimeMillis();
                Long time_update = this.helper.getLongPref("update"+type_id);
                if(!this.helper.isInternetConnected() || current < time_update){
                    // limit matches the stored row count, so a later page request continues after
                    // these rows.
                    this.limit = this.Stories.size();
                    for(Story story: this.Stories) {
                        addRowType(story.getTitle(), index, Long.toString(story.getId()), story.getIntroImg(), story);
                        index++;
                    }
                    // Online, the button offers a refresh over the cached rows; offline it is
                    // hidden, but its space stays reserved.
                    if(this.helper.isInternetConnected())
                        this.load_more.setText("Refresh!");
                    else
                        this.load_more.setVisibility(View.INVISIBLE);
                }else
                    this.performRequest(false);
            }else{
                // An empty database always triggers a server request, online or not; offline,
                // performRequest falls back to the database again.
                this.performRequest(false);
            }
        } catch (Exception e) {
        }
        this._initAds();
        // Passing true skips the two-day check, so each creation while online shows the spinner
        // and fetches the whole list.
        this._synclessons(true);
    }

    /**
     * Ads appear only in the free build and when helper.isShowAd() allows them; one of two banner
     * networks is picked at random.
     */
    private void _initAds(){
        if (!AppConfig.IS_PRO) {
            adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("47D22F0FF73D0BB450C71E990C8D99C2").build();
            adView = new AdView(this);
            adView.setAdListener(bannerListener);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            if(this.helper.isShowAd()) {
                adLayout.setVisibility(View.VISIBLE);
                // nextInt(10) gives 0 to 9, and rand_num%3 is at most 1 for 0, 1, 3, 4, 6, 7 and
                // 9, so the AdView banner is used about 7 times in 10 and the other banner for 2,
                // 5 and 8.
                int rand_num = new Random().nextInt(10);
                if((rand_num%3) <= 1) {
                    adLayout.addView(adView);
                    adView.loadAd(adRequest);
                }else{
                    fadView = new com.facebook.ads.AdView(this, AppConfig.KEY_FACE_BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    // Find the Ad Container
                    adLayout.addView(fadView);
                    // Request an ad
                    fadView.loadAd();
                }
            }else
                adLayout.setVisibility(View.GONE);
        }else
            adLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.hide_read_story = helper.getLongPref("hide_read_story");
        // Coming back from a lesson, or being offline, rebuilds every row from the database, so
        // vote data saved by the lesson screen is shown.
        if(this.is_back || !this.helper.isInternetConnected()) {
            this.textView.setText("");
            LinearLayout mainlayout = (LinearLayout) this.findViewById(R.id.list_stories);
            mainlayout.removeAllViews();
            this.Stories = datasource.getAllStoriesType(type_id, order_string);
            Log.v("stories",Integer.toString(this.limit));
            // limit becomes the stored row count so paging continues after the rebuilt rows.
            this.limit = this.Stories.size();
            if(this.Stories.size() != 0) {
                int index = 0;
                for(Story story: this.Stories){
                    addRowType(story.getTitle(), index, Long.toString(story.getId()), story.getIntroImg(), story);
                    index++;
                }
            }else
                this.textView.setText(R.string.please_connect_internet);
        }
        if(!AppConfig.IS_PRO) {
            if (this.helper.isInternetConnected() && this.helper.isShowAd()) {
                adLayout.setVisibility(View.VISIBLE);
                // Only the banner that _initAds put in the ad area is requested again.
                if (fadView == null) {
                    adView.loadAd(adRequest);
                    adView.resume();
                }
            } else {
                adLayout.setVisibility(View.GONE);
                // Clears the AdView's children when ads can't be shown, while the ad area is also
                // hidden.
                adView.removeAllViews();
            }
        }
    }


    /**
     * Starts TestActivity with a test category taken from a fixed table keyed by type_id. Every
     * branch of the switch, including default for unlisted ids, assigns category, so the value
     * read from the "category" preference is always replaced. The number of questions and the
     * level come from preferences, with 10 and 0 as defaults.
     */
    public void takeTestBk(View view){
        Intent intent = new Intent(this, TestActivity.class);
        int number = helper.getIntPref("testnumber", 10);
        int category = 0;
        category = helper.getIntPref("category", 0);
        int level = helper.getIntPref("level", 0);
        switch (Integer.parseInt(this.type_id)){
            case 30:
                category = 14;
                break;
            case 31:
                category = 9;
                break;
            case 1:
                category = 1;
                break;
            case 2:
                category = 4;
                break;
            case 3:
                category = 4;
                break;
            case 201:
                category = 13;
                break;
            case 4:
                category = 12;
                break;
            case 5:
                category = 6;
                break;
            case 6:
                category = 6;
                break;
            case 7:
                category = 10;
                break;
            case 8:
                category = 10;
                break;
            case 9:
                category = 5;
                break;
            case 10:
                category = 5;
                break;
            case 11:
                category = 2;
                break;
            case 12:
                category = 7;
                break;
            case 13:
                category = 3;
                break;
            case 14:
                category = 3;
                break;
            case 23:
                category = 1;
                break;
            case 15:
                category = 1;
                break;
            case 16:
                category = 15;
                break;
            case 17:
                category = 1;
                break;
            default:
                category = 0;
        }
        intent.putExtra("number", number);
        intent.putExtra("category", category);
        intent.putExtra("level", level);
        startActivity(intent);
    }


    /**
     * Opens the test list for this lesson type by passing type_id as the "id" extra.
     */
    public void takeTest(View view){
        Intent intent = new Intent(this, ListTestActivity.class);
        intent.putExtra("id", type_id);
        startActivity(intent);
    }

    /**
     * Requests the list of stories from the server and shows them; when offline, shows the stored stories.
     * */
    private void performRequest(Boolean is_restart){
        // Marks the button as loading and unclickable until the handler resets it.
        textView.setText("");
        load_more.setText(R.string.loading);
        load_more.setClickable(false);
        // A restart requests the first page again, and the handler then clears the old rows.
        if(is_restart){
            limit = 0;
        }
        // Created on the calling UI thread, so handleMessage runs there even though the request is
        // made from a worker thread; DownloadWebpageTask delivers the reply under the "RESPONSE"
        // key.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // The flag and button are reset before parsing, so a reply that fails to parse
                // still clears is_loadding and unblocks Back.
                is_loadding = false;

                load_more.setText(R.string.load_more);
                load_more.setClickable(true);

                String data = msg.getData().getString("RESPONSE");
                textView.setText("");
                // Create a JSON object that holds the received data.
                JSONObject stories_obj;
                try {
                    // An empty reply, sent on the failure paths, makes this throw JSONException;
                    // the catch then only logs it and the rows stay as they were.
                    stories_obj = new JSONObject (data);
                    JSONArray stories_array = stories_obj.getJSONArray("stories");
                    int max_stories = stories_obj.getInt("max_stories");
                    // Iterate over the stories.
                    int stories_num = stories_array.length();

                    LinearLayout layout = (LinearLayout) findViewById(R.id.list_stories);

                    // Old rows are cleared only when the restarted page actually has stories, so
                    // an empty reply keeps the current list.
                    if(is_restart && stories_num > 0){
                        layout.removeAllViews();
                    }

                    for (int i = 0; i < stories_num; i++)
                    {
                        JSONObject story = stories_array.getJSONObject(i);


                        Story t_story = new Story();
                        t_story.setId(story.getLong("id"));

                        String title = story.getString("title");
                        String number_vote = story.getString("vote");
                        int is_voted = story.getInt("is_voted");
                        String content = story.getString("content");
                        t_story.setTitle(title);
                        t_story.setIntroImg(story.getString("intro_img"));
                        lessons.add(t_story);

                        String story_id = story.getString("id");
                        // get info of story
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View child = inflater.inflate(R.layout.row_story, layout, false);

                        ((TextView) child.findViewById(R.id.type_id)).setText(story_id);
                        ((TextView) child.findViewById(R.id.label)).setText(title);

                        // The database copy stores the full image URL, while the Story added to
                        // lessons keeps the bare file name.
                        String intro_img = "http://app.grammar-host.example/english_grammar/"+story.getString("intro_img");


                        Log.v("","get data complete");

                        ((TextView) child.findViewById(R.id.vote_text)).setText(number_vote);
                        if(is_voted==1) {
                            ((ImageView)child.findViewById(R.id.vote_icon)).setImageResource(R.drawable.ic_liked);
                            try {
                                ((TextView)child.findViewById(R.id.vote_text)).setTextColor(0xAAFF0011);
                            }catch(Exception e){

                            }
                        }
                        // Type id 0 is never written to the database; its rows exist only in the
                        // layout.
                        if(Integer.parseInt(type_id) != 0) {
                            datasource.updateStory(Long.parseLong(story_id, 10), title, intro_img, content, Integer.parseInt(number_vote), is_voted);
                            datasource.updateStoryType(type_id, story_id);
                        }

                        // Index limit+i places the page after the rows already shown; for example,
                        // with limit 22 the third story of the page goes at index 24. limit must
                        // not exceed the number of rows in the layout.
                        layout.addView(child,limit+i);

                        child.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v)
                            {
                                // Rows from the server also pass type_id to DetaiActivity, which
                                // rows built by addRowType don't.
                                is_back = true;
                                String id = ((TextView) v.findViewById(R.id.type_id)).getText().toString();
                                String title = ((TextView) v.findViewById(R.id.label)).getText().toString();

                                Intent intent = new Intent(v.getContext(), DetaiActivity.class);
                                intent.putExtra("id", id);
                                intent.putExtra("type_id", type_id);
                                intent.putExtra("title", title);
                                startActivity(intent);

                            }
                        });
                    }

                    // Posting the scroll lets it run after the new rows are laid out; otherwise
                    // the saved offset could exceed the content height.
                    if(scroll != 0){
                        final ScrollView scroll_layout = (ScrollView)findViewById(R.id.scroll);
                        scroll_layout.post(new Runnable() {

                            public void run() {

                                scroll_layout.scrollTo(0, scroll);
                                scroll = 0;
                            }
                        });
                    }
                    // Example: max_stories 50 with limit reaching 44 keeps the button visible; at
                    // 50 it is hidden.
                    limit += stories_num;
                    count = 22;
                    if(max_stories>limit){
                        load_more.setVisibility(View.VISIBLE);
                    }else{
                        load_more.setVisibility(View.GONE);
                    }


                    Long current = System.currentTimeMillis();
                    // The cache time is now plus 1,728,000,000 ms (20 × 86,400,000), after which
                    // onCreate asks the server instead of showing stored rows.
                    helper.setLongPref("update"+type_id, current+1728000000L);//20 days
                } catch (JSONException e) {
                    Log.v("error","error"+data);
                    e.printStackTrace();
                }
            }
        };
        DownloadWebpageTask internet_access = new DownloadWebpageTask();

        // Offline, the rows come from the database in the offline sort order, and the thread below
        // only sends an empty reply if an earlier request is still marked as loading.
        if(!this.helper.isInternetConnected()) {
            this.order_string =  TrungstormsixHelper.getStringPref("inOrderString_off", "  a.id ASC");
            // An offline order string without a space is replaced by the default ascending-id
            // order.
            if(this.order_string.indexOf(" ") < 0){
                this.order_string = "  a.id ASC ";
            }
            this.order =  this.helper.getStringPref("inOrder_off");
            this.Stories = datasource.getAllStoriesType(this.id, this.order_string);
            if(this.Stories.size() != 0){
                this.limit = this.Stories.size();
                int index = 0;
                for(Story story: this.Stories) {
                    addRowType(story.getTitle(), index, Long.toString(story.getId()), story.getIntroImg(), story);
                    index++;
                }
            }
            load_more.setVisibility(View.GONE);
        }else {
            // is_loadding stays true until the handler runs.
            this.is_loadding = true;
            load_more.setVisibility(View.VISIBLE);
        }
        internet_access.setHandle(handler);
        // The parameters are built inside the thread, so they use limit, count and order as they
        // are when the thread runs.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // List parameters to the POST request
                    ArrayList<String[]> params =  new ArrayList<String[]>();
                    params.add(new String[] {"theloai_id",id});
                    params.add(new String[] {"type","listtruyen"});
                    params.add(new String[] {"limit",Integer.toString(limit)});
                    params.add(new String[] {"count",Integer.toString(count)});
                    params.add(new String[] {"hide_read_story",Long.toString(hide_read_story)});

                    Log.v("thread",Integer.toString(count));
                    Log.v("thread",Integer.toString(limit));
                    if(order != null) {
                        Log.v("order",order);
                        params.add(new String[]{"order", order});
                    }

                    // The ANDROID_ID is sent as "device", along with the page parameters.
                    String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    params.add(new String[]{"device", device_id});


                    internet_access.setParams(params);

                    if(internet_access.isConnected(ListLessonsActivity.this)){

                        internet_access.execute("http://app.grammar-host.example/english_grammar/android.php");
                    }else if(is_loadding){
                        // The empty reply of a failed request, so the handler clears is_loadding.
                        internet_access.onPostExecute("");
                    }

                } catch (Exception e) {
                    // Any exception while sending sends the empty reply, so the handler still
                    // resets the loading state.
                    if(is_loadding)
                        internet_access.onPostExecute("");
                }

            }
        };
        thread.start();
    }

    /**
     * Skipped offline. Otherwise it syncs when the stored next-sync time has passed or isTouch is
     * true, and every call here passes true. A spinner stays up until the Ion callback finishes.
     */
    private void _synclessons(boolean isTouch){
        if(!this.helper.isInternetConnected())
            return;
        long current = System.currentTimeMillis();
        long next_sync = this.helper.getLongPref("nextSyncGrammarLessons_"+this.type_id);
        if(current > next_sync || isTouch){
            final ProgressDialog dialogBar = new ProgressDialog(this);
            dialogBar.setMessage("Downloading lessons, please wait...");
            dialogBar.setIcon(R.mipmap.ic_launcher);
            this.lessons.size();
            dialogBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialogBar.setIndeterminate(true);
            dialogBar.show();

            // Loads SERVER_LINK_APIV1 + "/lessons/" + type_id as a string; the callback runs with
            // the response, or with a null result and an exception.
            Builders.Any.B myloaders = Ion.with(this).load(AppConfig.SERVER_LINK_APIV1 + "/lessons/"+this.type_id);
            myloaders.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
                @Override
                public void onCompleted(Exception e, Response<String> result) {
                    // Only an HTTP 200 is processed; a failed call or any other status just
                    // dismisses the spinner.
                    if(result != null && result.getHeaders().code() == 200) {
                        // The next sync time is two days ahead (172,800,000 ms); it gates later
                        // calls only when isTouch is false.
                        helper.setLongPref("nextSyncGrammarLessons_"+type_id, System.currentTimeMillis()+172800000L); // 2 days
                        String response = result.getResult();
                        Log.v("result", response);

                        JSONArray stories_array = null;
                        try {
                            // This endpoint returns a bare JSON array, not the {"stories",
                            // "max_stories"} object parsed in performRequest.
                            stories_array = new JSONArray(response);
                            int stories_num = stories_array.length();
                            for (int i=0; i < stories_num; i++)
                            {
                                JSONObject storyItem = stories_array.getJSONObject(i);

                                Story story = new Story();
                                story.setId(storyItem.getLong("id"));


                                String storyTitle = storyItem.getString("title");
                                String number_vote = storyItem.getString("vote");
                                String content = storyItem.getString("content");
                                story.setTitle(storyTitle);
                                story.setIntroImg(storyItem.getString("intro_img"));
                                lessons.add(story);

                                String story_id = storyItem.getString("id");


                                // The value isn't used, but a lesson without "published" throws
                                // JSONException, which ends the loop and skips the rebuild.
                                storyItem.getInt("published");
                                String intro_img = "http://app.grammar-host.example/english_grammar/"+storyItem.getString("intro_img");

                                if(Integer.parseInt(type_id) != 0) {
                                    // This update leaves out the voted flag that the list handler
                                    // stores.
                                    datasource.updateStory(Long.parseLong(story_id, 10), storyTitle, intro_img, content, Integer.parseInt(number_vote));
                                    datasource.updateStoryType(type_id, story_id);
                                }

                            }

                            // The list is rebuilt only when the server returned at least one
                            // lesson; an empty array leaves the current rows untouched, and so
                            // does a list request still out, whose page goes after the rows shown.
                            // The rows come back from the database, so their order follows
                            // order_string rather than the server's order.
                            if(stories_num>0 && !is_loadding) {
                                int index = 0;
                                LinearLayout mainlayout = (LinearLayout) findViewById(R.id.list_stories);
                                mainlayout.removeAllViews();
                                Stories = datasource.getAllStoriesType(type_id, order_string);
                                Log.v("stories",Integer.toString(limit));
                                // limit matches the rebuilt row count, so a later page request
                                // starts after them.
                                limit = Stories.size();
                                if(Stories.size() != 0) {
                                    for(Story story: Stories){
                                        addRowType(story.getTitle(), index, Long.toString(story.getId()), story.getIntroImg(),story);
                                        index++;
                                    }
                                }
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }

                    }
                    // Reached after a non-200 reply and after a parse error caught as
                    // JSONException.
                    dialogBar.dismiss();
                }
            });
        }
    }

    /**
     * Inserts one row for a stored story at index i, rendering the title as HTML and showing the
     * story's vote count and liked icon. Callers pass i from 0 upwards after clearing the layout,
     * so i never exceeds the child count.
     */
    private void addRowType(String label, int i, String tag, String intro_img,Story story) {
        int number_vote = story.getVote();
        int is_voted = story.getIs_voted();
        LinearLayout layout = (LinearLayout) findViewById(R.id.list_stories);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child = inflater.inflate(R.layout.row_story, layout, false);

        ((TextView) child.findViewById(R.id.label)).setText(Html.fromHtml(label));
        ((TextView) child.findViewById(R.id.type_id)).setText(tag);

        ((TextView) child.findViewById(R.id.vote_text)).setText(Integer.toString(number_vote));
        if(is_voted==1) {
            ((ImageView)child.findViewById(R.id.vote_icon)).setImageResource(R.drawable.ic_liked);
        }

        layout.addView(child, i);

        child.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                is_back = true;
                String id = ((TextView) v.findViewById(R.id.type_id)).getText().toString();
                String title = ((TextView) v.findViewById(R.id.label)).getText().toString();

                Intent intent = new Intent(v.getContext(), DetaiActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                startActivity(intent);

            }
        });
    }


    /**
     * Button handler; it forces a full lesson sync whatever the next-sync time.
     */
    public void myClickHandler(View view) throws JSONException, ClientProtocolException, IOException{
        this._synclessons(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * In the free build, the go_pro icon is a clone of the search drawable changed to a cart in
     * another colour; the pro build hides it. The search view uses this activity's searchable
     * configuration and shows a submit button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem _goPro = menu.findItem(R.id.go_pro);

        final IconicsDrawable _drawIcon = new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_search).color(Color.WHITE).sizeDp(24);

        if(AppConfig.IS_PRO){
            _goPro.setVisible(false);
        }else{
            _goPro.setIcon(_drawIcon.clone()
                    .icon(Ionicons.Icon.ion_ios_cart)
                    .color(0xFFff6666));
        }

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.search).setIcon(_drawIcon);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);


        return true;
    }

    /**
     * Each sort item sets the server key and the database order fragment only when the key
     * changes, and count becomes limit so a later page can ask for as many rows as are shown.
     * Online, a forced sync rebuilds the rows in the new order and both values are saved. Offline,
     * the rows are rebuilt from the database and only the offline order string is saved.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        boolean is_sort = false;
        int id = item.getItemId();

        switch (id) {
            case R.id.listening:
                intent = new Intent(this, ListeningActivity.class);
                startActivity(intent);

                break;
            case R.id.go_pro:
                this.helper.gotoApp("com.example.englishgrammarpro");
                break;
            case R.id.sort_by_id:
                if(this.order != "sort_by_id") {
                    this.count = this.limit;
                    this.order = "sort_by_id";//mutual exclusion choice
                    this.order_string =  " a.id ASC";
                    is_sort = true;
                }
                break;
            case R.id.sort_by_title_a_z:
                if(this.order != "title_a_z") {
                    this.count = this.limit;
                    this.order = "title_a_z";//mutual exclusion choice
                    this.order_string =  " title ASC";
                    is_sort = true;
                }
                break;
            case R.id.sort_by_title_z_a:
                if(this.order != "title_z_a") {
                    this.count = this.limit;
                    this.order = "title_z_a";//mutual exclusion choice
                    this.order_string =  " title DESC";
                    is_sort = true;
                }
                break;
            case R.id.sort_by_vote_a_z:
                if(this.order != "vote_a_z") {
                    this.count = this.limit;
                    this.order = "vote_a_z";//mutual exclusion choice
                    this.order_string =  " vote ASC";
                    is_sort = true;
                }
                break;
            case R.id.sort_by_vote_z_a:

                // Unlike the other sort items, this one sets count even when vote_z_a is already
                // chosen.
                this.count = this.limit;
                if(this.order != "vote_z_a") {
                    this.order = "vote_z_a";//mutual exclusion choice
                    this.order_string =  " vote DESC";
                    is_sort = true;
                }
                break;
        }

        if(is_sort){
            if(helper.isInternetConnected())
            {
                // The rebuild at the end of the sync reads order_string, so the new order is in
                // place before it runs.
                this._synclessons(true);
                TrungstormsixHelper.setStringPref("inOrderString", this.order_string);
                TrungstormsixHelper.setStringPref("inOrder", this.order);
            }else {
                LinearLayout mainlayout = (LinearLayout) findViewById(R.id.list_stories);
                mainlayout.removeAllViews();
                this.Stories = datasource.getAllStoriesType(type_id, this.order_string);
                Log.v("stories", Integer.toString(this.limit));
                this.limit = this.Stories.size();
                if (this.Stories.size() != 0) {
                    int index = 0;
                    for (Story story : this.Stories) {
                        addRowType(story.getTitle(), index, Long.toString(story.getId()), story.getIntroImg(), story);
                        index++;
                    }
                }
                TrungstormsixHelper.setStringPref("inOrderString_off", this.order_string);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void onConfigActionBar()
    {

    }

    /**
     * Sets the title to "show read" when hide_read_story is 1 and to "hide read" otherwise.
     */
    private void updateMenuTitles(MenuItem _item) {
        Log.v("hide read",Long.toString(hide_read_story));
        if (hide_read_story == 1L) {
            _item.setTitle(R.string.show_read_story);
        } else {
            _item.setTitle(R.string.hide_read_story);
        }
    }


    /**
     * Saves the scroll offset, which the next list reply restores.
     */
    @Override
    protected void onPause() {
        super.onPause();
        final ScrollView scroll_layout = (ScrollView)findViewById(R.id.scroll);
        this.scroll = scroll_layout.getScrollY();
        Log.v("scroll",Integer.toString(this.scroll));
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database is closed when the activity is destroyed. Any callback arriving afterwards
        // would use a closed datasource.
        this.datasource.close();
    }

    /**
     * Back is consumed while a list request is out, so the activity stays open until the reply
     * resets is_loadding; other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(this.is_loadding){
                return true;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);

    }
}
