// Stand-in for the skymob ad SDK's static entry (com.xgame.skymob). No ads are served: an
// interstitial request reports "failed" to adsListener, so the app's close paths still run.
package com.xgame.skymob;

import android.app.Activity;
import android.util.Log;

import com.xgame.skymob.helper.AdsListener;
import com.xgame.skymob.helper.BannerAdsListener;
import com.xgame.skymob.helper.CleanLoadListener;

public final class SkyStart {
    static final String TAG = "skymob";
    public static final String NO_AD = "no ad (stand-in SDK)";

    public static AdsListener adsListener;
    static CleanLoadListener cleanLoadListener;
    static BannerAdsListener bannerAdsListener;

    public static void setCleanLoadListener(CleanLoadListener listener) {
        cleanLoadListener = listener;
    }

    public static void setBannerAdsListener(BannerAdsListener listener) {
        bannerAdsListener = listener;
    }

    public static BannerAdsListener getBannerAdsListener() {
        return bannerAdsListener;
    }

    public static void loadAndShowIntersAd(String placement, Activity activity) {
        Log.i(TAG, "interstitial " + placement + ": " + NO_AD);
        if (adsListener != null) {
            adsListener.OnFailedListener("none", placement, NO_AD);
        }
    }

    public static void onResumeDA() {
        Log.i(TAG, "onResumeDA");
    }
}
