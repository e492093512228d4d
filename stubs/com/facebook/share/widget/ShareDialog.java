// Stand-in for the Facebook SDK's ShareDialog: nothing is posted to Facebook. show() keeps
// the content it was handed (getLastShown) and logs it, so a run can see what was shared.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private static ShareLinkContent lastShown;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        lastShown = content;
        Log.i("ShareDialog", "share: " + content.getContentTitle() + " | "
                + content.getContentDescription() + " | " + content.getContentUrl());
    }

    public static ShareLinkContent getLastShown() {
        return lastShown;
    }
}
