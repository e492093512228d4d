/*
 * A ScrollView that takes over a touch gesture only when the default ScrollView check agrees and
 * the gesture detector reports a mostly vertical scroll. Any other gesture stays with the child
 * views.
 */
package com.melnovio.fast.clean.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PagerScrollView extends ScrollView {
	private GestureDetector gestureDetector;

	public PagerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public PagerScrollView(Context context) {
		super(context);
		this.init();
	}

	private void init() {
		gestureDetector = new GestureDetector(getContext(), new VerticalScrollListener());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Because && short-circuits, the detector sees an event only when the superclass would
		// already intercept it.
		return super.onInterceptTouchEvent(event) && gestureDetector.onTouchEvent(event);
	}

	private final class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A tie between vertical and horizontal movement counts as vertical.
			return Math.abs(distanceY) >= Math.abs(distanceX);
		}
	}
}
