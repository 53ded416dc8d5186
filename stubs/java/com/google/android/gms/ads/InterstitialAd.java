/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry serves: ad services
 * are not rebuilt here. loadAd fetches nothing, isLoaded is false and show shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
