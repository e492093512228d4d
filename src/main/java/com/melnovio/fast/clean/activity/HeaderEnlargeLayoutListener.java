/*
 * One-shot layout listener that, on the first global layout of DailyClearActivity's header,
 * doubles the header's layout height and the total-size text's pixel size.
 */
package com.melnovio.fast.clean.activity;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class HeaderEnlargeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final DailyClearActivity activity;

	HeaderEnlargeLayoutListener(final DailyClearActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		// Removed first so the doubling runs only once; left attached, every later layout pass
		// would double the sizes again.
		activity.clearHeaderLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.clearHeaderLayout.getLayoutParams();
		params.height *= 2;
		// Size is read and set in pixels so the factor applies to the real value, e.g. 40px
		// becomes 80px.
		activity.totalSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.totalSizeTextView.getTextSize() * 2.0F);
	}
}
