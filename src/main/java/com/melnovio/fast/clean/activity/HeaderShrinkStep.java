/*
 * One UI-thread frame of the header shrink posted by HeaderShrinkTask: it divides the height and
 * text size captured when the scan animation ended by a factor that grows with step, and applies
 * the results to DailyClearActivity's header and total-size text.
 */
package com.melnovio.fast.clean.activity;

import android.util.TypedValue;
import android.widget.RelativeLayout;

final class HeaderShrinkStep implements Runnable {
	final HeaderShrinkTask parent;

	private final RelativeLayout.LayoutParams params;
	/**
	 * Height captured before shrinking began; each step divides from this base, not from the
	 * previous step's result.
	 */
	private final int height;
	private final int step;
	private final float textSize;

	HeaderShrinkStep(final HeaderShrinkTask parent, final RelativeLayout.LayoutParams params, final int height, final int step, final float textSize) {
		this.parent = parent;
		this.params = params;
		this.height = height;
		this.step = step;
		this.textSize = textSize;
	}

	/**
	 * Divisor is step/30 + 1, so step 1 gives about 1.033 and step 30 gives 2: a height of 400
	 * becomes 387 first and finally 200, half the captured value.
	 */
	@Override
	public final void run() {
		// Shrinks the header and its text back towards their original size, one step per frame
		params.height = (int) (height / (step / 30.0F + 1.0F));
		// setLayoutParams is what makes the new height take effect; changing params alone does not
		// request a new layout.
		parent.parent.activity.clearHeaderLayout.setLayoutParams(params);
		parent.parent.activity.clearHeaderLayout.invalidate();
		parent.parent.activity.totalSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / (step / 30.0F + 1.0F));
	}
}
