package com.dorlelor.adsdk.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlelor.adsdk.util.AdUtils;

final class AdWebViewClient extends WebViewClient {
	private NativeAppAd owner;

	AdWebViewClient(NativeAppAd owner) {
		this.owner = owner;
	}

	/**
	 * On a load error, opens the store page unless already handled, then cancels the timeout.
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if (!owner.handled) {
			NativeAppAd.openUrl(owner.context, "market://details?id="
					+ owner.packageName);
			owner.adListener.onAdClicked();
		}
		if (AdUtils.timerTask != null) {
			AdUtils.timerTask.cancel();
			AdUtils.timerTask = null;
		}
		if (AdUtils.timer != null) {
			AdUtils.timer.cancel();
			AdUtils.timer = null;
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	/**
	 * Returning true stops the WebView navigating by itself; non-store URLs are loaded here so
	 * every hop passes through handleUrl.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!owner.handleUrl(url)) {
			view.loadUrl(url);
		}
		return true;
	}
}
