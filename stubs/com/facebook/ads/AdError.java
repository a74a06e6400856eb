package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError, the failure an ad request reports. With no ad
 * service here, none is ever made.
 */
public class AdError {
}
