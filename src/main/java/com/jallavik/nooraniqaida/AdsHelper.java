/*
 * Wraps Google Mobile Ads for the app: a banner shown inside a caller's RelativeLayout, and one
 * interstitial kept in a static field. For banners, showBanner checks connectivity with isOnline.
 * It then either calls displayBanner, which makes the layout visible and runs loadBanner, or calls
 * hideBanner, which empties and collapses the layout. loadBanner sizes an adaptive banner from the
 * layout's width through getAdSize. For interstitials, loadInterstitialAd fills interstitialAd
 * asynchronously, and showInterstitial shows it only once that callback has stored an ad. All
 * state is static, so every caller shares the same unit ids and the same interstitial.
 */
package com.jallavik.nooraniqaida;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdsHelper {

    /**
     * Read on every loadBanner call, so a new value takes effect on the next banner loaded.
     */
    public  static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";


    /**
     * Read when loadInterstitialAd builds its request, so assign it before that call.
     */
    public  static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

     /**
      * Set only by the load callbacks: the loaded ad on success, null on failure. It stays null
      * until a load has finished, and showInterstitial checks for that.
      */
     public static InterstitialAd interstitialAd;

    /**
     * Starts SDK initialization, whose completion listener does nothing, and then the load, back
     * to back. The method returns at once and the outcome arrives later through one of the two
     * callbacks.
     */
    public static void loadInterstitialAd(@NonNull final Context requestContext) {
        MobileAds.initialize(requestContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(requestContext, interstitialAdUnitId,adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("******",loadAdError.getMessage());
                        interstitialAd=null;

                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;

                        Log.i("***","onAdLoaded");

                    }
                });
    }
    /**
     * Gives an anchored adaptive banner size for the current orientation, matched to the layout's
     * width.
     */
    private static AdSize getAdSize(Activity activity, RelativeLayout layout) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = layout.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to density-independent units, the unit the adaptive size call takes. For
        // example, a 1080 px wide layout at density 2.625 gives 1080 / 2.625 = 411.4, which the
        // cast cuts to 411.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
    /**
     * Removes any ad view and sets the layout to GONE so it takes no space. Exceptions are printed
     * rather than thrown.
     */
    public static final void hideBanner( RelativeLayout layout) {
        try {
            layout.removeAllViews();
            if (layout.getVisibility()!=View.GONE)
                layout.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * True only when there is an active network that reports both connected and available. With no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }
    /**
     * Looser than isOnline: it scans every network the manager reports and returns true as soon as
     * one is connected or still connecting. A null manager or a null list gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm= (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
        if (allNetworkInfo != null) {
            for (int i = 0; i < allNetworkInfo.length; i++) {
                if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED
                        || allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each call builds a new AdView and replaces whatever the layout held. The view is added
     * before getAdSize runs, so the size follows the layout's width at that moment.
     */
    public static final void loadBanner(Activity activity, RelativeLayout layout) {
        try {
            final BaseAdView adView = new AdView(activity);
            adView.setAdUnitId(bannerAdUnitId);

            layout.removeAllViews();
            layout.addView(adView);

            AdSize adSize = getAdSize(activity, layout);
            adView.setAdSize(adSize);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Initializes the SDK on every call, then shows or hides the banner depending on isOnline.
     */
    public static void showBanner(final Activity activity, RelativeLayout layout ) {
        try {
            MobileAds.initialize(activity);
            if (isOnline(activity))
                displayBanner(activity, layout);
            else
                hideBanner(layout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * When the layout was not visible, loading is posted so that it runs after the layout has been
     * laid out visibly. That way getAdSize reads a real width. A layout that is already visible
     * loads at once.
     */
    public static final void displayBanner(final Activity activity, final RelativeLayout layout) {
        try {
            if (layout.getVisibility() != View.VISIBLE) {
                layout.setVisibility(View.VISIBLE);
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner(activity, layout);
                    }
                });
            }else{
                loadBanner(activity, layout);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }
    /**
     * Shows the stored interstitial once a load has completed; otherwise it only logs.
     */
    public static void showInterstitial(@NonNull Activity activity) {
        if (interstitialAd != null) {
            Log.d("#######", "showIntestitialAds: ");
            interstitialAd.show(activity);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }

    }

}
