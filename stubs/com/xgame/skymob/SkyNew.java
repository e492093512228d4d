// Stand-in for the skymob ad SDK's start call: nothing to fetch, so the start-up listener is
// told at once that loading has finished.
package com.xgame.skymob;

import android.app.Activity;
import android.util.Log;

public final class SkyNew {

    public static void start(Activity activity) {
        Log.i(SkyStart.TAG, "start " + activity.getClass().getName());
        if (SkyStart.cleanLoadListener != null) {
            SkyStart.cleanLoadListener.OnFinishedListener();
        }
    }
}
