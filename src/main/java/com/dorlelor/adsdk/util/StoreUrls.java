package com.dorlelor.adsdk.util;

/**
 * Host and scheme names that mark a URL as a store link.
 */
public class StoreUrls {

	public String getPlayStoreHost() {
		return "play.google.com";
	}

	public String getStoreHost() {
		return "market.android.com";
	}

	public String getStoreScheme() {
		return "market";
	}
}
