/*
 * Shows the test pages of one grammar category as a list and opens the tapped page in
 * TestByCatActivity. On create it opens the local lesson database, reads the category id and title
 * from the launching intent, binds a TestListViewAdapter, then asks the server how many questions
 * the category holds. The reply sets the shared page field to that count divided by 15, rounded
 * up, and this becomes the adapter's row count. A count of zero launches a random test instead. A
 * Google interstitial is loaded at create time, a banner from one of two ad SDKs is added unless
 * AppConfig.IS_PRO is set, and the menu offers search, share, listening and an upgrade link.
 */
package cysanex.com.fullenglishgrammartest;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import audiobookplay.com.audiobook.audiobooklibrary.audiobookplayandtext.Config;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.util.ArrayList;
import java.util.Random;

import cysanex.com.adapter.Story;
import cysanex.com.adapter.TestListViewAdapter;
import cysanex.com.adapter.TypeData;
import cysanex.com.helper.AdHelper;
import cysanex.com.helper.AppConfig;
import cysanex.com.helper.LessonDataSource;
import cysanex.com.helper.TrungstormsixHelper;
import cysanex.com.listen.englishlisteningfull.ListeningActivity;

@SuppressLint("HandlerLeak")
public class ListTestActivity extends AppCompatActivity implements InterstitialAdListener {

	TrungstormsixHelper helper;

	private ArrayList<Story> Stories = new ArrayList<Story>();
	LessonDataSource datasource;
	ListView lv;
	DownloadWebpageTask internet_helper;
	private AdView adView;
	private LinearLayout adLayout;
	protected AdRequest adRequest;
	private AdHelper bannerListener = new AdHelper(this,true);
	String id;
	/**
	 * Number of 15-question pages. It stays 0 until the server count arrives, and onResume uses it
	 * to tell whether the list has been filled.
	 */
	int page = 0;
	private TestListViewAdapter adapter = null;
	MenuItem searchMenuItem;
    SearchView searchView;


