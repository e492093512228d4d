// Stand-in for the skymob ad SDK's banner: no banner is shown; the banner listener hears
// that loading failed.
package com.xgame.skymob.ads;

import android.app.Activity;

import com.xgame.skymob.SkyStart;
import com.xgame.skymob.helper.BannerAdsListener;

public final class SmartBanner {

    public SmartBanner(Activity activity) {
    }

    public void loadAds() {
        BannerAdsListener listener = SkyStart.getBannerAdsListener();
        if (listener != null) {
            listener.OnFailedListener(SkyStart.NO_AD);
        }
    }
}
