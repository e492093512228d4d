package com.dorlelor.adsdk.ads;

import android.util.Log;

import com.android.volley.Response;

/**
 * The click record response carries nothing the ad needs; it is only logged.
 */
final class ClickResponseListener implements Response.Listener<String> {
	private NativeAppAd owner;

	ClickResponseListener(NativeAppAd owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(String response) {
		Log.d("NativeAppAd", "click recorded: " + owner.packageName);
	}
}
