/*
 * Click handler that forwards every click to the owning DailyClearActivity's shareToFacebook
 * method, whatever view was clicked.
 */
package com.melnovio.fast.clean.activity;

import android.view.View;

final class FacebookShareClickListener implements View.OnClickListener {
	final DailyClearActivity activity;

	FacebookShareClickListener(final DailyClearActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.shareToFacebook();
	}
}
