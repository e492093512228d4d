package com.melnovio.fast.clean.util;

import android.content.Context;

import com.ads.acb.vcb.pro.R;

public final class DisplayUtil {

    /**
     * Height in pixels of the tab indicator under the app manager's tabs.
     */
    public static int getIndicatorHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.tab_indicator_height);
    }
}
