package com.melnovio.fast.clean.util;

import android.util.Log;

/**
 * Debug log. Messages go to logcat at debug level under the caller's tag.
 */
public final class Logger {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
