package com.jallato.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the ad service, which is not rebuilt here: each call is only noted in the log.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    private final String owner;

    public AdManager(Activity activity) {
        owner = activity.getClass().getSimpleName();
    }

    private void note(String call) {
        Log.i(TAG, owner + ": " + call);
    }

    public void initInterstitial() {
        note("initInterstitial");
    }

    public void loadInterstitial() {
        note("loadInterstitial");
    }

    public void restoreState(Bundle savedInstanceState) {
        note("restoreState");
    }

    public void loadBanner() {
        note("loadBanner");
    }

    public void loadAds() {
        note("loadAds");
    }

    public void showAd() {
        note("showAd");
    }

    public void showSecondaryAd() {
        note("showSecondaryAd");
    }

    public void showInterstitial() {
        note("showInterstitial");
    }
}
