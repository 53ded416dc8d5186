package cysanex.com.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import java.io.File;

import cysanex.com.fullenglishgrammartest.DetaiActivity;
import cysanex.com.fullenglishgrammartest.ListLessonsActivity;
import cysanex.com.fullenglishgrammartest.MyApp;
import cysanex.com.fullenglishgrammartest.R;

/**
 * Wraps one activity for toasts, preferences, store links and icons. pref and editor are static
 * and shared by every instance, so each method reassigns them before use.
 */
public class TrungstormsixHelper {
	private static SharedPreferences pref;
	private static SharedPreferences.Editor editor;
    private Activity tsActivity;


	/**
	 * All constructors only store the activity. The subtype overloads are chosen ahead of the
	 * Activity one for those classes.
	 */
	public TrungstormsixHelper(DetaiActivity activity) {
		tsActivity=activity;
	}
	public TrungstormsixHelper(ListLessonsActivity activity) {
		tsActivity=activity;
	}
	public TrungstormsixHelper(Activity activity) {
		tsActivity=activity;
	}
    public void setActivity(Activity activity) {
        this.tsActivity = activity;
    }
    /**
	 * method chung toast
	 * @param mes
	 */
	public void toast(String mes){
		                // The toast parent is looked up in the current activity's layout. This
		                // string overload uses LENGTH_SHORT.
		                LayoutInflater inflater = tsActivity.getLayoutInflater();
		                View layout = inflater.inflate(R.layout.toast,
		                                (ViewGroup) tsActivity.findViewById(R.id.toast_layout_root));
		     
		                TextView text = (TextView) layout.findViewById(R.id.text);
		                text.setText(mes);
		     
		                Toast toast = new Toast(tsActivity.getApplicationContext());
		                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
		                toast.setDuration(Toast.LENGTH_SHORT);
		                toast.setView(layout);
		                toast.show();
	}
	/**
	 * method chung toast
	 * @param resId
	 */
	public void toast(Integer resId){
		                // Same layout as the string overload, but shown with LENGTH_LONG.
		                LayoutInflater inflater = tsActivity.getLayoutInflater();
		                View layout = inflater.inflate(R.layout.toast,
		                                (ViewGroup) tsActivity.findViewById(R.id.toast_layout_root));
		     
		                TextView text = (TextView) layout.findViewById(R.id.text);
		                text.setText(resId);
		     
		                Toast toast = new Toast(tsActivity.getApplicationContext());
		                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
		                toast.setDuration(Toast.LENGTH_LONG);
		                toast.setView(layout);
		                toast.show();
	}
	/**
     * Method getBgResource
     * Tạo hiệu ứng click cho drawable
     * @return drawable
     */
    @SuppressLint("DefaultLocale")
    public Drawable getBgResource(int pos) {
	int osVersion = Build.VERSION.SDK_INT;
	int[] color = {0xFF000000, 0xFF000000};
		// Positions 0 and 20 get fixed colours and are checked before the modulo, so 20 does not
		// cycle to 20 % 6 = 2. Any other position cycles by pos % 6, e.g. 6 gives 0 and 13 gives
		// 1. A negative pos leaves a negative remainder (-1 % 6 = -1) and gets the plain bg_row
		// drawable.
		switch (pos) {
		case 0:

			color[0] = 0xff00b8f0;
			color[1] = 0xff00b8f0;
			break;
		case 20:
			color[0] = 0xffd05d5c;
			color[1] = 0xffd05d5c;
			break;
		default:
            pos = pos % 6;
            switch (pos) {
                case 0:
                    color[0] = 0xff82b24a;
                    color[1] = 0xff79ad3d;
                    break;
                case 1:
                    color[0] = 0xff223ecf;
                    color[1] = 0xff223eff;
                    break;
                case 2:
                    color[0] = 0xff406bba;
                    color[1] = 0xff3865b7;
                    break;
                case 3:
                    color[0] = 0xff2da4c4;
                    color[1] = 0xff2da4c4;
                    break;
                case 4:
                    color[0] = 0xff29b8e5;
                    color[1] = 0xff29b8e5;
                    break;
                case 5:
                    color[0] = 0xff1abc9c;
                    color[1] = 0xff1abc9c;
                    break;
                case 7:
                    color[0] = 0xff000000;
                    color[1] = 0xff717171;
                    break;
                default:
                    return tsActivity.getResources().getDrawable(R.drawable.bg_row);
            }

		}
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				color);
		GradientDrawable gradientDrawablePressed = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				color);
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the empty catch-all set must
		// stay last. Pressed and focused show the same colours with the gradient direction
		// flipped.
		states.addState(new int[] { android.R.attr.state_pressed },
				gradientDrawablePressed);
		states.addState(new int[] { android.R.attr.state_focused },
				gradientDrawablePressed);
		states.addState(new int[] {}, gradientDrawable);
		return states;
	}
	public void setLongPref(String data, Long value) {
		// Every preference method uses one private file named after the package. The static ones
		// reach it through MyApp, so both sides read and write the same values.
		pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putLong(data, value);
		// commit() writes to disk synchronously on the calling thread, and its boolean result is
		// ignored.
		editor.commit();
	}
	public Long getLongPref(String data) {
		pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Context.MODE_PRIVATE);
		// A missing key returns 0L. isShowPopup relies on this when nextShowAd has never been set.
		return pref.getLong(data, 0L);
	}
	/**
	 * method chung save Int preference
	 * @param data
	 * @param value
	 */
	public void setIntPref(String data, int value) {
		pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putInt(data, value);
		editor.commit();
	}
	/**
	 * method chung load Int preference
	 * @param data
	 */
	public int getIntPref(String data) {
		pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Context.MODE_PRIVATE);
		return pref.getInt(data, 0);
	}
	/**
	 * method chung load Int preference
	 * @param data
	 * @param def
	 */
	public int getIntPref(String data, int def) {
		pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Context.MODE_PRIVATE);
		return pref.getInt(data, def);
	}
	/**
	 * method chung save String preference
	 * @param data
	 * @param value
	 */
	public void setPrefString(String data, String value) {
		pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString(data, value);
		editor.commit();
	}
	/**
	 * method static chung save String preference
	 * @param data
	 * @param value
	 */
	public static void setStringPref(String data, String value) {
		pref = MyApp.getInstance().getSharedPreferences(MyApp.getInstance().getPackageName(), Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString(data, value);
		editor.commit();
	}
	/**
	 * method static chung load String preference
	 * @param data
	 * @param def
	 */
	public static String getStringPref(String data, String def) {
		pref = MyApp.getInstance().getSharedPreferences(MyApp.getInstance().getPackageName(), Context.MODE_PRIVATE);
		return pref.getString(data, def);
	}
	/**
	 * method chung load String preference
	 * @param data
	 */
	public String getStringPref(String data) {
		pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Context.MODE_PRIVATE);
		// Returns null when the key is absent.
		return pref.getString(data, null);
	}
	/**
	 * method chung load String preference
	 * 
	 * @param name
	 */
	public String getprefString(String name) {
		pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Context.MODE_PRIVATE);
		String value = pref.getString(name, null);
		return value;
	}
	/**
	 * method chung load String preference
	 * @param name
	 * @param def
	 */
	public String getprefString(String name, String def) {
		pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Context.MODE_PRIVATE);
		String value = pref.getString(name, def);
		return value;
	}
	/**
	 * method chung save Floát preference
	 * @param data
	 * @param value
	 */
	public void setFloatPref(String data, float value) {
		pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putFloat(data, value);
		editor.commit();
	}
	/**
	 * method chung load Floát preference
	 * @param data
	 * @param def
	 */
	public float getFloatPref(String data, float def) {
		pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Context.MODE_PRIVATE);
		return pref.getFloat(data, def);
	}
	/**
	 * method chung clear all preference
	 */
	public void clearPreference() {
		pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Context.MODE_PRIVATE);
		editor = pref.edit();
		// Removes every key in the file, including nextShowAd, so the pro popup becomes due again.
		editor.clear();
		editor.commit();
		
	}
	/**
	 * method chung chuyen chu dau cau
	 * @param text
	 */
	public static String firstUpperCase(String text){
		// "abc" becomes "Abc" and only the first char changes. A null or empty text throws inside
		// the try and returns "".
		String result = "";
		try {
			StringBuilder str = new StringBuilder(text);
			char ch = str.charAt(0);
			char ch2 = Character.toUpperCase(ch);
			str.setCharAt(0, ch2);
			result = str.toString();
		} catch (NullPointerException e) {
			
		} catch (Exception e){
			
		}
		return result;
	}
	/**
	 * method chung mo trang ung dung khac
	 */
	public void otherApps(){
		try {
			// The market scheme is tried first, and the web URL is used only when no activity
			// handles it.
			tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Sample+Studio")));
		} catch (ActivityNotFoundException anfe) {
			tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Publisher")));
		}
	}
	/**
	 * method chung mo ung dung khac
	 * @param packageName
	 */
	public void gotoApp(String packageName){
		// Installed apps are launched directly; otherwise their store page opens.
		if (!isAppInstalled(packageName)){//neu chua cai
			try {
				tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
			} catch (ActivityNotFoundException anfe) {
				tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
			}
		}else {
			// Not null here, because isAppInstalled just made the same call and got a non-null
			// result.
			Intent i = tsActivity.getPackageManager().getLaunchIntentForPackage(packageName);
			tsActivity.startActivity(i);
		}
	}
	/**
	 * method chung rate sao
	 * @param packageName
	 */
	public void rateUs(String packageName){
		try {
			tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		}
		catch (ActivityNotFoundException anfe) {
			tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
	/**
	 * method chung rate sao khi thoat ung dung
	 * @param packageName
	 */
	public void rateUsFinish(String packageName){
		// The positive button opens the store without finishing. Only the negative button finishes
		// the activity. Closing with back dismisses just the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(tsActivity,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.rate_5_stars_title)
				.setIcon(R.mipmap.ic_launcher)
				.setMessage(R.string.rate_5_stars_content)
				.setPositiveButton(R.string.rate_5_stars_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						rate();
					}
				})
				.setNegativeButton(R.string.rate_5_stars_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						tsActivity.finish();
					}
				})
				.show();
	}
	/**
	 * method chung rate sao
	 */
	public void rate(){
		try {
			// Rates this app itself, using its own package name rather than a passed one.
			tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + tsActivity.getPackageName())));
		}
		catch (ActivityNotFoundException anfe) {
			tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + tsActivity.getPackageName())));
		}
	}
	/**
	 * method chung kiem tra đã cài app khác hay chưa
	 * @param packageName
	 */
	public boolean isAppInstalled(String packageName) {
		// An app counts as installed only if it has a launch intent, so an installed package
		// without a launcher activity returns false.
		return tsActivity.getPackageManager().getLaunchIntentForPackage(packageName)!=null;
	}
	/**
	 * method chung để hiển thị ad hay không
	 */
	public boolean isShowAd() {
		// Offline means no ads, whether or not the app is pro.
		if (!isInternetConnected()) {
			return false;
		}else{
			return !AppConfig.IS_PRO;
		}
	}
	/**
	 * method chung để hiển thị popup mua pro hay không
	 */
	public boolean isShowPopup() {
		if (!isInternetConnected()) {
			return false;
		}else{
			if (AppConfig.IS_PRO) {
				return false;
			} else {
				Long now = System.currentTimeMillis();
				// nextShowAd is an absolute epoch time in ms. The popup is due once now reaches
				// it.
				Long showad = getLongPref("nextShowAd");
				// neu mo lan dau thi nextShowAd=0 nen se show popup
				if (now >= showad) {
					return true;
				}else {
					return false;
				}
			}
		}
	}
	/**
	 * Takes an absolute time, not a duration. For example, now + 86_400_000 hides the popup for
	 * one day.
	 */
	public void setisShowAd(Long milisec){
		setLongPref("nextShowAd", milisec);
	}
	/**
	 * method chung lấy đường dẫn tới thư mục lưu trữ của ứng dụng
	 */
	public String getFileDir() {
		File file;
		String state = Environment.getExternalStorageState();
		// Uses the app's external files dir when the media is mounted, otherwise internal storage.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// We can read and write the media
			file = tsActivity.getExternalFilesDir(null);
		} else {
			file = tsActivity.getFilesDir();
		}
		return file.toString();
	}
	/**
	 * Method isInternetConnected
	 * Kiểm tra truy cập được internet hay không?
	 * @return result
	 */
	public boolean isInternetConnected() {
		boolean flag = false;
		try {
			// Any exception is logged and reported as not connected.
			ConnectivityManager connec = (ConnectivityManager)tsActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				flag = true;
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return flag;
	}
	/**
	 * method chung kiểm tra đang dùng wifi
	 */
	public boolean isWifi() {
		ConnectivityManager connManager;
		NetworkInfo mWifi;
		NetworkInfo m3G;
		try {
			connManager = (ConnectivityManager) tsActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			m3G = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Only the wifi network decides the result. Any exception, such as a null wifi
			// NetworkInfo, yields false.
			if (mWifi.isConnected()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

	}
	/**
	 * Tạo hiệu ứng 2 state cho 1 icon tại icon truyền vào với ki tự thường
	 * @param resId
	 * @param colorId
	 */
	public StateListDrawable createIcon(IIcon resId, int sizeDp, int colorId) {
		// Pressed uses the accent colour. The default state is a clone recoloured with colorId, so
		// the pressed drawable stays unchanged. colorId goes straight to color(), so it must be a
		// resolved colour int.
		IconicsDrawable iconicsDrawablePress = new IconicsDrawable(tsActivity, resId).sizeDp(sizeDp).color(tsActivity.getResources().getColor(R.color.accent)).contourWidthDp(1);
		StateListDrawable stateList = new StateListDrawable();
		stateList.addState(new int[] { android.R.attr.state_pressed },
				iconicsDrawablePress);
		stateList.addState(
				new int[] {},
				(iconicsDrawablePress.clone()).color(colorId));
		return stateList;
	}
	public StateListDrawable createIcon(IIcon resId, int sizeDp) {
		IconicsDrawable iconicsDrawablePress = new IconicsDrawable(tsActivity, resId).sizeDp(sizeDp).color(tsActivity.getResources().getColor(R.color.accent)).contourWidthDp(1);
		StateListDrawable stateList = new StateListDrawable();
		stateList.addState(new int[] { android.R.attr.state_pressed },
				iconicsDrawablePress);
		// Selected shares the pressed drawable. The default state is a recoloured clone in the
		// icons colour.
		stateList.addState(new int[] { android.R.attr.state_selected },
				iconicsDrawablePress);
		stateList.addState(
				new int[] {},
				(iconicsDrawablePress.clone()).color(tsActivity.getResources().getColor(R.color.icons)));
		return stateList;
	}
	/**
	 * method tao hieu ung 3 state cho icon
	 * @param resId
	 * @param resId2
	 */
	public StateListDrawable createIcon(IIcon resId, IIcon resId2, int sizeDp) {
		// Pressed swaps to resId2 in the player colour. Selected is resId in accent, and the
		// default is resId in the icons colour.
		IconicsDrawable iconicsDrawablePress = new IconicsDrawable(tsActivity, resId2).sizeDp(sizeDp).color(tsActivity.getResources().getColor(R.color.player)).contourWidthDp(1);
		IconicsDrawable iconicsDrawableNormal = new IconicsDrawable(tsActivity, resId).sizeDp(sizeDp).color(tsActivity.getResources().getColor(R.color.icons)).contourWidthDp(1);
		StateListDrawable stateList = new StateListDrawable();
		stateList.addState(new int[] { android.R.attr.state_pressed },
				iconicsDrawablePress);
		stateList.addState(new int[] { android.R.attr.state_selected },
				(iconicsDrawableNormal.clone()).color(tsActivity.getResources().getColor(R.color.accent)));
		stateList.addState(
				new int[] {},
				iconicsDrawableNormal);
		return stateList;
	}
    /**
     * Method getIconResource
     * Lấy icon của list icon
     * @return resource của icon
     */
    @SuppressLint("DefaultLocale")
    public int getIconResource(int pos) {
        // Only position 0 has an icon. Every other position returns 0, meaning no drawable.
        switch (pos) {
            case 0:

                return R.drawable.ic_newtips;
        }
		switch (pos) {
		case 7:

			return 0;
		case 8:

			return 0;
		case 9:

			return 0;
		case 11:

			return 0;
		case 12:

			return 0;

		default:
			break;
		}
		return 0;
	}
}
