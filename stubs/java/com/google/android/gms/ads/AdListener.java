/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry serves: ad services
 * are not rebuilt here. The app's listeners extend it; no ad ever loads, so none of its callbacks is called.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }
}
