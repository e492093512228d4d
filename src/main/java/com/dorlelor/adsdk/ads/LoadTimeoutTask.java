package com.dorlelor.adsdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.dorlelor.adsdk.util.AdUtils;

import java.util.TimerTask;

/**
 * Runs on the Timer thread after the timeout and, on the main thread, opens the store by
 * packageName, unless a store link, a load error or a new load cancelled it meanwhile. It then
 * ends the Timer and its thread.
 */
final class LoadTimeoutTask extends TimerTask {
	private NativeAppAd owner;

	LoadTimeoutTask(NativeAppAd owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (AdUtils.timerTask != LoadTimeoutTask.this) {
					return;
				}
				AdUtils.timerTask = null;
				AdUtils.timer.cancel();
				AdUtils.timer = null;
				owner.adListener.onAdClicked();
				NativeAppAd.openUrl(owner.context, "market://details?id="
						+ owner.packageName);
				owner.handled = true;
			}
		});
	}
}
