/*
 * Animation listener that makes DailyClearActivity's nextViewLayout visible once the attached
 * animation ends, so the layout appears only after it finishes; the start and repeat callbacks do
 * nothing.
 */
package com.melnovio.fast.clean.activity;

import android.view.View;
import android.view.animation.Animation;

final class NextViewRevealListener implements Animation.AnimationListener {
	final DailyClearActivity activity;

	NextViewRevealListener(final DailyClearActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		activity.nextViewLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
