/*
 * Click handler for DailyClearActivity that closes the screen with a slide transition, first
 * opening MainActivity when the activity's fromNotify flag is set.
 */
package com.melnovio.fast.clean.activity;

import android.content.Intent;
import android.view.View;

import com.ads.acb.vcb.pro.R;

final class BannerBackClickListener implements View.OnClickListener {
	final DailyClearActivity activity;

	BannerBackClickListener(final DailyClearActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.fromNotify) {
			activity.startActivity(new Intent(activity.context, MainActivity.class));
		}

		activity.finish();
		// Called right after finish so the slide animations apply to this exit.
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
