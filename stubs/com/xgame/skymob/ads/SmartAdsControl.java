// Stand-in for the skymob ad SDK's interstitial control: loads nothing; showing reports
// "failed" to SkyStart.adsListener.
package com.xgame.skymob.ads;

import android.app.Activity;
import android.util.Log;

import com.xgame.skymob.SkyStart;

public final class SmartAdsControl {

    public static void loadIntersAds(String placement, Activity activity) {
        Log.i("skymob", "load interstitial " + placement);
    }

    public static void showIntersAds(String placement, Activity activity) {
        Log.i("skymob", "interstitial " + placement + ": " + SkyStart.NO_AD);
        if (SkyStart.adsListener != null) {
            SkyStart.adsListener.OnFailedListener("none", placement, SkyStart.NO_AD);
        }
    }
}
