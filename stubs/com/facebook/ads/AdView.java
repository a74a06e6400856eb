package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Facebook Audience Network's banner view: the ad service can't be had here, so the
 * banner never loads an ad and stays hidden.
 */
public class AdView extends View implements Ad {
    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void destroy() {
    }
}
