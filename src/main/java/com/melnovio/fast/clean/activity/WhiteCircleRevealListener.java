/*
 * Chains two animations: when the attached animation ends, it shows DailyClearActivity's white
 * circle image and starts the activity's cleanedCircleAlphaAnim on it.
 */
package com.melnovio.fast.clean.activity;

import android.view.View;
import android.view.animation.Animation;

final class WhiteCircleRevealListener implements Animation.AnimationListener {
	final DailyClearActivity activity;

	WhiteCircleRevealListener(final DailyClearActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		// Made visible before the alpha animation starts so that animation has a shown view to run
		// on.
		activity.bigCircleWhiteImageView.setVisibility(View.VISIBLE);
		activity.bigCircleWhiteImageView.startAnimation(activity.cleanedCircleAlphaAnim);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
