/*
 * Builds the home screen: a vertical list of grammar categories made from one row layout, where
 * each row opens the lesson list for its category id. Buttons and menu items start a test, open
 * settings, share the app or open store pages. onCreate sets the first ad-display time, opens the
 * lesson database, inserts a hidden favourites row at index 0 and then the category rows at
 * indices 1 to 22, and starts an Ion request for promotion JSON. That JSON is cached under the
 * "promote" preference: its last element carries ad settings, element 1 fills the promoted-app
 * slot, and popup reads elements 0 and 1. Pressing back shows a rating dialog instead of leaving
 * at once.
 */
package cysanex.com.fullenglishgrammartest;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import audiobookplay.com.audiobook.audiobooklibrary.audiobookplayandtext.NewBookActivity;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cysanex.com.helper.AdHelper;
import cysanex.com.helper.AppConfig;
import cysanex.com.helper.LessonDataSource;
import cysanex.com.helper.TrungstormsixHelper;
import cysanex.com.listen.englishlisteningfull.ListeningActivity;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ListTypesActivity extends AppCompatActivity {
	private ActionBar ab;
	SearchView searchView;
	MenuItem searchMenuItem;

	// Created and opened in onCreate, and closed in onDestroy.
	LessonDataSource datasource;
	// Provides stored values, connectivity checks, icon lookups and app or store navigation for
	// the whole activity; onCreate creates it first because every later step depends on it.
	TrungstormsixHelper helper;

	private InterstitialAd interstitialAd;

	private LinearLayout adLayout;

	protected AdRequest adRequest;

	private AdHelper iniAdListener = new AdHelper(this, false) {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
		};
	};

	private AdHelper bannerAdListener = new AdHelper(this, true);
	protected ProgressDialog dialog;
	// Replaced by the package of element 1 of the cached promotion JSON when that parses;
	// listening() opens whichever value it holds at tap time.
	private String promote_package = "com.example.englishlistening";// default if cannot load promote json

	// Drawn as 0 or 1 in onCreate and fixed for this activity instance; 1 makes ourApp open the
	// grammar video listing, 0 makes it call helper.otherApps.
	int rand_other_app = 1;
	// Cleared on every resume and set to true at the start of popup.
	boolean is_last = false;
	private Button listenbooks;

	private void onConfigActionBar() {
		ab = getSupportActionBar();
	}

	// The order matters: the helper comes before the preference check, and the database and rows
	// come before the promotion load, which fills views inside the same layout.
	protected void onCreate(Bundle savedInstanceState) {
		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

		helper = new TrungstormsixHelper(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_types);

		ImageView cfico = (ImageView) findViewById(R.id.cficon);
		cfico.setImageDrawable(new IconicsDrawable(this).icon(Ionicons.Icon.ion_settings).color(Color.WHITE).sizeDp(24));
		ImageView other_app_icon = (ImageView) findViewById(R.id.other_app_icon);
		other_app_icon.setImageDrawable(new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_book).color(Color.WHITE).sizeDp(24));

		ImageView ico = (ImageView) findViewById(R.id.vote_icon);
		ico.setImageDrawable(new IconicsDrawable(this).icon(Ionicons.Icon.ion_android_star).color(0xFFFF6600).sizeDp(24));

		adLayout = (LinearLayout) findViewById(R.id.adView);

		// A stored 0 counts as the first launch; if getLongPref returned null, comparing it with 0
		// would unbox it and throw, and the catch below would skip the seeding.
		Long next = helper.getLongPref("nextShowAd");
		try {
			if (next == 0) {
				// lan dau tien moi cai app len
				Long nextShow = System.currentTimeMillis() + 20000L;
				helper.setLongPref("nextShowAd", nextShow);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Database setup and row creation share one try block, so an exception at any step skips
		// the remaining steps in the block while onCreate continues.
		try {
			datasource = new LessonDataSource(this);
			datasource.createDatabase();
			datasource.open();

			// The favourites row must come first: addRowType inserts at explicit indices starting
			// at 1, and addView throws if an index is larger than the current child count.
			addMyStoriesRow();

			initeTypeFromDB();

		} catch (Exception e) {
		}

		// The network request runs asynchronously, so the synchronous part of this call fills the
		// promoted slot from the cache saved by an earlier successful fetch, not from this one.
		_loadPromoteApps();

		// nextInt(2) returns 0 or 1 with equal odds.
		rand_other_app = new Random().nextInt(2);
		if (rand_other_app == 1) {
			try {
				ImageView r = (ImageView) findViewById(R.id.rateUs);
				r.setVisibility(View.GONE);
				r.setImageResource(R.drawable.ic_video);
				r.setPadding(0, 0, 0, 0);
			} catch (Exception e) {
			}
		}

		listenbooks = (Button) findViewById(R.id.audi);
		listenbooks.setOnClickListener(new View.OnClickListener() {

			@Override

			public void onClick(View v) {

				Intent i = new Intent(ListTypesActivity.this, NewBookActivity.class);

				startActivity(i);

			}

		});
	}

	// Returns at once when there is no connection, and in that case it also skips filling the slot
	// from the cache. Otherwise it starts an async GET that carries this app's package name, then
	// fills the slot from whatever is cached now.
	private void _loadPromoteApps() {
		if (!helper.isInternetConnected())
			return;
		Ion.with(this).load("http://promo.example/promote/v1?package=" + getPackageName()).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, Response<String> result) {
				// A null result, for example after a failed request, ends the callback without
				// touching preferences.
				if (result == null)
					return;
				// Only an HTTP 200 body is cached, and the raw string is saved before parsing, so
				// even a body that is not a valid JSON array replaces the cache.
				if (result.getHeaders().code() == 200) {
					helper.setPrefString("promote", result.getResult());
					String st = result.getResult();
					try {
						JSONArray arr = new JSONArray(st);
						// lastconfig
						JSONObject configs = arr.getJSONObject(arr.length() - 1);
						// The last element is the config object. Example: in a three-element array
						// the config is index 2, while indexes 0 and 1 are the apps read by popup
						// and by the slot below. A missing key throws JSONException, and adrate
						// may already be saved when only key_startapp is missing.
						helper.setIntPref("adrate", configs.getInt("adrate"));
						helper.setPrefString("key_startapp", configs.getString("key_startapp"));
						Log.v("adrate", "adrate" + configs.getInt("adrate"));
					} catch (JSONException ee) {
						ee.printStackTrace();
					}
				}
			}
		});

		try {
			// If getprefString returns null, the slot keeps its layout defaults and
			// promote_package keeps its default.
			String promote = helper.getprefString("promote");
			if (promote != null) {
				JSONArray arr = new JSONArray(promote);
				// Index 1 is the app promoted on the home screen. An array with fewer than two
				// elements makes getJSONObject throw JSONException, which is caught below before
				// promote_package changes.
				JSONObject obj = arr.getJSONObject(1);
				String image = obj.getString("image");
				String title = obj.getString("title");

				TextView label = (TextView) findViewById(R.id.label1);
				ImageView icon = (ImageView) findViewById(R.id.icon1);

				label.setText(title);

				promote_package = obj.getString("package");
				// The image field is a path appended to the promotion host; Ion shows the loader
				// placeholder until the bitmap arrives.
				Ion.with(this).load("http://promo.example" + image).withBitmap().placeholder(R.drawable.ajax_loader).intoImageView(icon);
			}
		} catch (NullPointerException e) {
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Non-pro builds show the banner container only when helper.isShowAd() is true, and they hide
	// the rate image in both cases; pro builds leave both views as the layout set them.
	@Override
	protected void onResume() {
		super.onResume();
		is_last = false;
		if (!AppConfig.IS_PRO) {
			if (helper.isShowAd()) {
				adLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.rateUs).setVisibility(View.GONE);
			} else {
				adLayout.setVisibility(View.GONE);
				findViewById(R.id.rateUs).setVisibility(View.GONE);
			}

		}

	}

	private void addMyStoriesRow() {
		LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.txtrung);
		View mycat = null;
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false so the row takes its layout params from mainLayout but is attached
		// by the explicit addView call at a chosen index.
		mycat = inflater.inflate(R.layout.row_type, mainLayout, false);
		TextView title = (TextView) mycat.findViewById(R.id.label);
		title.setText(R.string.favorite_lesson);

		ImageView iconFav = (ImageView) mycat.findViewById(R.id.icon);
		iconFav.setImageDrawable(new IconicsDrawable(this).icon(Ionicons.Icon.ion_android_favorite).color(Color.WHITE).sizeDp(24));
		mycat.setVisibility(View.GONE);

		mainLayout.addView(mycat, 0);

		mycat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The title is read back from the clicked row's label, so the extra always matches
				// the text the row shows.
				String title = ((TextView) view.findViewById(R.id.label)).getText().toString();

				Intent intent = new Intent(view.getContext(), MyStoriesActivity.class);
				intent.putExtra("title", title);

				startActivity(intent);

			}

		});
	}

	// Preferences are read on every tap, so changed values apply to the next test. Unset keys give
	// 10 questions, category 0 and level 0.
	public void takeTest(View v) {
		Intent intent = new Intent(ListTypesActivity.this, TestActivity.class);

		int number = helper.getIntPref("testnumber", 10);
		int cat = helper.getIntPref("category", 0);
		int lv = helper.getIntPref("level", 0);

		intent.putExtra("number", number);
		intent.putExtra("category", cat);
		intent.putExtra("level", lv);
		startActivity(intent);
	}

	public void configTest(View v) {
		Intent intent = new Intent(ListTypesActivity.this, ConfigActivity.class);
		startActivity(intent);
	}

	public void listening(View v) {
		helper.gotoApp(promote_package);
	}

	public void rateUs(View v) {
		helper.rateUs(getPackageName());
	}

	// The branch follows the coin flip made in onCreate.
	public void ourApp(View v) {
		if (rand_other_app == 1) {
			openGrammarVideo();
		} else {
			helper.otherApps();
		}
	}

	// Adds 22 fixed category rows. Positions are layout indexes and must run 1, 2, 3 and so on in
	// that order. Ids are not in numeric order; the id, not the position, decides which lessons
	// open and which icon shows. Each id must parse as an integer. Always returns false.
	private boolean initeTypeFromDB() {
		String title, id;
		int position;

		position = 1;
		title = "Nouns";
		id = "1";
		addRowType(title, position, id);

		position = 2;
		title = "Pronouns";
		id = "199";
		addRowType(title, position, id);

		position = 3;
		title = "Present Tenses";
		id = "11";
		addRowType(title, position, id);

		position = 4;
		title = "Future Tenses";
		id = "6";
		addRowType(title, position, id);

		position = 5;
		title = "Determiners";
		id = "13";
		addRowType(title, position, id);

		position = 6;
		title = "Adjectives";
		id = "2";
		addRowType(title, position, id);

		position = 7;
		title = "Adjectives - Comparisons";
		id = "3";
		addRowType(title, position, id);

		position = 8;
		title = "Past Tenses";
		id = "10";
		addRowType(title, position, id);

		position = 9;
		title = "Adverbs";
		id = "12";
		addRowType(title, position, id);

		position = 10;
		title = "Quantifiers";
		id = "14";
		addRowType(title, position, id);

		position = 11;
		title = "Question Tags";
		id = "201";
		addRowType(title, position, id);

		position = 12;
		title = "Gerund and Present Participle";
		id = "7";
		addRowType(title, position, id);

		position = 13;
		title = "Infinitive";
		id = "8";
		addRowType(title, position, id);

		position = 14;
		title = "Verbs and Verb Tenses";
		id = "4";
		addRowType(title, position, id);

		position = 15;
		title = "Passive Voice";
		id = "9";
		addRowType(title, position, id);

		position = 16;
		title = "Conditional (If)";
		id = "5";
		addRowType(title, position, id);

		position = 17;
		title = "Relative Clauses";
		id = "17";
		addRowType(title, position, id);

		position = 18;
		title = "Direct and Indirect Speech";
		id = "16";
		addRowType(title, position, id);

		position = 19;
		title = "Distributives";
		id = "15";
		addRowType(title, position, id);

		position = 20;
		title = "Punctuation";
		id = "18";
		addRowType(title, position, id);

		position = 21;
		title = "Prepositions";
		id = "31";
		addRowType(title, position, id);

		position = 22;
		title = "Verb - Vocabularies";
		id = "30";
		addRowType(title, position, id);

		return false;
	}

	// Inflates one category row, stores the id in the row's type_id view so the click handler can
	// read it back, and inserts the row at the given layout index.
	private void addRowType(String title, int position, String id) {
		LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.txtrung);
		View mycat = null;
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mycat = inflater.inflate(R.layout.row_type, mainLayout, false);
		TextView labelTitle = (TextView) mycat.findViewById(R.id.label);
		labelTitle.setText(title);
		TextView labelTypeId = (TextView) mycat.findViewById(R.id.type_id);
		labelTypeId.setText(id);

		ImageView icon = (ImageView) mycat.findViewById(R.id.icon);

		// Integer.parseInt throws NumberFormatException on a non-numeric id, which in onCreate
		// ends the rest of the row creation.
		int iconResource = helper.getIconResource(Integer.parseInt(id));
		// A lookup result of 0 keeps the icon from the row layout.
		if (iconResource != 0) {
			icon.setImageResource(iconResource);
		}

		// Example: "Pronouns" at position 2 lands just after Nouns at 1, with the hidden
		// favourites row at 0.
		mainLayout.addView(mycat, position);

		mycat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both values come from the clicked row's own views, so one listener shape serves
				// every row without capturing the title or id.
				String catString = ((TextView) view.findViewById(R.id.type_id)).getText().toString();
				String title = ((TextView) view.findViewById(R.id.label)).getText().toString();

				Intent intent = new Intent(view.getContext(), ListLessonsActivity.class);
				intent.putExtra("id", catString);
				intent.putExtra("title", title);
				// The lesson list always starts at position 0.
				intent.putExtra("position", 0);

				startActivity(intent);

			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.list_types, menu);

		// One search-icon drawable is built. go_pro gets a clone of it recoloured as a cart, so
		// changing its icon does not change the search icon. Pro builds hide go_pro instead.
		MenuItem item = menu.findItem(R.id.go_pro);
		IconicsDrawable drawable = new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_search).color(Color.WHITE).sizeDp(24);
		if (AppConfig.IS_PRO) {
			item.setVisible(false);
		} else {
			item.setIcon(drawable.clone().icon(Ionicons.Icon.ion_ios_cart).color(0xFFFF6666));
		}

		SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
		searchMenuItem = menu.findItem(R.id.search).setIcon(drawable);
		searchView = (SearchView) searchMenuItem.getActionView();
		// Links the search view to this activity's searchable configuration so that submitted
		// queries go through SearchManager.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
		searchView.setSubmitButtonEnabled(true);
		return true;
	}

	// Handled items do not return true early; after the break, every item still goes to super, and
	// its result is returned.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		switch (item.getItemId()) {

		case R.id.go_pro:
			helper.gotoApp("com.example.englishgrammarpro");
			break;

		case R.id.listening:
			startActivity(new Intent(this, ListeningActivity.class));
			break;
		case R.id.share:
			share();
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	// Sends plain text through ACTION_SEND with a store link built from this app's package name;
	// the chooser lets the user pick the target.
	private void share() {

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		String shareBody = "This is a  wonderful app for learning English Grammar. Check out this app on google playstore:  " + "https://play.google.com/store/apps/details?id="
				+ this.getPackageName();
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "English Grammar In Use And Test");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sendIntent, "Share this app"));
	}

	// Back never finishes directly; the activity closes only through the dialog's No button.
	public void onBackPressed() {
		show_dia_quangcao();
	}

	// The dialog has no title and its rating bar starts at 5. Yes opens the store page and
	// dismisses the dialog; No dismisses it and finishes the activity. Because the dialog is
	// cancelable, the back key closes only the dialog and the activity stays open.
	public void show_dia_quangcao() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		dialog.setContentView(R.layout.dialog);

		RatingBar rb = (RatingBar) dialog.findViewById(R.id.ratingBar);
		rb.setRating(5);
		Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);

		btnYes.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				show_rate();

				dialog.dismiss();
			}
		});

		Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
		btnNo.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed before finish so its window is not left attached to a
				// finishing activity.
				dialog.dismiss();
				exit();
			}
		});
		dialog.show();
	}

	// Tries the market: scheme first; if no app handles it, ActivityNotFoundException leads to the
	// web store URL instead.
	public void show_rate() {
		String appPackageName = getApplicationContext().getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}

	public void exit() {
		this.finish();
	}

	// Builds a row like addRowType, but also sets a background from helper.getBgResource, and a
	// tap opens a developer listing with the same market-then-web fallback.
	private void othersApp(String title, int position, String id) {
		LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.txtrung);
		View mycat = null;
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mycat = inflater.inflate(R.layout.row_type, mainLayout, false);
		TextView labelTitle = (TextView) mycat.findViewById(R.id.label);
		labelTitle.setText(title);
		TextView labelTypeId = (TextView) mycat.findViewById(R.id.type_id);
		labelTypeId.setText(id);

		ImageView icon = (ImageView) mycat.findViewById(R.id.icon);

		int iconResource = helper.getIconResource(Integer.parseInt(id));
		if (iconResource != 0) {
			icon.setImageResource(iconResource);
		}

		mainLayout.addView(mycat, position);

		final int sdk = android.os.Build.VERSION.SDK_INT;

		Drawable bgResource = helper.getBgResource(Integer.parseInt(id));
		// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
		// setBackgroundDrawable.
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mycat.setBackgroundDrawable(bgResource);
		} else {
			mycat.setBackground(bgResource);
		}

		mycat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Sample+Studio")));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Studio")));
				}
			}
		});
	}

	// Closes the database opened in onCreate.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		datasource.close();
	}

	// Needs a cached string longer than 2 characters, which excludes an empty array "[]";
	// otherwise it shows defaultPopup. Entries 0 and 1 each need package, image, title and groups
	// keys. A missing key throws JSONException, which is caught, and then no dialog appears.
	public void popup() {
		is_last = true;
		String promote = helper.getprefString("promote");
		if (promote != null && promote.length() > 2) {
			try {
				JSONArray intros = new JSONArray(promote);
				final int asize = intros.length();
				JSONObject obj = intros.getJSONObject(0);

				final String app1_package = obj.getString("package");
				final String img1 = obj.getString("image");
				final String title1 = obj.getString("title");
				final JSONArray app1_relatives = obj.getJSONArray("groups");

				final Dialog dialog = new Dialog(this);

				dialog.setContentView(R.layout.dialog_layout);
				dialog.setTitle("Learn More...");
				RelativeLayout toeic = (RelativeLayout) dialog.findViewById(R.id.toeictest);
				TextView text1 = (TextView) toeic.findViewById(R.id.tetext);
				ImageView image1 = (ImageView) toeic.findViewById(R.id.teimage);

				text1.setText(title1);

				Ion.with(this).load("http://promo.example" + img1).withBitmap().placeholder(R.drawable.ajax_loader).intoImageView(image1);

				toeic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Starts from the entry's own package and walks groups; each installed
						// group package replaces it, so the last installed one in array order
						// wins. Example: with groups [a, b, c] and only a and c installed, c
						// opens; with none installed, the entry package opens.
						String app = app1_package;
						for (int i = 0; i < app1_relatives.length(); i++) {
							try {
								if (helper.isAppInstalled(app1_relatives.getString(i))) {
									app = app1_relatives.getString(i);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						helper.gotoApp(app);
					}
				});

				RelativeLayout toeicword = (RelativeLayout) dialog.findViewById(R.id.englishgrammar);
				// With a single entry, the second slot keeps its layout content and opens this
				// app's own package.
				if (asize >= 2) {

					JSONObject obj2 = intros.getJSONObject(1);

					final String app2_package = obj2.getString("package");
					final String img2 = obj2.getString("image");
					final String title2 = obj2.getString("title");
					final JSONArray app2_relatives = obj2.getJSONArray("groups");

					TextView text2 = (TextView) toeicword.findViewById(R.id.text);
					ImageView image2 = (ImageView) toeicword.findViewById(R.id.image);

					text2.setText(title2);
					Ion.with(this).load("http://promo.example" + img2).withBitmap().placeholder(R.drawable.ajax_loader).intoImageView(image2);

					toeicword.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String app = app2_package;
							for (int i = 0; i < app2_relatives.length(); i++) {
								try {
									if (helper.isAppInstalled(app2_relatives.getString(i))) {
										app = app2_relatives.getString(i);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							helper.gotoApp(app);
						}
					});

				} else {
					toeicword.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							helper.gotoApp("cysanex.com.fullenglishgrammartest");
						}
					});
				}

				// install button
				Button installButton = (Button) dialog.findViewById(R.id.dialogButtonInstall);
				// Install always targets the package of entry 0 and ignores its groups.
				installButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String app = app1_package;
						helper.gotoApp(app);
						dialog.dismiss();
					}
				});

				Button okButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int r = new Random().nextInt(100);
						if (helper.isShowPopup() && r <= 100) {
							helper.getprefString("key_startapp", "").equals("face");
						}
						// Closes the activity together with the dialog.
						finish();
						dialog.cancel();
					}
				});

				dialog.show();
			} catch (NullPointerException e) {
				// promote json missing or corrupted
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		else {
			defaultPopup();

		}
	}

	// Used when no usable promotion cache exists: the slots and buttons open fixed package names
	// instead of JSON data.
	public void defaultPopup() {
		final Dialog dialog = new Dialog(this);

		dialog.setContentView(R.layout.dialog_layout);
		dialog.setTitle("Install Learn English by Listening");
		RelativeLayout grammar = (RelativeLayout) dialog.findViewById(R.id.englishgrammar);
		grammar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.gotoApp("cysanex.com.englishlistening");
			}
		});

		RelativeLayout toeic = (RelativeLayout) dialog.findViewById(R.id.toeictest);

		String finalAppil = "com.ocoder.ocilvoc";
		// The toeictest slot opens the first package, or the alternative package when
		// helper.isAppInstalled reports that one is installed.
		if (helper.isAppInstalled("com.ocoder.ieltsvocabularies")) {
			finalAppil = "com.ocoder.ieltsvocabularies";
		}
		// Copied into a final local because the anonymous listener may capture only final or
		// effectively final locals.
		final String app = finalAppil;
		toeic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.gotoApp(app);
			}
		});

		Button installButton = (Button) dialog.findViewById(R.id.dialogButtonInstall);
		installButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.gotoApp("cysanex.com.englishlistening");
				dialog.dismiss();
			}
		});

		Button okButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// The View parameter matches the signature Android requires for a handler named in a layout's
	// onClick attribute.
	public void OpenGrammarVideo(View v) {
		openGrammarVideo();
	}

	// Uses the same market-then-web fallback as show_rate, for a fixed package.
	private void openGrammarVideo() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "cysanex.com.englishwithaudio")));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "cysanex.com.englishwithaudio")));
		}

	}
}
