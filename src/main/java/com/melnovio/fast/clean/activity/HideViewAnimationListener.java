/*
 * Animation listener that sets the given view to GONE when the animation it is attached to ends;
 * the start and repeat callbacks do nothing.
 */
package com.melnovio.fast.clean.activity;

import android.view.View;
import android.view.animation.Animation;

final class HideViewAnimationListener implements Animation.AnimationListener {
	final DailyClearActivity activity;

	private final View view;

	HideViewAnimationListener(final DailyClearActivity activity, final View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		// GONE rather than INVISIBLE, so the view also stops taking layout space once the
		// animation is over.
		this.view.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
