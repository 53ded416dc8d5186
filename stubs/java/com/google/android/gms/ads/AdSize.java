/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry serves: ad services
 * are not rebuilt here. Only the banner size the app asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
