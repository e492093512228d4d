/*
 * A horizontal bar that grows by 2 percent of its width per frame until it reaches max, which it
 * treats as a percentage. Paints are created lazily in onDraw.
 */
package com.melnovio.fast.clean.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomProgressbar extends View {
	private Paint progressPaint;
	private Paint trackPaint;
	private int viewHeight;
	private int viewWidth;
	/**
	 * The fill target as a percent of the width. At zero or below, only the gray track is drawn.
	 */
	private int max;
	private int animatedProgress = 1;
	public CustomProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomProgressbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (null == trackPaint) {
			trackPaint = new Paint();
			trackPaint.setAntiAlias(true);
			trackPaint.setColor(0xffE4E4E4);
		}

		if (null == progressPaint) {
			progressPaint = new Paint();
			progressPaint.setAntiAlias(true);
			progressPaint.setColor(0xff6A71E5);
		}

		// The size is cached on the first draw with a non-zero width and is not refreshed after
		// that.
		if (viewWidth == 0) {
			viewWidth = getWidth();
			viewHeight = getHeight();
		}
		RectF tempRect = new RectF(0, 0, viewWidth, viewHeight);

		if (trackPaint != null) {
			canvas.drawRect(tempRect, trackPaint);

			if (max > 0) {
				// Each frame draws animatedProgress percent, adds 2 and invalidates to get the
				// next frame. With max 50 the frames show 1, 3, … 49, then 51 ≥ 50 draws exactly
				// 50 percent and the loop stops.
				if (animatedProgress < max) {
					float theProgress = (float) animatedProgress / (float) 100;
					canvas.drawRect(new RectF(0, 0, theProgress * viewWidth, viewHeight), progressPaint);
					animatedProgress += 2;
					invalidate();
				} else {
					float theProgress = (float) max / (float) 100;
					canvas.drawRect(new RectF(0, 0, theProgress * viewWidth, viewHeight), progressPaint);
				}
			}
		}

	}

}
