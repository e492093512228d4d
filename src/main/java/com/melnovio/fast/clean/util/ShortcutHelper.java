/*
 * Builds a launcher shortcut request: an ACTION_MAIN intent aimed at an activity of this package,
 * wrapped in a broadcast that carries the shortcut's label, icon resource and that intent.
 * addShortcut is the same call under another name.
 */
package com.melnovio.fast.clean.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ads.acb.vcb.pro.R;

public final class ShortcutHelper {

	/**
	 * Asks the launcher to put a home-screen shortcut to the named activity of this app.
	 */
	public static void createShortcut(Context context, String activityClassName) {
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		// The class name is paired with this app's own package, so only this app's activities can
		// be targeted.
		shortcutIntent.setComponent(new ComponentName(context.getPackageName(), activityClassName));

		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.shortcut_name));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.shortcut_boost));
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// False asks the launcher not to add a second copy of an existing shortcut.
		intent.putExtra("duplicate", false);
		context.sendBroadcast(intent);
	}

	public static void addShortcut(Context context, String activityClassName) {
		createShortcut(context, activityClassName);
	}

}
