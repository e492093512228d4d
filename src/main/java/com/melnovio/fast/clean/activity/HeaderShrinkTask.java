/*
 * Background runnable that drives the header shrink: it posts thirty HeaderShrinkStep runnables to
 * the UI thread, sleeping 10 ms between posts, and passes each the same params, starting height
 * and text size.
 */
package com.melnovio.fast.clean.activity;

import android.widget.RelativeLayout;

final class HeaderShrinkTask implements Runnable {
	final ScanEndAnimationListener parent;

	private final RelativeLayout.LayoutParams params;
	private final int height;
	private final float textSize;

	HeaderShrinkTask(final ScanEndAnimationListener parent, final RelativeLayout.LayoutParams params, final int height, final float textSize) {
		this.parent = parent;
		this.params = params;
		this.height = height;
		this.textSize = textSize;
	}

	@Override
	public final void run() {
		// Steps 1 to 30 inclusive; the last step reaches a divisor of 2.
		for (int step = 1; step < 31; step++) {
			parent.activity.runOnUiThread(new HeaderShrinkStep(this, params, height, step, textSize));
			try {
				// Sleeping on this thread paces the frames without blocking the UI thread; an
				// interrupt is only logged and the loop carries on.
				Thread.sleep(10L);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
