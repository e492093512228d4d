// Stand-in for the yeahmobi ad SDK's offer wrapper (obfuscated name b): holds one offer f;
// impression (c) and click-through (b) are only logged, nothing is reported or opened.
package com.yeahmobi.android.http;

import android.content.Context;
import android.util.Log;

public class b_2 {
    private f offer;

    public b_2(Context context) {
    }

    public void a(f offer) {
        this.offer = offer;
    }

    public f a() {
        return offer;
    }

    public void c() {
        Log.i("yeahmobi", "impression " + offer.m());
    }

    public void b() {
        Log.i("yeahmobi", "click " + offer.m());
    }
}
