package com.melnovio.fast.clean.util;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

/**
 * Storage sizes in bytes. Internal is the data partition, external the primary external storage,
 * secondary a removable card named by SECONDARY_STORAGE. Several screens name the same figure
 * differently; those names share one body.
 */
public final class StorageInfo {

	public static long getInternalTotalSize() {
		return getTotalSize(Environment.getDataDirectory().getPath());
	}

	public static long getInternalAvailableSize() {
		return getAvailableSize(Environment.getDataDirectory().getPath());
	}

	public static long getExternalTotalSize() {
		return getTotalSize(Environment.getExternalStorageDirectory().getPath());
	}

	public static long getExternalAvailableSize() {
		return getAvailableSize(Environment.getExternalStorageDirectory().getPath());
	}

	/**
	 * The first path of SECONDARY_STORAGE, or null when the device names none.
	 */
	public static String getSecondaryStoragePath() {
		String paths = System.getenv("SECONDARY_STORAGE");
		if (paths == null || paths.length() == 0) {
			return null;
		}
		return paths.split(":")[0];
	}

	public static long getTotalSize(String path) {
		StatFs statFs = new StatFs(path);
		return statFs.getBlockSizeLong() * statFs.getBlockCountLong();
	}

	public static long getAvailableSize(String path) {
		StatFs statFs = new StatFs(path);
		return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
	}

	/**
	 * Asks the system to free as much app cache as it can, through the hidden
	 * PackageManager.freeStorageAndNotify.
	 */
	public static void clearSystemCache(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getClass()
					.getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class)
					.invoke(packageManager, Long.valueOf(Long.MAX_VALUE), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static long getSystemTotal() {
		return getInternalTotalSize();
	}

	public static long getSystemAvailable() {
		return getInternalAvailableSize();
	}

	public static long getInternalFreeSize() {
		return getInternalAvailableSize();
	}

	public static long getCurrentTotal() {
		return getExternalTotalSize();
	}

	public static long getCurrentAvailable() {
		return getExternalAvailableSize();
	}

	public static String getSdCardPath() {
		return getSecondaryStoragePath();
	}

	public static long getPathTotal(String path) {
		return getTotalSize(path);
	}

	public static long getPathAvailable(String path) {
		return getAvailableSize(path);
	}

	public static long getFreeSize(String path) {
		return getAvailableSize(path);
	}
}
