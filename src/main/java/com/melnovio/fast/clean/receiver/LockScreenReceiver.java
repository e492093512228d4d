package com.melnovio.fast.clean.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.melnovio.fast.clean.activity.LockScreenActivity;

/**
 * Device admin component of LockScreenActivity. Its policy (force-lock) is in
 * res/xml/lock_screen_admin.xml. Once admin is granted it opens LockScreenActivity to lock at once.
 */
public class LockScreenReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        context.startActivity(new Intent(context, LockScreenActivity.class).putExtra("from_receiver", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
