package cysanex.com.helper;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import cysanex.com.fullenglishgrammartest.R;

/**
 * The AdMob listener the screens hand to their ads: a loaded banner shows the screen's ad area.
 */
public class AdHelper extends AdListener {
    private final Activity activity;
    private final boolean banner;

    public AdHelper(Activity activity, boolean banner) {
        this.activity = activity;
        this.banner = banner;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (banner) {
            activity.findViewById(R.id.adView).setVisibility(View.VISIBLE);
        }
    }
}
