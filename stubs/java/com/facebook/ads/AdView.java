/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves: ad
 * services are not rebuilt here. An empty container: loadAd fetches nothing and loads no ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
