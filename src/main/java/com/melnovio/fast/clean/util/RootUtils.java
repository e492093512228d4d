package com.melnovio.fast.clean.util;

import android.content.Context;

import com.melnovio.fast.clean.model.AppInfo;

import java.io.DataOutputStream;
import java.io.File;

/**
 * Root shell helper. Commands run through the device's su binary; without one every command
 * fails and root access is reported as missing. isEnabled and canCleanSystemCache are root
 * access under the names the cleaning screens use.
 */
public final class RootUtils {
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
	/**
	 * The first answer is kept, so su is asked only once per process.
	 */
	private static Boolean rootAccess;

	public static boolean hasRootAccess(Context context) {
		if (rootAccess == null) {
			rootAccess = Boolean.valueOf(execCommand("id"));
		}
		return rootAccess.booleanValue();
	}

	public static boolean isEnabled(Context context) {
		return hasRootAccess(context);
	}

	public static boolean canCleanSystemCache(Context context) {
		return hasRootAccess(context);
	}

	public static boolean uninstallSilently(AppInfo info) {
		return execCommand("pm uninstall " + info.getPackageName());
	}

	/**
	 * Runs the command as root and returns true when it exits with 0.
	 */
	public static boolean execCommand(String command) {
		String su = findSu();
		if (su == null) {
			return false;
		}
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(su);
			DataOutputStream out = new DataOutputStream(process.getOutputStream());
			out.writeBytes(command + "\n");
			out.writeBytes("exit\n");
			out.flush();
			return process.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}

	private static String findSu() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return path;
			}
		}
		return null;
	}
}
