/*
 * Entry screen that registers SDK callbacks, starts the SDK with SkyNew.start, and opens
 * DetailActivity from a button. A banner ad is loaded and the app view tracked only after the SDK
 * reports its clean load finished. The banner listener's callbacks are all empty. Back shows an
 * end notification instead of closing, and onResume forwards to SkyStart.onResumeDA.
 */
package com.test.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ads.acb.vcb.pro.R;
import com.xgame.skymob.SkyNew;
import com.xgame.skymob.SkyStart;
import com.xgame.skymob.ads.SmartBanner;
import com.xgame.skymob.helper.BannerAdsListener;
import com.xgame.skymob.helper.CleanLoadListener;
import com.xgame.skymob.helper.GATracker;
import com.xgame.skymob.helper.Notif;

public class MainActivity extends Activity{
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish this activity.
        Notif.showEndNotif(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_main);

        // Registered before SkyNew.start is called below. The banner is created in this callback,
        // not directly in onCreate.
        SkyStart.setCleanLoadListener(new CleanLoadListener() {
            @Override
            public void OnFinishedListener() {
                new SmartBanner(MainActivity.this).loadAds();
                GATracker.trackAppView(MainActivity.this);
            }

            @Override
            public void OnErrorListener() {
            }

            @Override
            public void OnFinishedExcuteListener() {
            }
        });

        SkyStart.setBannerAdsListener(new BannerAdsListener() {
            @Override
            public void OnLoadedListener() {
            }

            @Override
            public void OnDismissListener() {
            }

            @Override
            public void OnFailedListener(String error) {
            }

            @Override
            public void OnOpendListener() {
            }
        });

        SkyNew.start(this);

        // The button found by id action_settings opens the detail screen and logs the move.
        Button btn = (Button)findViewById(R.id.action_settings);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this,DetailActivity.class);
                startActivity(intent);
                GATracker.trackEvent(MainActivity.this,"Main Screen","Screen Follow","main to detail",MainActivity.this.getPackageName());
            }
        });



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards each resume of this screen to the SDK.
        SkyStart.onResumeDA();
    }
}
