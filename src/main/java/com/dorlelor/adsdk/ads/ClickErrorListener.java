package com.dorlelor.adsdk.ads;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed click record does not stop the click; it is only logged.
 */
final class ClickErrorListener implements Response.ErrorListener {
	private NativeAppAd owner;

	ClickErrorListener(NativeAppAd owner) {
		this.owner = owner;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Log.w("NativeAppAd", "click record failed: " + owner.packageName, error);
	}
}
