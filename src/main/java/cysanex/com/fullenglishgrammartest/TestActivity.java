/*
 * Runs one online grammar test. It requests a quiz for the question count, category and level
 * passed in the intent, waits on a handler for the download, parses the XML into question rows,
 * and then grades the chosen answers. correct_answer, user_answer and explains are parallel arrays
 * indexed by question number. That index also matches the child order of the txtrung layout, and
 * inside each question the answer rows follow the answer order; checkAnsers depends on both
 * orders. testAgain resets the arrays and views before fetching again. Banner and interstitial ads
 * from two networks are picked by random draws weighted by the adrate preference, and both
 * interstitial listeners show an ad as soon as it loads.
 */
package cysanex.com.fullenglishgrammartest;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ocoder.dictionarylibrary.CustomSpanWordUtils;
import com.ocoder.dictionarylibrary.DictionaryDialogGlobe;
import com.ocoder.dictionarylibrary.TranslateWordListenner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import cysanex.com.helper.AdHelper;
import cysanex.com.helper.AppConfig;
import cysanex.com.helper.LessonDataSource;
import cysanex.com.helper.MCrypt;
import cysanex.com.helper.TrungstormsixHelper;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class TestActivity extends AppCompatActivity implements com.facebook.ads.InterstitialAdListener, TranslateWordListenner {
	private Handler handler;
	protected ProgressDialog dialog;
	// Index of the correct answer row for each question, or null when the decrypted correct text
	// matched no answer.
	private Integer[] correct_answer;
	// True for a question whose explanation was put into its row; addRowType sets it for every
	// parsed question.
	private Boolean[] explains;
	// Index of the answer row the user tapped for each question; it stays null until a tap, and
	// checkAnsers treats null as unanswered.
	private Integer[] user_answer;
	int sdk = 0;
	// Starts as the requested count and is then replaced by the number of question elements
	// actually parsed, so testAgain sizes its arrays and its request from that count.
	private int number_questions = 10;
	// There are only nine labels, so an answer index of nine or more has no label and addRowAnswer
	// throws.
	private String[] prefix_answer = { "A. ", "B. ", "C. ", "D. ", "E. ", "F. ", "G. ", "H. ", "J. " };

	private com.facebook.ads.AdView fadView;

	private LinearLayout adLayout;
	private MCrypt mcrypt;
	private AdView adView;
	protected AdRequest adRequest;

	private int category;
	private int level = 0;
	LessonDataSource datasource;
	TrungstormsixHelper helper;
    private DictionaryDialogGlobe dicDialog;
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getSystemService(ACTIVITY_SERVICE);
		helper =  new TrungstormsixHelper(this);
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// The three arrays below are sized from this requested count before any XML is read.
		number_questions = i.getIntExtra("number", 10);
		category = i.getIntExtra("category", 0);
		level = i.getIntExtra("level", 0);
		mcrypt = new MCrypt();
		correct_answer = new Integer[number_questions];
		explains = new Boolean[number_questions];
		user_answer = new Integer[number_questions];
		setContentView(R.layout.test_layout);
		adLayout = (LinearLayout) findViewById(R.id.adView);
		try {
			// The download runs in the background, and rows are built only when its handler fires,
			// so the lines after this run before any question exists.
			getTestOnline();
		} catch (Exception e) {
			Log.v("err", "err " + e.toString());
		}
		((TextView) findViewById(R.id.result)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.start)).setVisibility(View.GONE);
		// sdk is also read by showPrompt for the pre-Jelly Bean button styling.
		sdk = android.os.Build.VERSION.SDK_INT;
		try {
			// If no framework action bar is available, the exception from using it is swallowed by
			// the empty catch.
			if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
				ActionBar ac = getActionBar();
				ac.setDisplayShowHomeEnabled(false);
				ac.setDisplayShowTitleEnabled(false);
				ac.hide();
			}
		} catch (Exception e) {
		}
		_initAds();
        dicDialog = new DictionaryDialogGlobe(this);
        datasource = new LessonDataSource(this);
        datasource.createDatabase();
        // Opened here and closed in onDestroy; checkAnsers records the score through it.
        datasource.open();
	}


	// Does nothing in the pro build, so adView, interstitial and fadView stay null there.
	private void _initAds() {
		if (!AppConfig.IS_PRO) {
			adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			interstitial.setAdListener(iniAdListener);
			adView.setAdListener(new AdHelper(TestActivity.this, true));
			if (helper.isShowAd()) {
				// nextInt(10) gives 0–9. The values 1, 2, 4, 5, 7 and 8 (six of ten) load the
				// AdMob banner, and 0, 3, 6 and 9 load the Facebook one.
				int radomAd = new Random().nextInt(10);
				if (radomAd % 3 != 0) {
					adLayout.addView(adView);
					adView.loadAd(adRequest);
				} else {
					fadView = new com.facebook.ads.AdView(this, AppConfig.KEY_FACE_BANNER,
							com.facebook.ads.AdSize.BANNER_HEIGHT_50);
					adLayout.addView(fadView);
					fadView.loadAd();
				}
			}

			Random r = new Random();
			if (helper.isShowPopup()) {
				// With the default adrate of 10 the bound is 13, so the draw runs 0–12. 0–2 loads the
				// AdMob interstitial, 3–5 always defer to showInitialAd(2), and 6–12 defer only
				// with the appnext setting.
				int draw = r.nextInt(Math.max(helper.getIntPref("adrate", 10) + 3, 5));
				if (draw <= 2) {
					adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
							.addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();
					interstitial.loadAd(adRequest);
				} else {
					if (draw <= 4) {
						showInitialAd(2);
					} else if (helper.getprefString("key_startapp", "").equals("appnext")) {
						showInitialAd(2);
					} else if (draw == 5) {
						showInitialAd(2);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// fadView exists only when the Facebook banner was picked.
		if (null != fadView)
			fadView.destroy();
		datasource.close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adView is built only when not pro, so this check keeps the call off a null view.
		if (!AppConfig.IS_PRO) {
			if (!helper.isShowAd()) {
				adView.removeAllViews();
			}
		}
	}

	// Needs a connection because the new questions are downloaded. It clears the graded rows and
	// resets the answer state before fetching.
	public void testAgain(View v) {
		if (!helper.isInternetConnected()) {
			helper.toast("Please connect to internet for more test!");
			return;
		}
		((TextView) findViewById(R.id.result)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.check)).setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.txtrung)).removeAllViews();
		// Sized by number_questions as the last parse left it, so a test that returned 8 questions
		// asks for 8 next time.
		correct_answer = new Integer[number_questions];
		explains = new Boolean[number_questions];
		user_answer = new Integer[number_questions];
		getTestOnline();
		((TextView) findViewById(R.id.start)).setVisibility(View.GONE);
		// Lets test() highlight taps again.
		checked = false;
	}

	// Stops at the first unanswered question. Otherwise it grades every question, shows the score,
	// stores it and opens ResultActivity.
	public void checkAnsers(View v) {
		LinearLayout entryList = (LinearLayout) findViewById(R.id.txtrung);
		for (int i = 0; i < number_questions; i++) {
			if (user_answer[i] == null) {
				try {
					View layoutInScroll = entryList.getChildAt(i);
					ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
					// Scrolls to the first unanswered question; row i is question i because
					// addRowType inserts each row at its question number.
					ObjectAnimator anim = ObjectAnimator.ofInt(scroll, "scrollY", 0, layoutInScroll.getTop());
					anim.setDuration(250).start();
				} catch (Exception e) {
				}
				helper.toast("Please answer all questions before check your result.");
				return;
			}
		}
		int correct = 0;
		for (int i = 0; i < number_questions; i++) {
			LinearLayout ll = (LinearLayout) entryList.getChildAt(i).findViewById(R.id.answers);
			int count = ll.getChildCount();
			for (int j = 0; j < count; j++) {
				View l = ll.getChildAt(j);
				TextView v1 = (TextView) l.findViewById(R.id.answer);
				CustomSpanWordUtils.init(v1, this);
			}
			View pa;
			// A right answer marks only its own row with the default image. A wrong one marks the
			// right row, gives the chosen row the false image and reveals the report button.
			if (correct_answer[i] == user_answer[i]) {
				correct++;
				pa = entryList.getChildAt(i);
				ImageView no = (ImageView) ((LinearLayout) ((LinearLayout) pa.findViewById(R.id.answers))
						.getChildAt(correct_answer[i])).findViewById(R.id.img_result);
				no.setVisibility(View.VISIBLE);
			} else {
				pa = entryList.getChildAt(i);
				LinearLayout ll1 = (LinearLayout) pa.findViewById(R.id.answers);
				LinearLayout ans;
				// A correct value that matched no answer leaves no answer to mark as right.
				if (correct_answer[i] != null) {
					ans = (LinearLayout) ll1.getChildAt(correct_answer[i]);
					ans.findViewById(R.id.img_result).setVisibility(View.VISIBLE);
				}

				ans = (LinearLayout) ll1.getChildAt(user_answer[i]);
				ImageView no1 = (ImageView) ans.findViewById(R.id.img_result);
				no1.setImageDrawable(getResources().getDrawable(R.drawable.answer_false));
				no1.setVisibility(View.VISIBLE);
				((RelativeLayout) pa.findViewById(R.id.report)).setVisibility(View.VISIBLE);
			}
			// explains holds a value for every row addRowType built, so this unboxing relies on
			// each graded row having been built.
			if (explains[i]) {
				((RelativeLayout) pa.findViewById(R.id.wrapExplain)).setVisibility(View.VISIBLE);
			}
		}
		TextView txt = (TextView) findViewById(R.id.result);
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		// Score out of ten with two decimals: 7 of 10 gives "7.00 (7/10)", and 3 of 8 gives "3.75
		// (3/8)".
		txt.setText("Your Score Is: " + formatter.format(((float) correct / number_questions * 10)) + " ("
				+ Integer.toString(correct) + "/" + Integer.toString(number_questions) + ")");
		txt.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.start)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.check)).setVisibility(View.INVISIBLE);
		// From here test() ignores taps, so the highlighted choices stay as graded.
		checked = true;
		datasource.updateTested(correct, number_questions);
		Intent i = new Intent(this, ResultActivity.class);
		i.putExtra("total", number_questions);
		i.putExtra("correct", correct);
		i.putExtra("title", "Your Score");
		i.putExtra("cat_title", "");
		startActivity(i);
		overridePendingTransition(R.anim.anim_scale_in, R.anim.anim_scale_out);
		try {
			ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
			scroll.fullScroll(View.FOCUS_UP);
		} catch (Exception e) {
		}
		// Offset -3 gives the smallest draw range of the callers, so a popup is most likely right
		// after grading.
		showInitialAd(-3);
	}

	// A lower plus shrinks the draw range and so raises the chance of an interstitial. With adrate
	// 10, plus 4 gives a bound of 14 and plus -3 gives 7.
	private void showInitialAd(int plus) {
		if (helper.isShowPopup()) {
			Random r = new Random();
			// The draw runs from 0 to bound-1, and bound is never below 6. With the default adrate of 10
			// and plus -3, bound is 7: 0–2 loads the Facebook interstitial, 3–4 the AdMob one or a
			// redraw, and 5–6 show nothing.
			int bound = Math.max(helper.getIntPref("adrate", 10) + plus, 6);
			int draw = r.nextInt(bound);
			if (draw <= 2) {
				loadInterstitialAd();
			} else if (draw <= 4) {
				String adFormat = helper.getprefString("key_startapp", "");
				// With the appnext setting, 61 of 100 draws (0–60) start a fresh draw with plus 2
				// instead of loading AdMob, and that draw may recurse again.
				if (adFormat.equals("appnext") && r.nextInt(100) <= 60) {
					showInitialAd(2);
				} else {
					adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
							.addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();
					interstitial.loadAd(adRequest);
				}
			}
		}
	}

	// Set once answers are graded and cleared by testAgain.
	private boolean checked = false;

	@SuppressWarnings("deprecation")
	public void setBackground(TextView tv, int res) {
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
			tv.setBackgroundDrawable(getResources().getDrawable(res));
		else
			tv.setBackgroundResource(res);
	}

	// Shows the AdMob interstitial as soon as it loads, then runs AdHelper's own handling; it is
	// built with false, where the banner's AdHelper gets true.
	private AdHelper iniAdListener = new AdHelper(TestActivity.this, false) {
		@Override
		public void onAdLoaded() {
			interstitial.show();
			super.onAdLoaded();
		}
	};
	private InterstitialAd interstitial;

	// Highlights the tapped answer row. Every sibling in the answers layout is cleared to
	// transparent first, so only one row per question stays highlighted.
	public void test(View view) {
		if (checked) {
			return;
		}
		final int sdk = android.os.Build.VERSION.SDK_INT;
		final ViewGroup tv = (ViewGroup) view.getParent();
		final int count = tv.getChildCount();
		for (int i = 0; i < count; i++) {
			LinearLayout l = (LinearLayout) tv.getChildAt(i);
			l.setBackgroundColor(Color.TRANSPARENT);
		}
		Drawable drawable = helper.getBgResource(9);
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}

	}

	// The handler is created on the UI thread, so handleMessage, and with it parserFromXML and all
	// row building, runs there once Download sends its message. Always returns false.
	private boolean getTestOnline() {
		dialog = ProgressDialog.show(this, "Connecting to server. . .", "Please wait for a moment! ");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				parserFromXML();
			}
		};
		String link = getTestLink();
		// parserFromXML reads 2.xml from getFileDir(), so this name and that path go together.
		new Download(TestActivity.this, link, "2.xml", handler).execute();
		return false;
	}

	// For 10 questions, category 3 and level 1, the query is "?number=10&category=3&level=1".
	protected String getTestLink() {
		return AppConfig.SERVER_TEST + "?number=" + number_questions + "&category=" + category + "&level="
				+ level;
	}

	// Uses the external app files dir when external storage is mounted, otherwise the internal
	// files dir.
	public File getFileDir() {
		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = getExternalFilesDir(null);
			dir.mkdir();
		} else {
			dir = getFilesDir();
		}
		return dir;
	}

	// Each question element needs question, id, correct and answer children; explanation and
	// article are optional. The decrypted correct text picks the correct answer index.
	public String parserFromXML() {
		int question_number = 0;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// the file comes from the server, so keep DTDs and external entities out
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			File sdcard = getFileDir();
			String XMLFile = sdcard.toString() + "/2.xml";

			InputStream is = new FileInputStream(XMLFile);
			Document doc;
			try {
				doc = db.parse(is);
			} finally {
				is.close();
			}
			Element element = doc.getDocumentElement();
			NodeList nodes = element.getChildNodes();

			// Only element children count, so whitespace text between questions does not advance
			// question_number.
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				if (node instanceof Element) {
					String question = ((Element) node).getElementsByTagName("question").item(0).getTextContent();
					String id = ((Element) node).getElementsByTagName("id").item(0).getTextContent();
					NodeList crr = ((Element) node).getElementsByTagName("correct");
					String correct;
					// The decrypted bytes become text in the platform default charset and are then
					// compared exactly with each answer text.
					correct = new String(mcrypt.decrypt(crr.item(0).getTextContent()));
					NodeList xpls = ((Element) node).getElementsByTagName("explanation");
					String explain_node = xpls.getLength() > 0 ? xpls.item(0).getTextContent() : null;
					// No element, an empty value or the literal text "null" means no explanation; only
					// other values are decrypted.
					if (explain_node != null && !explain_node.equals("") && !explain_node.equals("null")) {
						explain_node = new String(mcrypt.decrypt(explain_node));
					} else {
						explain_node = null;
					}

					String t1 = "";
					NodeList nList1 = ((Element) node).getElementsByTagName("answer");
					String[] answers = new String[nList1.getLength()];
					for (int k = 0; k < nList1.getLength(); k++) {
						t1 = nList1.item(k).getTextContent();
						answers[k] = t1;
						if (correct.equals(t1)) {
							// If two answers equal the correct text, the later index wins because
							// the loop keeps overwriting.
							correct_answer[question_number] = k;
						}
					}
					NodeList articles = ((Element) node).getElementsByTagName("article");
					addRowType(question_number, id, question, answers, explain_node, articles);
					question_number++;

				}

			}
			// The arrays keep their original size; only the count changes to what was parsed.
			number_questions = question_number;
			// The success path returns here, so showInitialAd(1) below runs only after one of the
			// logged failures.
			return "";
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			// A question element lacking a question, id or correct child lands here. It returns
			// without the ad and keeps the rows already added, which number_questions then counts.
			number_questions = question_number;
			return "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		showInitialAd(1);
		return "";
	}
	
	@Override
	public void translateWord(String word) {
        dicDialog.translate(word);
		loadInterstitialAdDic();
	}

	// Builds one question row with its numbered text, optional explanation, article links and
	// answer rows, and wires its report button to showPrompt.
	private void addRowType(int questionNumber, final String id, final String question, final String[] answers,
			String explain, NodeList articles) {
		LinearLayout vg = (LinearLayout) findViewById(R.id.txtrung);
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View ll = li.inflate(R.layout.question, vg, false);
		TextView question1 = (TextView) ll.findViewById(R.id.q_id);
		question1.setText(id);
		TextView question2 = (TextView) ll.findViewById(R.id.question);
		// The shown number is one based: index 2 displays as "3. ".
		question2.setText(Integer.toString(questionNumber + 1) + ". " + question);
		CustomSpanWordUtils.init(question2, this);
		explains[questionNumber] = false;
		if (explain != null && !explain.equals("")) {
			TextView exp = (TextView) ll.findViewById(R.id.explain);
			exp.setVisibility(View.VISIBLE);
			// The explanation is rendered as HTML and starts hidden inside wrapExplain until
			// grading.
			exp.setText(Html.fromHtml(explain));
			CustomSpanWordUtils.init(exp, this);
			explains[questionNumber] = true;
		} else {
			ll.findViewById(R.id.explain).setVisibility(View.GONE);
			ll.findViewById(R.id.labelExplain).setVisibility(View.GONE);
		}

		LinearLayout lll = (LinearLayout) ll.findViewById(R.id.articles);
		int s = articles.getLength();
		if (s <= 0) {
			ll.findViewById(R.id.labelArticle).setVisibility(View.GONE);
		}
		for (int j = 0; j < s; j++) {
			Element el = (Element) articles.item(j);
			final String text1 = el.getTextContent();
			// Each article row opens DetaiActivity with the article's id attribute and its text.
			final String id1 = el.getAttribute("id");
			View row = li.inflate(R.layout.row_article, vg, false);
			((TextView) row.findViewById(R.id.label)).setText(text1);
			lll.addView(row);
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(view.getContext(), DetaiActivity.class);
					intent.putExtra("id", id1);
					intent.putExtra("title", text1);
					startActivity(intent);
				}
			});
		}

		for (int j = 0; j < answers.length; j++) {
			addRowAnswer(ll, answers[j], j, questionNumber);
		}

		// Inserted at its question index, so getChildAt(i) in checkAnsers finds question i; rows
		// must arrive in order for that index to be valid.
		vg.addView(ll, questionNumber);
		((RelativeLayout) ll.findViewById(R.id.report)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPrompt(id);
			}
		});
	}

	// Places answer cnt at child position cnt, so a stored answer index also selects its row in
	// checkAnsers.
	private void addRowAnswer(View parent, String title, final int cnt, final int qcount) {
		LinearLayout vg = (LinearLayout) parent.findViewById(R.id.answers);
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View ll = li.inflate(R.layout.answer, vg, false);
		final TextView l1 = (TextView) ll.findViewById(R.id.answerid);
		l1.setText(prefix_answer[cnt]);
		final TextView l2 = (TextView) ll.findViewById(R.id.answer);
		l2.setText(title);
		vg.addView(ll, cnt);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				test(view);
				// The tap is recorded right after test() highlights the row.
				user_answer[qcount] = cnt;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With more than one question, back asks for confirmation; with one or none, as after an
		// empty parse, back behaves normally.
		if (number_questions > 1) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name)
						.setMessage(R.string.really_quit_test)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setNegativeButton(R.string.no, null).show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish(); plus 4 gives the widest draw range, so leaving is the least
		// likely point for a popup.
		showInitialAd(4);
	}

	// Collects free text about question id: Report passes it to report(), and Cancel closes.
	// setCancelable(false) keeps back and outside taps from dismissing it.
	public void showPrompt(final String id) {
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.prompts, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set prompts.xml to alertdialog builder
		alertDialogBuilder.setView(promptsView);

		final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

		alertDialogBuilder.setCancelable(false).setPositiveButton("Report", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				report(id, userInput.getText().toString());
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
		// Buttons exist only after show(), so styling follows it; below Jelly Bean the positive
		// button gets black text on orange.
		try {
			Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			if (btn != null) {
				btn.setTextColor(getResources().getColor(android.R.color.white));
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orange));
					btn.setTextColor(getResources().getColor(android.R.color.black));
				} else {
					btn.setBackgroundResource(R.drawable.bg_orange);
				}
			}
			btn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			if (btn != null) {
				btn.setTextColor(getResources().getColor(android.R.color.white));
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green));
				} else {
					btn.setBackgroundResource(R.drawable.bg_green);
				}
			}
		} catch (Exception e) {
		}
	}

	public void report(final String qid, final String report) {
		final DownloadWebpageTask internet_access = new DownloadWebpageTask();
		if (internet_access.isConnected(this)) {

			// Sent as the device field, together with the question id, the fixed type "report" and
			// the user's text.
			final String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// Replaces the handler field; the test download already received its own handler when
			// it started.
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// A failed request hands on an empty body, and the report is not kept.
					if ("".equals(msg.getData().getString("RESPONSE")))
						helper.toast("Can not connect to server, please try again.");
					else
						helper.toast(R.string.thanks_for_reporting);
				}
			};
			internet_access.setHandle(handler);
			new Thread() {
				@Override
				public void run() {
					try {
						ArrayList<String[]> params = new ArrayList<String[]>();
						String[] s = new String[] { "q_id", qid };
						params.add(s);
						s = new String[] { "device", android_id };
						params.add(s);
						s = new String[] { "type", "report" };
						params.add(s);
						s = new String[] { "report", report };
						params.add(s);
						internet_access.setParams(params);
						// Checked again on the worker thread; if the connection is gone, the toast
						// is posted back to the UI thread.
						if (internet_access.isConnected(TestActivity.this)) {
							internet_access.execute("http://reports.example/english_grammar/android.php");
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									helper.toast(R.string.please_connect_internet_for_this);
								}
							});
						}
					} catch (Exception e) {
					}
				}
			}.start();
		} else {
			helper.toast(R.string.please_connect_internet_for_this);
		}
	}
	private com.facebook.ads.InterstitialAd interstitialAd;

	private void loadInterstitialAdDic() {
		// Only draws 0–35, which is 36 of 100, load the dictionary interstitial.
		int x = new Random().nextInt(100);
		if (x > 35) {
			return;
		}
		interstitialAd = new com.facebook.ads.InterstitialAd(this, AppConfig.KEY_FACE_POPUP_DICTIONARY);
		interstitialAd.setAdListener(this);
		interstitialAd.loadAd();
		// Stores a time 16 seconds ahead under nextShowAd.
		helper.setLongPref("nextShowAd", System.currentTimeMillis() + 16000);
	}

	private void loadInterstitialAd() {
		interstitialAd = new com.facebook.ads.InterstitialAd(this, AppConfig.KEY_FACE_POPUP);
		interstitialAd.setAdListener(this);
		interstitialAd.loadAd();
		helper.setLongPref("nextShowAd", System.currentTimeMillis() + 16000);
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		// After an interstitial closes, nextShowAd moves to 40 seconds ahead.
		helper.setLongPref("nextShowAd", System.currentTimeMillis() + 40000);
	}

	@Override
	public void onError(Ad ad, AdError error) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Shows the last created interstitial, since each load replaces this field.
		interstitialAd.show();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

}
