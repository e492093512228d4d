package com.melnovio.fast.clean.imlucky;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the last downloaded offer list (a JSON array) in the default preferences.
 */
public final class AdJsonStore {

	public static String getAdJson(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("adjson_string", "");
	}

	public static void setAdJson(Context context, String json) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("adjson_string", json).commit();
	}

}
