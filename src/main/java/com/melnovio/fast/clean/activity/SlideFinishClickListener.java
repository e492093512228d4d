/*
 * Click handler that finishes DailyClearActivity with the slide-in-right, slide-out-left
 * transition; unlike the banner handlers it never opens MainActivity first.
 */
package com.melnovio.fast.clean.activity;

import android.view.View;

import com.ads.acb.vcb.pro.R;

final class SlideFinishClickListener implements View.OnClickListener {
	final DailyClearActivity activity;

	SlideFinishClickListener(final DailyClearActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
