// Stand-in for the yeahmobi ad SDK's offer loader (obfuscated name e). No ad server is asked:
// a() hands the listener, on the main thread, the offers a test gave setOffers, or an empty
// list.
package com.yeahmobi.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class e {
    private static List offers = new ArrayList();

    private long bValue;
    private long aValue;
    private int count;
    private j listener;

    public e(Context context) {
    }

    public static void setOffers(List testOffers) {
        offers = testOffers;
    }

    public void b(long value) {
        bValue = value;
    }

    public void a(long value) {
        aValue = value;
    }

    public void b() {
    }

    public void a(j listener) {
        this.listener = listener;
    }

    public void a(int count) {
        this.count = count;
    }

    public void a() {
        Log.i("yeahmobi", "load offers " + bValue + "/" + aValue + " count " + count + ": "
                + offers.size() + " (stand-in SDK)");
        final List result = new ArrayList(offers);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(result);
            }
        });
    }
}
