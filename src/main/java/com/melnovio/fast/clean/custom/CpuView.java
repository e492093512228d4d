/*
 * Draws a 270-degree gauge arc with a percentage number in its center and a label below it, and
 * animates both up from zero. Callers set the arc length with setTargetSweep and the number with
 * setValueText. setValueText or playAnimation starts CountAnimation, which writes sweepAngle and
 * displayValue on each frame for onDraw to read. onMeasure makes the view square and sets
 * arcBounds, which every draw depends on. setInstantMode shortens the run to 0 ms, and pressing
 * the view thickens its strokes, changes colors and shrinks the number.
 */
package com.melnovio.fast.clean.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ads.acb.vcb.pro.R;

public class CpuView extends View {
	private Paint trackPaint;
	private Paint progressPaint;
	private Paint percentPaint;
	private Paint labelPaint;

	/**
	 * Current arc length in degrees, written by CountAnimation as it moves from 0 toward
	 * targetSweep.
	 */
	private float sweepAngle;
	/**
	 * When true, the full arc uses progressPaint and the animated part uses trackPaint, starting
	 * at the same angle.
	 */
	private boolean reversed;
	private boolean instantMode;
	private RectF arcBounds = new RectF();
	private float strokeWidth;
	private float padding;
	private float boundSize;
	private int textSize;
	private int labelTextSize;
	/**
	 * Must hold an integer string, because CountAnimation parses it on every frame.
	 */
	private String valueText;
	private int displayValue;
	/**
	 * Read on every animation frame, so set it before setValueText starts a run.
	 */
	private float targetSweep;
	CountAnimation animation;

	public CpuView(Context context) {
		super(context);
		init();
	}

	public CpuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CpuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel, so 25 dp at density 1.5 gives 37.5
	 * + 0.5, which is 38 px.
	 */
	private static int dpToPx(Context context, float dp) {
		Resources resources = context.getResources();
		int px = (int) (dp * resources.getDisplayMetrics().density + 0.5F);
		return px;
	}

	/**
	 * Sizes are converted from dp once. valueText starts as "0" so an animation started before any
	 * value is set still parses.
	 */
	private void init() {
		strokeWidth = dpToPx(getContext(), 2);
		padding = dpToPx(getContext(), 2);
		textSize = dpToPx(getContext(), 25);
		labelTextSize = dpToPx(getContext(), 14);

		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(0xffEAAD44);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(this.strokeWidth);

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(0xffEEEFEF);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(this.strokeWidth);

		percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		percentPaint.setColor(0xffEEEFEF);
		percentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		percentPaint.setTextAlign(Paint.Align.LEFT);
		percentPaint.setTextSize(textSize);

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		labelPaint.setColor(0xffEEEFEF);
		labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setTextSize(labelTextSize);
		valueText = "0";
		targetSweep = 0;

		animation = new CountAnimation();
		animation.setDuration(1000);
	}

	public final void playAnimation() {
		// Instant mode plays in 0 ms; otherwise the animation takes its 1000 ms.
		if (instantMode) {
			animation.setDuration(0);
		} else {
			animation.setDuration(1000);
		}
		startAnimation(animation);
	}

	public final void setTargetSweep(float sweep) {
		targetSweep = sweep;
	}

	/**
	 * Every new value restarts the animation, so the number and arc count up from zero again.
	 */
	public final void setValueText(String valueText) {
		this.valueText = valueText;
		if (instantMode) {
			animation.setDuration(0);
		} else {
			animation.setDuration(1000);
		}
		startAnimation(animation);
	}

	public final void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public final void setInstantMode(boolean instantMode) {
		this.instantMode = instantMode;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Angles run clockwise from 3 o'clock, and 135 + 270 = 405, which is the same as 45. So in
		// the normal case the progress arc starts where the full arc ends.
		if (this.reversed) {
			canvas.drawArc(arcBounds, 135, 270, false, progressPaint);
			canvas.drawArc(arcBounds, 135 , sweepAngle, false, trackPaint);
		} else {
			canvas.drawArc(arcBounds, 135, 270, false, trackPaint);
			canvas.drawArc(arcBounds, 45 , sweepAngle, false, progressPaint);
		}

		// Text bounds give the height used to center the number vertically, and measureText gives
		// the width used to center it horizontally. For a center of (100,100), width 40 and height
		// 30, the text draws at x 80 with its baseline at 115.
		Rect tempRect = new Rect();
		String percentStr = this.displayValue + "%";
		percentPaint.getTextBounds(percentStr, 0, percentStr.length(), tempRect);

		float offsetx = arcBounds.centerX() - percentPaint.measureText(percentStr) / 2F;
		float offsety = arcBounds.centerY();
		canvas.drawText(percentStr, offsetx, offsety + tempRect.height() / 2, percentPaint);

		// The label sits at centerX / 1.5 across and at twice centerY, the bottom of the bounds.
		// With bounds (4,4,196,196) that is about (66.7, 200).
		canvas.drawText(getResources().getString(R.string.cpu_frequency), arcBounds.centerX() / 1.5f,
				arcBounds.centerY() * 2, labelPaint);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
		// Both sides take the smaller measured size, so the arc is always circular.
		int min = Math.min(width, height);
		setMeasuredDimension(min, min);

		// The bounds are inset by stroke plus padding. For a 200 px view at density 1 that gives 4
		// + 4 = 8? No: 2 + 2 = 4 on each side, so the bounds are (4,4,196,196).
		boundSize = min - strokeWidth - padding;
		arcBounds.set(strokeWidth + padding, strokeWidth + padding, boundSize, boundSize);
	}

	@Override
	public void setPressed(boolean pressed) {
		Log.i("CUPView", "call setPressed ");
		// Pressing adds padding to both stroke widths and takes it from the number's text size.
		// Releasing restores the original widths and size.
		if (pressed) {
			trackPaint.setColor(0xff165DA6);
			percentPaint.setColor(0xff070707);
			trackPaint.setStrokeWidth(this.strokeWidth + padding);
			progressPaint.setStrokeWidth(this.strokeWidth + padding);
			percentPaint.setTextSize(textSize - padding);
		} else {
			trackPaint.setColor(0xff29A6F6);
			percentPaint.setColor(0xffEEEFEF);
			trackPaint.setStrokeWidth(this.strokeWidth);
			progressPaint.setStrokeWidth(this.strokeWidth);
			percentPaint.setTextSize(textSize);
		}
		super.setPressed(pressed);

		// The paints changed, so the view must redraw to show them.
		invalidate();

	}

	/**
	 * Used only as a timer: it applies no transformation and instead writes the outer view's
	 * sweepAngle and displayValue.
	 */
	public final class CountAnimation extends Animation {
		@Override
		protected final void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			// Before the end, both values scale linearly with time. A target of 180 and value "60"
			// at time 0.5 give a sweep of 90 and a display of 30. The final frame sets the exact
			// values, so truncation cannot stop the number at 59.
			if (interpolatedTime < 1.0f) {
				sweepAngle = targetSweep * interpolatedTime;
				// Integer.parseInt throws NumberFormatException for text such as "60%" or an empty
				// string.
				displayValue = (int) (Integer.parseInt(valueText) * interpolatedTime);
			} else {
				sweepAngle = targetSweep;
				displayValue = Integer.parseInt(valueText);
			}

			postInvalidate();
		}
	}

}
