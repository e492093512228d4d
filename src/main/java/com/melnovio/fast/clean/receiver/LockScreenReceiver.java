package com.melnovio.fast.clean.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin component of LockScreenActivity. Its policy (force-lock) is in
 * res/xml/lock_screen_admin.xml.
 */
public class LockScreenReceiver extends DeviceAdminReceiver {

}
