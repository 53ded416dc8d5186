/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves: ad
 * services are not rebuilt here. loadAd fetches nothing, so the listener hears nothing; show shows nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public void show() {
    }
}
