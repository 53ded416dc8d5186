/*
 * Shows one grammar lesson in a WebView, taking its id from the "id" extra or, when that is
 * absent, from the last path segment of the intent's data URI. set_content first tries the local
 * LessonDataSource and renders the stored HTML inside a wrapper that links asset stylesheets and a
 * script. A missing, unfetched or short lesson is requested from the server on a worker thread,
 * and a main-thread Handler parses the JSON reply, saves it and renders it. Voting sends a second
 * request through the same pattern and toggles the like state that show_update_vote displays.
 * Words chosen in the page or through the draggable button go to translateWord, which opens the
 * dictionary dialog, while banner and interstitial ads are picked by random draws; the fields id,
 * content, title, vote, is_voted and is_in_db are shared by all these paths.
 */
package cysanex.com.fullenglishgrammartest;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.ocoder.dictionarylibrary.DictionaryDialogGlobe;
import com.ocoder.dictionarylibrary.TextSelectionListener;
import com.ocoder.dictionarylibrary.WebViewBase;
import com.rey.material.widget.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cysanex.com.adapter.Story;
import cysanex.com.helper.AdHelper;
import cysanex.com.helper.AppConfig;
import cysanex.com.helper.LessonDataSource;
import cysanex.com.helper.MultiTouchListener;
import cysanex.com.helper.TrungstormsixHelper;

