package com.melnovio.fast.clean.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;

/**
 * Package actions. Screens use several names for the same action; those names share one body.
 */
public final class PackageUtils {

	/**
	 * Force-stops each package of the comma-separated list through the root shell.
	 */
	public static void forceStopPackages(Context context, String packageNames) {
		String[] packages = packageNames.split(",");
		for (String packageName : packages) {
			RootUtils.execCommand("am force-stop " + packageName);
		}
	}

	public static void killProcesses(Context context, String packageNames) {
		forceStopPackages(context, packageNames);
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return isInstalled(context, packageName);
	}

	/**
	 * Opens the system uninstall screen for the package.
	 */
	public static void uninstall(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		context.startActivity(intent);
	}

	public static void uninstallApp(Context context, String packageName) {
		uninstall(context, packageName);
	}

	/**
	 * Opens the system settings page of the package, where it can be force-stopped.
	 */
	public static void showAppDetails(Context context, String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
		context.startActivity(intent);
	}

	public static void openAppDetails(Context context, String packageName) {
		showAppDetails(context, packageName);
	}

	/**
	 * Hands the apk file to the system installer.
	 */
	public static void install(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void installApk(Context context, String path) {
		install(context, path);
	}

	public static void openLink(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
}
