/*
 * Static getters and setters that persist app options in Android SharedPreferences. The class
 * holds no fields and each call looks up its preferences store again, so the stored files are the
 * only shared state. Many options are booleans in the "setting" file, while others sit in
 * "cleantime", "bootstart", "searchOne", "searchtwo", "notification", "shortcut", or the default
 * preferences, which hold the LED flag and the cleaned sizes. Each getter supplies its own
 * fallback, so an unset option reads as false, true, 0, -1, "Fahrenheit" or a caller-chosen value,
 * depending on the method.
 */
package com.melnovio.fast.clean.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * Each setting lives in a named preferences file opened with MODE_PRIVATE. A
 * getter must use the same file and key as its setter, or it silently returns its default. Writes
 * use commit(), so they are done before the call returns.
 */
public final class AppSettings {

	/**
	 * The caller chooses the fallback: if "clean_time" was never stored, the passed time comes
	 * back unchanged, so passing 0 on a fresh install yields 0.
	 */
	public static long getCleanTime(Context context,long time) {
		SharedPreferences sp = context.getSharedPreferences("cleantime", Context.MODE_PRIVATE);
		return sp.getLong("clean_time", time);
	}
	
	/**
	 * Stores the unit string as given, with no check against a fixed set of units;
	 * getTemperatureUnit returns exactly what was saved here.
	 */
	public static void setTemperatureUnit(Context context, String tempUnit) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString("temperatureUnit", tempUnit).commit();
	}
	
	

	/**
	 * The package name itself is the key, so the "bootstart" file holds one boolean per package,
	 * and writing the same package again overwrites its earlier entry.
	 */
	public static void setBootStart(Context context, String packageName, boolean isBootStart) {
		SharedPreferences sp = context.getSharedPreferences("bootstart", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean(packageName,isBootStart).commit();
	}
	
	public static void setNotificationToggle(Context context, boolean notificationToggle) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("notificationToggle", notificationToggle).commit();
	}
	
	public static boolean isNotificationToggle(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Unlike every other flag in "setting", this one defaults to true, so notifications count
		// as on until false is explicitly stored.
		return sp.getBoolean("notificationToggle", true);
	}
	
	

	public static void setDownloadSpeed(Context context, boolean downloadSpeed) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("downloadSpeed", downloadSpeed).commit();
	}
	
	public static boolean isDownloadSpeed(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Defaults to false like the RAM percentage and reminder flags below, so these features
		// stay off until their setter stores true.
		return sp.getBoolean("downloadSpeed", false);
	}

	
	public static void setRamPercentage(Context context, boolean ramPercentage) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("ramPercentage", ramPercentage).commit();
	}
	
	public static boolean isRamPercentage(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getBoolean("ramPercentage", false);
	}
	
	/**
	 * The junk, RAM, file and APK reminder flags are independent keys in the same "setting" file,
	 * so changing one never alters the others.
	 */
	public static void setJunkReminder(Context context, boolean junkReminder) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("junkReminder", junkReminder).commit();
	}
	
	public static boolean isJunkReminder(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getBoolean("junkReminder", false);
	}
	
	public static void setRamReminder(Context context, boolean ramReminder) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("ramReminder", ramReminder).commit();
	}
	
	public static boolean isRamReminder(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getBoolean("ramReminder", false);
	}
	
	public static void setFileReminder(Context context, boolean fileReminder) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("fileReminder", fileReminder).commit();
	}
	
	public static boolean isFileReminder(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getBoolean("fileReminder", false);
	}
	
	public static void setApkReminder(Context context, boolean apkReminder) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("apkReminder", apkReminder).commit();
	}
	
	public static boolean isApkReminder(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getBoolean("apkReminder", false);
	}
	
	public static String getTemperatureUnit(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Falls back to "Fahrenheit" only when no unit was ever stored; any string saved earlier,
		// including an empty one, is returned instead.
		return sp.getString("temperatureUnit","Fahrenheit");
	}
	
	public static void setAppSearch(Context context, boolean isSearch) {
		// Writes to the "searchOne" file, which is separate from the "searchtwo" file used by
		// setApkSearch, so the two search flags cannot overwrite each other.
		SharedPreferences sp = context.getSharedPreferences("searchOne", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("appSearch", isSearch).commit();
	}
	
	public static int getUpdateProcess(Context context) {
		SharedPreferences sp = context.getSharedPreferences("notification", Context.MODE_PRIVATE);
		// Returns -1 when "update_process" has never been written to the "notification" file.
		return sp.getInt("update_process",-1);
	}
	
	public static void setApkSearch(Context context, boolean isSearch) {
		SharedPreferences sp = context.getSharedPreferences("searchtwo", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("apkSearch", isSearch).commit();
	}

	public static int getCurrentMemo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("cleantime", Context.MODE_PRIVATE);
		// Shares the "cleantime" file with getCleanTime but uses its own int key, and reads 0 when
		// that key is unset.
		return sp.getInt("current_memo",0);
	}
	
	public static void setShortCut(Context context, boolean isShortCut) {
		SharedPreferences sp = context.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("short_cut",isShortCut).commit();
	}
	
	public static void setLed(Context context, boolean isLed) {
		// Uses the app's default preferences rather than a named file, so isLed must read the same
		// store; Flashlight treats this flag as the torch state and flips it on each toggle.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor e = sp.edit();
		e.putBoolean("led",isLed).commit();
	}
	
	public static boolean isShortCut(Context context) {
		SharedPreferences sp = context.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
		// Defaults to true, so isShortCut reports true before setShortCut has ever been called.
		return sp.getBoolean("short_cut",true);
	}
	
	public static int getShortCutFirst(Context context) {
		SharedPreferences sp = context.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
		// Read from the same "shortcut" file as the boolean flag, but as an int that is 0 when
		// unset.
		return sp.getInt("short_cut_first",0);
	}
	
	public static boolean isLed(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean("led",false);
	}
	
	/**
	 * The last and total cleaned sizes live in the default preferences, where the junk clean
	 * writes them.
	 */
	public static long getLastCleanDirtySize(Context context) {
		// Both cleaned sizes read 0 when their key is absent from the default preferences.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getLong("last_clear_dirty", 0L);
	}
	
	public static long getTotalCleanDirtySize(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getLong("total_clear_dirty", 0L);
	}
	
	/**
	 * Whether the More button shows its new-item mark. Nothing sets it, so it stays false.
	 */
	public static boolean isShowNotificationX(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getBoolean("showNotificationX", false);
	}
	
}
