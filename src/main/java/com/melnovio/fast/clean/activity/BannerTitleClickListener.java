/*
 * Click handler for DailyClearActivity's title area that behaves like the back handler: when
 * fromNotify is set it opens MainActivity, then it finishes with a slide transition.
 */
package com.melnovio.fast.clean.activity;

import android.content.Intent;
import android.view.View;

import com.ads.acb.vcb.pro.R;

final class BannerTitleClickListener implements View.OnClickListener {
	final DailyClearActivity activity;

	BannerTitleClickListener(final DailyClearActivity activity) {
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
