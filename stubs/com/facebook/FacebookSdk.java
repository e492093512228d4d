// Stand-in for the Facebook Android SDK entry point (com.facebook:facebook-android-sdk).
// The real SDK needs an app id and Facebook's servers; this one only logs.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }
}
