package com.melnovio.fast.clean.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the cleaned amounts the main screen shows: the last clean in "last_clear_dirty" and the
 * running total in "total_clear_dirty" (default preferences, bytes). The junk screen writes those
 * itself after a full clean; recordClean and recordTotal keep its own record of every clean, full
 * or single-item, in "record_last_clean" and "record_total_clean".
 */
public final class CleanRecordUtils {

	public static void setLastCleanedMemory(Context context, long size) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("last_clear_dirty", size).commit();
	}

	public static void addTotalCleanedMemory(Context context, long size) {
		long total = PreferenceManager.getDefaultSharedPreferences(context).getLong("total_clear_dirty", 0);
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("total_clear_dirty", total + size).commit();
	}

	public static void recordClean(Context context, long size) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("record_last_clean", size).commit();
	}

	public static void recordTotal(Context context, long size) {
		long total = PreferenceManager.getDefaultSharedPreferences(context).getLong("record_total_clean", 0);
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("record_total_clean", total + size).commit();
	}
}
