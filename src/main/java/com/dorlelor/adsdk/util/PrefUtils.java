/*
 * Reads a long from the app's private preference file adsdk_prefs, returning defValue when the key
 * is absent.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;

public class PrefUtils {
	private static final String PREFS_NAME = "adsdk_prefs";

	public static long getLong(Context context, String key, long defValue) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getLong(key, defValue);
	}
}
