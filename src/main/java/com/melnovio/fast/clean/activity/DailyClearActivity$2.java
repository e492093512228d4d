package com.melnovio.fast.clean.activity;

import android.view.View;

/**
 * Click handler that hands the click to the owning activity's shareToFacebook method.
 */
final class DailyClearActivity$2 implements View.OnClickListener {
	final /* synthetic */ DailyClearActivity activity;

	DailyClearActivity$2(final DailyClearActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final DailyClearActivity localActivity = activity;
		activity.shareToFacebook();
	}
}
