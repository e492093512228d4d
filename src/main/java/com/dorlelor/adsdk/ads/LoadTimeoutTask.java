package com.dorlelor.adsdk.ads;

import java.util.TimerTask;

/**
 * Runs on the Timer thread after the timeout and opens the store by packageName.
 */
final class LoadTimeoutTask extends TimerTask {
	private NativeAppAd owner;

	LoadTimeoutTask(NativeAppAd owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.adListener.onAdClicked();
		NativeAppAd.openUrl(this.owner.context, "market://details?id="
				+ this.owner.packageName);
		this.owner.handled = true;
	}
}
