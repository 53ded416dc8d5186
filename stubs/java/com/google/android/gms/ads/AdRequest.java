/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry serves: ad services
 * are not rebuilt here. A request is built and never sent.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
