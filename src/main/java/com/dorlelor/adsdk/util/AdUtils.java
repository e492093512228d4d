package com.dorlelor.adsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared state of all ads: one timeout timer with its task, and one hidden WebView.
 */
public final class AdUtils {
	public static Timer timer;
	public static TimerTask timerTask;
	public static WebView webView;

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
