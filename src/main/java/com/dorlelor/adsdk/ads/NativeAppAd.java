package com.dorlelor.adsdk.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.dorlelor.adsdk.AdListener;
import com.dorlelor.adsdk.util.AdUtils;
import com.dorlelor.adsdk.util.PrefKeys;
import com.dorlelor.adsdk.util.PrefUtils;
import com.dorlelor.adsdk.util.StoreUrls;

import java.util.Timer;

import org.json.JSONObject;

/**
 * Native App Ad, you can get app's title, description, ratings, icon link and package name to show.
 */
public class NativeAppAd {
	/**
	 * Created lazily in load(); handleUrl dereferences it, so handleUrl must not run before
	 * load().
	 */
	private StoreUrls storeUrls;
	Context context;
	AdListener adListener;
	/**
	 * Set true by LoadTimeoutTask after it opened the store. While true, store URLs are still
	 * consumed but not opened again and onAdClicked is not fired. load() resets it.
	 */
	boolean handled;

	private String title;
	private String description;
	private double ratings;
	private String iconLink;
	private String appLink;
	private String clickRecordUrl;
	String packageName;
    private RequestQueue requestQueue;

	public NativeAppAd() {
	}

	/**
	 * optString yields "" for missing keys and optDouble yields NaN for a missing rating, so
	 * fields are never null here.
	 */
	public NativeAppAd(JSONObject item, RequestQueue requestQueue) {
		title = item.optString("title");
		description = item.optString("description");
		ratings = item.optDouble("ratings");
		appLink = item.optString("app_link");
		iconLink = item.optString("icon_link");
		packageName = item.optString("packageName");
		clickRecordUrl = item.optString("click_record_url");
		this.requestQueue = requestQueue;
	}

	/**
	 * With the Play Store installed, the intent targets its AssetBrowserActivity directly;
	 * otherwise any viewer may take the URL. NEW_TASK is needed because context may not be an
	 * Activity. Failures are swallowed; the second branch catches only ActivityNotFoundException.
	 */
	static void openUrl(Context context, String url) {
		if (AdUtils.isAppInstalled(context, "com.android.vending")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setClassName("com.android.vending",
						"com.android.vending.AssetBrowserActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
			}
		} else {
			try {
				Uri googlePlayUri = Uri.parse(url);
				Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW,
						googlePlayUri);
				googlePlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(googlePlayIntent);
			} catch (ActivityNotFoundException anfex) {
			}
		}
	}

	/**
	 * Returns true when url is a store link (Play host, store host or store scheme), which stops
	 * the WebView chain; false for null or any other URL. The first store match opens the store,
	 * notifies the listener and cancels the timeout.
	 */
	final boolean handleUrl(String url) {
		if (url != null) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if (storeUrls.getPlayStoreHost().equals(host)) {
				if (!handled) {
					url = url
							.replace("https://play.google.com/store/apps/details?id=",
									"market://details?id=");
					openUrl(context, url);
					adListener.onAdClicked();
					// Cancelling the timeout keeps LoadTimeoutTask from opening the store a second
					// time.
					if (AdUtils.timerTask != null) {
						AdUtils.timerTask.cancel();
						AdUtils.timerTask = null;
					}
					if (AdUtils.timer != null) {
						AdUtils.timer.cancel();
						AdUtils.timer = null;
					}
				}
				return true;
			} else if (storeUrls.getStoreHost().equals(host)) {
				if (!handled) {
					openUrl(context, url);
					adListener.onAdClicked();
					if (AdUtils.timerTask != null) {
						AdUtils.timerTask.cancel();
						AdUtils.timerTask = null;
					}
					if (AdUtils.timer != null) {
						AdUtils.timer.cancel();
						AdUtils.timer = null;
					}
				}
				return true;
			} else if (storeUrls.getStoreScheme().equals(scheme)) {
				if (!handled) {
					openUrl(context, url);
					adListener.onAdClicked();
					if (AdUtils.timerTask != null) {
						AdUtils.timerTask.cancel();
						AdUtils.timerTask = null;
					}
					if (AdUtils.timer != null) {
						AdUtils.timer.cancel();
						AdUtils.timer = null;
					}
				}
				return true;
			}
		}
		return false;
	}

	public double getRatings() {
		return ratings;
	}

	/**
	 * Opens appLink directly if it is a store link, otherwise follows it in a shared hidden
	 * WebView with a timeout fallback. The click record request is sent on both paths. The WebView
	 * and timer are static in AdUtils, so a new load stops the previous one.
	 */
	public void load(Context context, AdListener adListener) {
		this.context = context;
		this.adListener = adListener;
		if (storeUrls == null) {
			storeUrls = new StoreUrls();
		}
		handled = false;
		if (AdUtils.webView != null) {
			AdUtils.webView.stopLoading();
		}
		if (AdUtils.timerTask != null) {
			AdUtils.timerTask.cancel();
			AdUtils.timerTask = null;
		}
		if (AdUtils.timer != null) {
			AdUtils.timer.cancel();
			AdUtils.timer = null;
		}
		if (!handleUrl(appLink)) {
			// Follow the redirect chain in a hidden WebView; the timer opens the store page if it takes too long.
			if (AdUtils.timer == null) {
				// A cancelled Timer rejects new tasks; both were nulled above, so a fresh Timer
				// and task are made here.
				AdUtils.timer = new Timer();
			}
			if (AdUtils.timerTask == null) {
				AdUtils.timerTask = new LoadTimeoutTask(this);
			}
			// The timeout comes from preferences, defaulting to 6500 ms.
			AdUtils.timer.schedule(AdUtils.timerTask,
					PrefUtils.getLong(this.context,
							PrefKeys.getTimeoutKey(),
							6500L));
			// The WebView is made only once; its client is this ad's on every load, so client
			// callbacks go to the NativeAppAd being loaded.
			if (AdUtils.webView == null) {
				AdUtils.webView = new WebView(this.context);
				// JavaScript is enabled so script-driven redirects in the chain are followed.
				AdUtils.webView.getSettings().setJavaScriptEnabled(true);
			}
			AdUtils.webView.setWebViewClient(new AdWebViewClient(this));
			AdUtils.webView.loadUrl(appLink);
		}
		StringRequest request = new StringRequest(
				Request.Method.GET, clickRecordUrl, 
                new ClickResponseListener(this), 
                new ClickErrorListener(this));
		requestQueue.add(request);
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getIconLink() {
		return iconLink;
	}

	public String getPackageName() {
		return packageName;
	}
}
