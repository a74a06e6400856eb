package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's interstitial listener: the callbacks an ad would send.
 * With no ad service here, none of them is ever called.
 */
public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
