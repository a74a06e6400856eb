package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad type: the ad service can't be had here, so no ad is
 * ever loaded or shown.
 */
public interface Ad {
}
