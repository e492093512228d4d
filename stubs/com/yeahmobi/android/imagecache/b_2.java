// Stand-in for the yeahmobi ad SDK's image loader (obfuscated name b): no network, so the
// ImageView is left as it is; the requested URL is only logged.
package com.yeahmobi.android.imagecache;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

public class b_2 {

    public b_2(Context context) {
    }

    public void a(String url, ImageView imageView) {
        Log.i("yeahmobi", "image " + url);
    }
}
