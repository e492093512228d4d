/*
 * Holds the preference key under which a redirect timeout is stored.
 */
package com.dorlelor.adsdk.util;

public class PrefKeys {
	private static final String TIMEOUT = "redirect_timeout";

	public static String getTimeoutKey() {
		return TIMEOUT;
	}
}
