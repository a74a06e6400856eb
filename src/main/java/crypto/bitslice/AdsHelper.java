package crypto.bitslice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's ads, and the values handed from a screen that saves or picks an image to
 * Share_activity.
 */
public class AdsHelper {
    /** The folder under external storage that saved drawings go to and My Creations lists. */
    public static String appTitle = "Drawings";

    public static String adMobNativeId = "";

    public static InterstitialAd adMobInterstitial;
    public static AdView facebookBanner;

    /** The image Share_activity shows. */
    public static Bitmap previewBitmap;

    /** The path of the image file Share_activity sends. */
    public static String shareUrl;
    public static Uri shareUri;

    public static void loadAdMobInterstitial(Context context, String adUnitId) {
        adMobInterstitial = new InterstitialAd(context);
        adMobInterstitial.setAdUnitId(adUnitId);
    }

    public static void showFacebookBanner(Activity activity, RelativeLayout container) {
        facebookBanner = new AdView(activity);
        container.addView(facebookBanner);
    }

    /** No native ad ever loads, so its container is hidden. */
    public static void loadNativeSmall(Activity activity, LinearLayout container) {
        container.setVisibility(View.GONE);
    }
}