    @Override
	protected void onCreate(Bundle savedInstanceState) {

		helper = new TrungstormsixHelper(this);

		super.onCreate(savedInstanceState);

		internet_helper = new DownloadWebpageTask();
		setContentView(R.layout.content_test);

		// Any exception while creating or opening the lesson database is caught and ignored, so
		// the screen still goes on to load its list from the server.
		try {
			datasource = new LessonDataSource(this);
			datasource.createDatabase();
			datasource.open();
		} catch (Exception e) {

		}

		Intent i = getIntent();
		// Missing or empty extras fall back to category "1" titled "Nouns". The id is kept in a
		// field because the click handler and the count request both read it.
		id = i.getStringExtra("id");
		if (id == null || id.equals("")) {
			id = "1";
		}
		String title = i.getStringExtra("title");
		if (title == null || title.equals("")) {
			title = "Nouns";
		}
		initAdFullscreen();

		lv = (ListView) this.findViewById(R.id.listTests);

		TypeData cat = new TypeData(id, title);
		// The adapter starts with page still 0, so the list shows no rows until _getTests sets a
		// count.
		adapter = new TestListViewAdapter(this,page);
		adapter.setCat(cat);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
									long arg3) {

				// Rows are pages here, so the tapped row index is sent as "position" together with
				// the category id as "cat_id".
				Intent intent = new Intent(ListTestActivity.this,
						TestByCatActivity.class);
				intent.putExtra("cat_id", id);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		_getTests();

		_initAds();
	}
	private ActionBar ab;
	 /**
	  * Takes a View so it can serve as a layout click handler, and reruns the same request that
	  * onCreate makes.
	  */
	 public void loadTests(View v){
		 _getTests();
	 }
	/**
	 * Hides the list and the retry view and shows the loading view, then requests the category's
	 * question count. On an HTTP 200 the list is shown. On a null response or any other status,
	 * the retry view is shown.
	 */
	private void _getTests(){
		lv.setVisibility(View.GONE);
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		findViewById(R.id.noInternet).setVisibility(View.GONE);

		if(helper.isInternetConnected()){
			Ion.with(this).load("http://grammar-api.example/apiv1/api/grammar/numb-cat-questions/"+id).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
				@Override
				public void onCompleted(Exception e, Response<String> res) {
					findViewById(R.id.loading).setVisibility(View.GONE);
					if(res!=null&&res.getHeaders().code()==200){
						lv.setVisibility(View.VISIBLE);
						// The response body must be a plain integer, because parseInt throws on
						// anything else.
						int nb= Integer.parseInt(res.getResult());

						if(nb==0){
							RandomTest();
						}else{
							// 15 questions per page
							page = (int) Math.ceil(nb/15.0);
							// Example: 31 questions gives 31/15.0 = 2.07, which rounds up to 3
							// rows, and the last page holds 1 question.
							adapter.setCount(page);
							adapter.notifyDataSetChanged();
							// The interstitial is attempted only after a non-zero count has filled
							// the list.
							showPopup();
						}
					}else{
						findViewById(R.id.noInternet).setVisibility(View.VISIBLE);
					}
				}
			});
		}else{
			// Offline, the retry view shows at once.
			findViewById(R.id.loading).setVisibility(View.GONE);
			findViewById(R.id.noInternet).setVisibility(View.VISIBLE);
		}
	}

	private void _initAds() {
		adLayout = (LinearLayout) findViewById(R.id.adView);
		if (!AppConfig.IS_PRO) {
			adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();
			adView = new AdView(this);
			adView.setAdListener(bannerListener);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			if(helper.isShowAd()) {
				adLayout.setVisibility(View.VISIBLE);
				// nextInt(10) yields 0 to 9. The values 0, 3, 6 and 9 leave remainder 0 and choose
				// the Facebook banner, so about 3 loads in 10 use it and 7 in 10 use the Google
				// AdView.
				if (new Random().nextInt(10) % 3 != 0) {
					adLayout.addView(adView);
					adView.loadAd(adRequest);
				} else {
					fadView = new com.facebook.ads.AdView(this, AppConfig.KEY_FACE_BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
					adLayout.addView(fadView);
					fadView.loadAd();
				}
			}else
				adLayout.setVisibility(View.GONE);
		} else
			adLayout.setVisibility(View.GONE);
	}
    private com.facebook.ads.AdView fadView;

    @Override
	protected void onResume() {
		// Rebinds the rows each time the screen returns, but skips this while the page count is
		// still unknown.
		if(page>0)
         adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.list_types, menu);

		// One white search drawable is built, and a clone of it is recoloured with the cart icon
		// for the upgrade item, so the search icon itself is left unchanged.
		IconicsDrawable ind = new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_search).color(Color.WHITE).sizeDp(24);

		MenuItem pro_menu = menu.findItem(R.id.go_pro);

		if(AppConfig.IS_PRO){
			pro_menu.setVisible(false);
		}else{
			pro_menu.setIcon(ind.clone().icon(Ionicons.Icon.ion_ios_cart).color(0xffff6666));
		}

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.search).setIcon(ind);
        searchView = (SearchView) searchMenuItem.getActionView();
        // Ties the search view to this activity's searchable configuration, so submitted queries
        // are routed through the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.listening:
			Intent iListening = new Intent(ListTestActivity.this,ListeningActivity.class);
			startActivity(iListening);
			break;
		case R.id.share:
			share();
			break;
		case R.id.go_pro:
			helper.gotoApp("com.example.englishgrammarpro");
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Handled items also reach the superclass call, and its result is returned in every case.
		return super.onOptionsItemSelected(item);
	}

	private void share() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent
				.setType("text/plain");
		// The store link is built from this app's own package name, so it follows whichever
		// package is installed.
		String body = "This is a  wonderful app for learning English Grammar. Check out this app on google playstore:  https://play.google.com/store/apps/details?id="
				+ getPackageName();
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,
				"English Grammar In Use And Test");
		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(Intent.createChooser(sendIntent, "Share this app"));

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The data source is closed when the activity is destroyed.
		super.onDestroy();
		datasource.close();
	}

    /**
     * Starts TestActivity with the saved question count (default 15), category and level (each
     * default 0). _getTests calls it when the category reports zero questions.
     */
    public void RandomTest(){
        Intent intent = new Intent(ListTestActivity.this, TestActivity.class);
        int numberOfQuestions = helper.getIntPref("testnumber", 15);
        int category = helper.getIntPref("category", 0);
        int level = helper.getIntPref("level", 0);
        intent.putExtra("number", numberOfQuestions);
        intent.putExtra("category", category);
        intent.putExtra("level", level);
        startActivity(intent);
    }

    private void showPopup(){
        display_quangcao();
    }

	//fullscreen
	private InterstitialAd interstitial;
	private com.facebook.ads.InterstitialAd interstitialAd;
	private InterstitialAd adInterstitial;
	/**
	 * Static, so its value is shared by all instances of this activity and outlives each one. It
	 * is set to 1 once the Google interstitial reports that it has loaded.
	 */
	private static int flag_tai_quangcao = 0;
	class StartAdFullscreenListener extends AdListener {
		@Override
		public void onAdLeftApplication() {
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			if (adInterstitial != null && adInterstitial.isLoaded()) {
				flag_tai_quangcao = 1;
			}
		}

		@Override
		public void onAdOpened() {
		}
	}
	/**
	 * Loading starts at create time, so the ad may be ready by the time the count reply arrives.
	 * The listener is attached only after loadAd has been called.
	 */
	public void initAdFullscreen() {
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		adInterstitial.loadAd(new AdRequest.Builder().addTestDevice(Config.testdevice).build());
		adInterstitial.setAdListener(new StartAdFullscreenListener());
	}
	public void display_quangcao() {
		try{
			// show() is attempted even if loading has not finished, and any exception it throws is
			// caught and dropped.
			adInterstitial.show();
		}
		catch(Exception e) {

		}
	}
	/**
	 * Loads a Facebook interstitial with this activity as its listener, and onAdLoaded shows it at
	 * once. It also stores a "nextShowAd" time 16000 ms (16 seconds) ahead.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new com.facebook.ads.InterstitialAd(this, AppConfig.KEY_FACE_POPUP);
		interstitialAd.setAdListener(this);
		interstitialAd.loadAd();
		helper.setLongPref("nextShowAd", System.currentTimeMillis()+16000);
	}

	private void onConfigActionBar() {
	}

	@Override
	public void onError(Ad ad, AdError adError) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		interstitialAd.show();
	}

	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		// Once the Facebook interstitial is closed, "nextShowAd" moves to 40000 ms (40 seconds)
		// from now.
		helper.setLongPref("nextShowAd", System.currentTimeMillis()+40000);
	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	/**
	 * AdHelper variant that shows the Google interstitial field as soon as an ad loads, and only
	 * then passes the event on to AdHelper.
	 */
	private AdHelper iniAdListener = new AdHelper(this,false){
		@Override
		public void onAdLoaded() {
			interstitial.show();
			super.onAdLoaded();
		}
	};
	private AdHelper bannerAdListener = new AdHelper(this,true);
}
