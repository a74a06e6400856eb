package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' full-screen ad: the ad service can't be had here, so the ad is
 * never loaded and show() does nothing.
 */
public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
