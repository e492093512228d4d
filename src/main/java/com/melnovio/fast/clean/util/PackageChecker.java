/*
 * Checks for an installed package by asking PackageManager for its info with no flags, turning the
 * not-found exception into false.
 */
package com.melnovio.fast.clean.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageChecker {

	/**
	 * True when the package manager knows the package.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
