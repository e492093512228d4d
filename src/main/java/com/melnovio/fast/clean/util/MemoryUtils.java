/*
 * Reads RAM figures in two ways: the total from the kernel's /proc/meminfo text, and free and
 * per-process memory from ActivityManager. The methods are independent static calls with no shared
 * state.
 */
package com.melnovio.fast.clean.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * RAM figures in bytes, except getProcessMemory, which is in KB.
 */
public final class MemoryUtils {

	/**
	 * MemTotal of /proc/meminfo. Example: "MemTotal: 2048000 kB" gives 2,097,152,000.
	 */
	public static long getTotalMemory() {
		// Stays 0 when the file cannot be read or has no MemTotal line.
		long total = 0L;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("MemTotal:")) {
						// Stripping every non-digit leaves only the kB count, and the factor 1024
						// turns it into bytes.
						total = Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024L;
						break;
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return total;
	}

	public static long getAvailableMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	/**
	 * Same figure as getAvailableMemory, under another name.
	 */
	public static long getAvailMemory(Context context) {
		return getAvailableMemory(context);
	}

	/**
	 * Total PSS of the process in KB.
	 */
	public static int getProcessMemory(ActivityManager activityManager, int pid) {
		// Only one pid is passed, so the result has one element, read at index 0.
		Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{pid});
		return memoryInfos[0].getTotalPss();
	}
}
