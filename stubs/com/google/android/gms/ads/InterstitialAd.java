/*
 * Stand-in for the ad service (com.google.android.gms.ads), which is not rebuilt here: no network,
 * no ads. It only lets the app's ad calls run. See README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that is loaded as soon as it is asked for, and that closes as soon as it is
 * shown: show() calls onAdClosed, and the ad must be loaded again before it shows again.
 */
public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
