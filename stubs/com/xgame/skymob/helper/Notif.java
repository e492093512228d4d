// Stand-in for the skymob ad SDK's exit notice: no ads, just an exit question that finishes
// the activity when confirmed.
package com.xgame.skymob.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class Notif {

    public static void showEndNotif(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
