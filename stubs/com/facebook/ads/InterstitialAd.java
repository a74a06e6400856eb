package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's full-screen ad: the ad service can't be had here, so it
 * is never loaded and showing it does nothing.
 */
public class InterstitialAd implements Ad {
    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