/**
 * The lint suppression covers the anonymous Handler subclasses built in loadStoryInternet and
 * vote, which, as inner classes, hold a reference to this activity.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DetaiActivity extends AppCompatActivity implements InterstitialAdListener {

    /**
     * Opened in onCreate before set_content reads from it and closed in onDestroy; lesson loads
     * and votes write through it.
     */
    private LessonDataSource datasource;
    protected String title;
    protected String intro_img;
    protected String content;
    private int textSize = 100;

    /**
     * Used only for its isConnected checks; each server request builds its own
     * DownloadWebpageTask.
     */
    DownloadWebpageTask internet_helper;
    TrungstormsixHelper helper;
    private MenuItem item_logout;

    WebViewBase webview;

    private LinearLayout adLayout;
    private AdView adView;
    protected AdRequest adRequest;
    private InterstitialAd interstitial;

    private Map<String , String> actionsMap;


    private String picture;
    /**
     * True when the lesson row is known to exist locally; vote writes the new count to the
     * database only while it is true, and a successful server load sets it.
     */
    private boolean is_in_db = false;
    private int is_shared = 0;
    /**
     * Replaced by every loadStoryInternet or vote call, so it refers to the handler of the latest
     * request.
     */
    private Handler handler;
    private int height, old_height;

    final Integer delayTime = 5000;
    private Runnable action;

    private com.facebook.ads.AdView fadView;
    /**
     * Holds the latest Facebook interstitial from either load method; onAdLoaded shows whatever
     * this field holds when a load completes.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;

    private Uri mUri;

    /**
     * Called from the JavaScript bridge thread by textSelectionListener as well as from the button
     * click, so the dialog work is posted to the UI thread. It needs dicDialogGlobe, which
     * onCreate creates last.
     */
    public void translateWord(final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                dicDialogGlobe.translate(text);
                loadInterstitialAdDic() ;
            }
        });
    }

    DictionaryDialogGlobe dicDialogGlobe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested as a window flag before the layout is inflated.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // helper and datasource must exist before set_content and _initAds below, which both use
        // them.
        helper = new TrungstormsixHelper(this);
        datasource = new LessonDataSource(this);
        datasource.open();
        internet_helper = new DownloadWebpageTask();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        adLayout = (LinearLayout) findViewById(R.id.adView);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        // The "id" extra takes precedence; the title from the extra is only a first value, since
        // the stored story and the server reply overwrite it.
        id = intent.getStringExtra("id");

        title = intent.getStringExtra("title");
        // Without an "id" extra the intent must carry a data URI: one whose path ends in /42
        // yields id "42". The activity therefore has to be started with one or the other.
        if (id == null ){
            mUri = intent.getData();
            mUri.getAuthority();
            id = mUri.getLastPathSegment();
        }

        webview = (WebViewBase) findViewById(R.id.content);
        WebSettings settings = webview.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // The selection listener is attached before any page is loaded so every lesson rendered
        // afterwards can report selected words.
        webview.putTextSelectionListener(textSelectionListener);
        // set_content needs id, helper and datasource, all assigned above.
        set_content();
        Bundle bd1 = getIntent().getExtras();
        if (bd1 != null) {
            picture = "https://lh5.ggpht.com/NnvYPgYaZjqqqml-UL_pu-HsolIvlyOQGpiUPaHInzP0NNoWSEO70B4TtbHqzHd8dX8=w300";
            actionsMap = new HashMap<String, String>();
            actionsMap.put("IELTS Vocabularies", "https://play.google.com/store/apps/details?id=com.ocoder.ieltsvocabularies");
        }


        // _initAds needs helper and adLayout from above.
        _initAds();

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            picture = "https://lh5.ggpht.com/NnvYPgYaZjqqqml-UL_pu-HsolIvlyOQGpiUPaHInzP0NNoWSEO70B4TtbHqzHd8dX8=w300";
            actionsMap = new HashMap<String, String>();
            actionsMap.put("IELTS Vocabularies", "https://play.google.com/store/apps/details?id=com.ocoder.ieltsvocabularies");
        }
        // Created after the lesson starts loading; translateWord dereferences it, so it has to
        // exist before any word can be chosen.
        dicDialogGlobe = new DictionaryDialogGlobe(this);
        _initFloatMoveableButton();
    }

    /**
     * Pro builds hide the ad area. Otherwise, when helper.isShowAd allows ads, rand is drawn from
     * 0 up to the adrate preference, which defaults to 8 and gives nine values 0–8. adrate must be
     * at least 0, or nextInt rejects the bound. With popups allowed, 0–1 loads a Facebook
     * interstitial, 2–5 loads a Google one that iniAdListener shows once loaded, and 6 and above
     * load none.
     */
    private void _initAds() {
        if (AppConfig.IS_PRO) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("47D22F0FF73D0BB450C71E990C8D99C2")
                .build();
        adView = new AdView(this);
        interstitial = new InterstitialAd(this);
        adView.setAdListener(bannerListener);
        if (helper.isShowAd()) {
            adLayout.setVisibility(View.VISIBLE);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
            interstitial.setAdListener(iniAdListener);

            int rate = helper.getIntPref("adrate", 8) + 1;
            int rand = new Random().nextInt(rate);
            if (helper.isShowPopup()) {
                if (rand <= 1) {
                    loadInterstitialAd();
                } else if (rand <= 5) {
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("47D22F0FF73D0BB450C71E990C8D99C2")
                            .build();
                    interstitial.loadAd(adRequest);
                }
            }

            // With the default range, rand values 2, 5 and 8 give rand % 3 == 2 and pick the
            // Facebook banner, and the other six values pick the Google banner. For example, rand
            // 5 gives a Google interstitial plus a Facebook banner.
            if (rand % 3 <= 1) {

                adLayout.addView(adView);
                adView.loadAd(adRequest);
            } else {
                fadView = new com.facebook.ads.AdView(this, AppConfig.KEY_FACE_BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

                adLayout.addView(fadView);
                fadView.loadAd();

            }

        } else
            adLayout.setVisibility(View.GONE);
    }



    /**
     * Only the banners that _initAds created are destroyed; the datasource opened in onCreate is
     * closed before the superclass call.
     */
    @Override
    protected void onDestroy() {
        if (null != fadView)
            fadView.destroy();
        if (null != adView)
            adView.destroy();
        datasource.close();
        super.onDestroy();
    }

    /**
     * Type ids of the lesson, filled from the database in set_content or from the reply's types
     * array.
     */
    private String[] type_id = null;

    /**
     * vote is the like count and is_voted is non-zero when this device has liked the lesson;
     * show_update_vote renders both.
     */
    private int vote = 0;
    private int is_voted = 0;

    /**
     * Picks one of three sources. A lesson whose state is not 1 and whose stored content is empty
     * is fetched from the server when the device is online. Otherwise a row with a non-zero id
     * renders its stored content if that content is longer than 50 characters, is fetched if it is
     * shorter and the device is online, or shows an offline notice. A story with id 0 is treated
     * as absent and fetched.
     */
    protected void set_content() {
        // id must be a decimal number, or Long.parseLong throws NumberFormatException.
        Story story = datasource.getStoryById(Long.parseLong(id, 10));
        type_id = datasource.getTypesStory(id);


        // State 1 is what the server load writes through updateStory, so a lesson saved by
        // loadStoryInternet skips this early fetch.
        if (story.getState() != 1 && helper.isInternetConnected() && "".equals(story.getContent())) {
            is_in_db = false;
            loadStoryInternet();
            return;
        }

        if (story.getId() != 0) {
            is_in_db = true;
            content = story.getContent();
            // Content of 50 characters or fewer counts as not yet loaded, so a 30-character stub
            // leads to a server fetch or the offline notice.
            if (content.length() > 50) {
                title = story.getTitle();
                webview = (WebViewBase) findViewById(R.id.content);
                // The same HTML wrapper, with asset stylesheets, the script and a main_content
                // div, is built here, in the offline branch and in the load handler. A change to
                // it has to be made in all three places.
                webview.loadDataWithBaseURL(null,
                        "<html><head> <link href='file:///android_asset/style.css' type='text/css' rel='stylesheet' />" +
                                " <link href='file:///android_asset/grammar.css' type='text/css' rel='stylesheet' />" +
                                "<script src='file:///android_asset/android.js'></script>" +
                                "</head><body><div id=\"main_content\">" + content + "</div></body></html>",
                        "text/html", "UTF-8", null);
                is_voted = story.getIs_voted();
                vote = story.getVote();
                // show_update_vote reads the vote fields, so it runs after they are copied from
                // the story.
                show_update_vote();
            } else {
                is_in_db = false;
                if (helper.isInternetConnected()) {
                    loadStoryInternet();
                } else {
                    webview = (WebViewBase) findViewById(R.id.content);
                    webview.loadDataWithBaseURL(null,
                            "<html><head> <link href='file:///android_asset/style.css' type='text/css' rel='stylesheet' />" +
                                    "<link href='file:///android_asset/grammar.css' type='text/css' rel='stylesheet' />" +
                                    "<script src='file:///android_asset/android.js'></script> " +
                                    "</head><body><div id=\"main_content\">Please connect to internet and load this stories first. </div></body></html>",
                            "text/html", "UTF-8", null);

                }
            }
        } else {
            is_in_db = false;
            loadStoryInternet();
        }

    }

    private String id = null;

    /**
     * Reads vote and is_voted rather than taking arguments, so callers set those fields first.
     */
    private void show_update_vote() {
        TextView vote_text = (TextView) findViewById(R.id.vote_text);
        vote_text.setText(Integer.toString(vote));
        ImageView icon = (ImageView) findViewById(R.id.vote_icon);
        if (is_voted != 0) {
            icon.setImageResource(R.drawable.ic_liked);
        } else {
            icon.setImageResource(R.drawable.ic_like);
        }
    }

    /**
     * The vote listener is set again on each resume, replacing the previous one, and the sync
     * button is made unclickable while offline.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Button sync_story = (Button) findViewById(R.id.sync_story);
        if (!internet_helper.isConnected(this)) {
            sync_story.setClickable(false);
        }
        View li = findViewById(R.id.vote);
        li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote();
            }
        });
    }

    /**
     * Shown by loadStoryInternet and dismissed by its handler, or by the worker thread when
     * offline.
     */
    protected ProgressDialog dialog;

    /**
     * Shows a progress dialog, then a worker thread sends the lesson id, the "gettruyen" type and
     * the device's ANDROID_ID, and runs a fresh DownloadWebpageTask. The reply reaches the Handler
     * below, which runs on the main thread because callers create it on that thread.
     */
    private void loadStoryInternet() {
        dialog = ProgressDialog.show(this, "Connecting to server . . .", "Please wait...! ");
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                String response = msg.getData().getString("RESPONSE");
                // The error text is preset, so a JSON failure before content is read renders a
                // message instead of the old content.
                content = "Can not connect to server, please try again.";
                try {
                    // Fields are read in order, and any missing key throws. If "vote" is missing,
                    // for example, the new content and title are already set and get rendered, but
                    // nothing is saved and the like state is unchanged.
                    JSONObject json = new JSONObject(response);
                    intro_img = json.getString("intro_img");
                    content = json.getString("content");
                    title = json.getString("title");
                    vote = json.getInt("vote");
                    is_voted = json.getInt("is_voted");
                    JSONArray types = json.getJSONArray("types");
                    type_id = new String[types.length()];
                    for (int i = 0; i < types.length(); i++) {
                        Log.v("typeid", types.getString(i));
                        type_id[i] = types.getString(i);
                    }
                    // Saving with state 1 makes the next set_content skip its early server fetch
                    // and use the stored copy when it is longer than 50 characters.
                    datasource.updateStory(Long.parseLong(id, 10), title, intro_img, content, vote, is_voted, 1);
                    if (is_in_db) {
                        datasource.updateStoryVote(Long.parseLong(id), vote, is_voted);
                        datasource.updateStory(Long.parseLong(id, 10), title, intro_img, content, vote, is_voted, 1);
                    }
                    // From here on, votes for this lesson are written to the database.
                    is_in_db = true;
                    show_update_vote();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so either the server content or the preset error text
                // is rendered.
                webview.loadDataWithBaseURL(null,
                        "<html><head> <link href='file:///android_asset/style.css' type='text/css' rel='stylesheet' />" +
                                " <link href='file:///android_asset/grammar.css' type='text/css' rel='stylesheet' />" +
                                "<script src='file:///android_asset/android.js'></script>" +
                                "</head><body><div id=\"main_content\">" + content + "</div></body></html>",
                        "text/html", "UTF-8", null);
            }
        };

        // Each request uses its own task, with the handler attached before execute.
        final DownloadWebpageTask internet_access = new DownloadWebpageTask();
        internet_access.setHandle(handler);
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList tmp = new ArrayList();
                    // Each parameter is a two-element name/value array.
                    String[] id_str = {"truyenid", id};
                    tmp.add(id_str);
                    String[] type_str = {"type", "gettruyen"};
                    tmp.add(type_str);
                    String android_id = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    String[] device_str = {"device", android_id};
                    tmp.add(device_str);

                    internet_access.setParams(tmp);

                    // When the device is offline at this point, the dialog is closed and the shown
                    // page stays as it was.
                    if (internet_access.isConnected(DetaiActivity.this)) {
                        String url = "http://lessons.example/english_grammar/android.php";
                        internet_access.execute(url);
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        };

        t.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reloads the lesson from the server only when online; otherwise nothing happens.
     */
    public void syncData(View v) {
        if (internet_helper.isConnected(DetaiActivity.this)) {
            loadStoryInternet();
        }
    }

    /**
     * Set after a like made in this activity instance. While it is true, vote only repeats the
     * liked message and sends no request.
     */
    private boolean voted_now = false;
    /**
     * Requires a connection. The worker thread sends the id, the ANDROID_ID and the "vote" type,
     * and the reply is expected to be the new like count as plain text.
     */
    public void vote() {

        if (voted_now) {
            helper.toast(getResources().getString(R.string.liked_str));
            return;
        }
        final DownloadWebpageTask internet_access = new DownloadWebpageTask();
        if (!internet_access.isConnected(DetaiActivity.this)) {
            helper.toast("Please connect to internet for voting this!");
            return;
        }
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String response = msg.getData().getString("RESPONSE", "").trim();
                // A failed request hands on an empty body; the like and its count stay as they were.
                try {
                    vote = Integer.parseInt(response);
                } catch (NumberFormatException e) {
                    helper.toast("Can not connect to server, please try again.");
                    return;
                }
                // The new state is the opposite of the local one, and the reply supplies only the
                // count. The database row is updated only when is_in_db is true.
                if (is_voted == 0) {
                    is_voted = 1;
                    voted_now = true;
                    if (is_in_db) datasource.updateStoryVote(Long.parseLong(id), vote, 1);
                } else {
                    is_voted = 0;
                    voted_now = false;
                    if (is_in_db) datasource.updateStoryVote(Long.parseLong(id), vote, 0);
                }
                show_update_vote();
                // After a like, the count includes this device: a count of 1 gives the first-like
                // message, and a count of 5 fills like_str with "4".
                if (is_voted == 1) {
                    if (vote == 1) {
                        helper.toast(getResources().getString(R.string.first_like_str));
                    } else {
                        helper.toast(String.format(getResources().getString(R.string.like_str), Integer.toString(vote - 1)));
                    }
                } else {
                    helper.toast("This lession was removed from your favorite lesson. :(");
                }
            }
        };
        internet_access.setHandle(handler);

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList tmp = new ArrayList();
                    String[] id_str = {"truyenid", id};
                    tmp.add(id_str);
                    // android_id is read on the calling thread and captured by the worker.
                    String[] device_str = {"device", android_id};
                    tmp.add(device_str);
                    String[] type_str = {"type", "vote"};
                    tmp.add(type_str);
                    internet_access.setParams(tmp);
                    if (internet_access.isConnected(DetaiActivity.this)) {
                        String url = "http://lessons.example/english_grammar/android.php";
                        internet_access.execute(url);
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                helper.toast("Please connect to internet for voting this!");
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        };

        t.start();


    }

    private void setPos() {
        Runnable pageScroller = new Runnable() {
            @Override
            public void run() {

                height = webview.getContentHeight();

                //take the ratio between the old height and the new and multiple the two values
                //the result is the number of pixels we need to scroll down based on the previous location
                float pos = ((float) height / old_height) * webview.getScrollY();
                webview.scrollTo(0, (int) pos);

                old_height = height;

            }
        };
        webview.postDelayed(pageScroller, 10);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    /**
     * Refresh reloads only when online. The two store entries try the store app first and fall
     * back to a web page when no activity handles that URI. Both share entries run the same share
     * action.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        final String packageName = getPackageName();
        switch (item.getItemId()) {
            case R.id.refresh:
                if (internet_helper.isConnected(DetaiActivity.this)) {
                    loadStoryInternet();
                }
                return true;
            case R.id.other_app:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://developer?id=Sample+Studio")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Studio")));
                }
                break;
            case R.id.rate_app:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + packageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + packageName)));
                }
                return true;
            case R.id.share_face:
                shareFaceButton();
                return true;
            case R.id.share:
                shareFaceButton();
                return true;
        }
        return false;
    }

    /**
     * Restores the button to its saved position, 200 by 200 by default, and saves x and y after
     * every touch event it receives, so later calls here read back the last position. A click
     * calls translateWord with empty text, which opens the dictionary dialog with no word.
     */
    private void _initFloatMoveableButton() {

        final FloatingActionButton lookupFAB = (FloatingActionButton) findViewById(R.id.lookup);
        float def_pos = 200f;
        float posy = helper.getFloatPref("float_position_y", def_pos);
        float posx = helper.getFloatPref("float_position_x", def_pos);
        lookupFAB.setX(posx);
        lookupFAB.setY(posy);


        // remember where the button was dragged to
        MultiTouchListener drag_lister = new MultiTouchListener(this) {
            public boolean onTouch(View view, MotionEvent event) {

                super.onTouch(view, event);
                Log.v("position", "x: " + view.getX() + " y:" + view.getY());
                helper.setFloatPref("float_position_x", view.getX());
                helper.setFloatPref("float_position_y", view.getY());
                // Returning true marks each touch event as handled by this listener.
                return true;
            }
        };
        lookupFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = "";
                translateWord(text);

            }
        });
        lookupFAB.setOnTouchListener(drag_lister);
        IconicsDrawable icon;
        icon = new IconicsDrawable(this).
                color(getResources().getColor(R.color.button_color)).sizeDp(90);
        icon.icon(GoogleMaterial.Icon.gmd_translate);
        lookupFAB.setIcon(icon, true);
    }



    public void shareFaceButton(View view) {
        shareFaceButton();
    }

    /**
     * Hands the lesson as plain text to whatever activity accepts ACTION_SEND with the text/plain
     * type.
     */
    private void shareFaceButton() {

        Intent sharingIntent =
                new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent(content));
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);

    }

    /**
     * Html.fromHtml turns the title, a separator and the lesson HTML into plain text, so tags are
     * dropped and HTML line breaks become newlines. A fixed footer pointing to the app is then
     * appended, and one fixed phrase is removed wherever it appears.
     */
    private String shareContent(String content) {
        String message = Html.fromHtml(title + "<br>____o0o____<br>" + content).toString();
        message += "This Lesson is shared from \"English Grammar In Use\" application (link below) \n https://play.google.com/store/apps/details?id=cysanex.com.fullenglishgrammartest";
        message = message.replace("Bi Quyet Lam Dep \n\n", "");
        return message;
    }




    public void finish() {
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Loads a Facebook interstitial with this activity as listener, so onAdLoaded shows it as soon
     * as it arrives, and stores a time 16000 ms ahead under nextShowAd.
     */
    private void loadInterstitialAd() {
        // Create the interstitial.
        interstitialAd = new com.facebook.ads.InterstitialAd(DetaiActivity.this, AppConfig.KEY_FACE_POPUP);

        // Set the listener before initiating load.
        interstitialAd.setAdListener(this);

        //Initiate ad loading
        interstitialAd.loadAd();

        helper.setLongPref("nextShowAd", System.currentTimeMillis() + 16000L);
    }

    private void loadInterstitialAdDic() {
        // nextInt(100) gives 0–99 and only 0–35 go on, so about 36 of every 100 lookups load an
        // interstitial.
        int rate = new Random().nextInt(100);
        if (rate > 35) return;
        // Create the interstitial.
        interstitialAd = new com.facebook.ads.InterstitialAd(DetaiActivity.this,
                                    AppConfig.KEY_FACE_POPUP_DICTIONARY);

        // Set the listener before initiating load.
        interstitialAd.setAdListener(this);

        //Initiate ad loading
        interstitialAd.loadAd();

        helper.setLongPref("nextShowAd", System.currentTimeMillis() + 16000L);
    }

    /**
     * Shows the interstitial held in interstitialAd, which is the one most recently created by
     * either load method.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // After an interstitial is closed, nextShowAd moves to 40000 ms from now, later than the
        // 16000 ms set when loading.
        helper.setLongPref("nextShowAd", System.currentTimeMillis() + 40000L);
    }

    /**
     * Shows the Google interstitial as soon as it has loaded, then runs the AdHelper behaviour.
     */
    private AdHelper iniAdListener = new AdHelper(this, false) {
        @Override
        public void onAdLoaded() {
            interstitial.show();
            super.onAdLoaded();
        }
    };

    private AdHelper bannerListener = new AdHelper(this, true);

    private TextSelectionListener textSelectionListener = new TextSelectionListener() {
        @Override
        @JavascriptInterface
        public void jsError(String errorMessage) {
            System.err.println("Javascript error: " + errorMessage);
        }

        @Override
        @JavascriptInterface
        public void jsSelectWord(String word) {
            System.out.println("Activity translate " + word);
            translateWord(word);
        }
    };



    private void onConfigActionBar() {
    }

    private void publishMessage() {
    }

    public void shareFace() {

    }

}
