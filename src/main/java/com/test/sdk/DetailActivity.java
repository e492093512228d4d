/*
 * Shows a screen that opens with one interstitial ad and closes only after a second ad placement
 * is dismissed or fails. onCreate loads both placements and registers a listener in the static
 * SkyStart.adsListener. onBackPressed shows the "back_to_menu" ad instead of finishing, and that
 * listener's callbacks call finish.
 */
package com.test.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.ads.acb.vcb.pro.R;
import com.xgame.skymob.SkyStart;
import com.xgame.skymob.ads.SmartAdsControl;
import com.xgame.skymob.helper.AdsListener;
import com.xgame.skymob.helper.GATracker;

public class DetailActivity extends Activity{
    private AdsListener adsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        SkyStart.loadAndShowIntersAd("play_game",this);
        SmartAdsControl.loadIntersAds("back_to_menu",this);

        SkyStart.adsListener=adsListener=new AdsListener() {
            @Override
            public void OnOpendListener(String adsname, String placement) {
            }

            @Override
            public void OnDismissListener(String adsname, String placement) {
                // Only the back placement ends the screen; callbacks for "play_game" leave it
                // open.
                if(placement.equalsIgnoreCase("back_to_menu")){
                    DetailActivity.this.finish();
                }
            }

            @Override
            public void OnFailedListener(String adsname, String placement, String error) {
                // A failed ad also finishes, so back still works when no ad can be shown.
                if(placement.equalsIgnoreCase("back_to_menu")){
                    DetailActivity.this.finish();
                }
            }
        };

        GATracker.trackScreenView(this,"Detail Screen");

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field would otherwise keep this finished screen.
        if(SkyStart.adsListener==adsListener){
            SkyStart.adsListener=null;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finishing waits for the listener's dismiss or failure
        // callback.
        SmartAdsControl.showIntersAds("back_to_menu",this);
        GATracker.trackEvent(this,"Detail Screen","Screen Follow","detail to main",this.getPackageName());

    }
}
