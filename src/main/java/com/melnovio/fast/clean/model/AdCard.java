package com.melnovio.fast.clean.model;

import android.graphics.drawable.Drawable;

/**
 * A row of the recommended-apps list: the picked AdItem plus its loaded icon.
 */
public final class AdCard extends AdItem {
	private Drawable icon;
	private boolean ad;

	public String getName() {
		return getAppName();
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void markAsAd() {
		this.ad = true;
	}
}
