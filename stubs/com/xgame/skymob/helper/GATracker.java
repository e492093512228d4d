// Stand-in for the skymob ad SDK's analytics tracker: events and screens are only logged.
package com.xgame.skymob.helper;

import android.content.Context;
import android.util.Log;

public final class GATracker {
    private static final String TAG = "GATracker";

    public static void trackAppView(Context context) {
        Log.i(TAG, "app view " + context.getPackageName());
    }

    public static void trackScreenView(Context context, String screenName) {
        Log.i(TAG, "screen view " + screenName);
    }

    public static void trackEvent(Context context, String category, String action,
            String label, String value) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label + " / " + value);
    }
}
