/*
 * Draws a circular meter: a full light ring with an orange arc on top. SweepAnimation grows the
 * arc's length, sweepAngle, from zero to targetSweep over one second. onMeasure makes the view
 * square and sets the ring's bounds. onDraw only paints the current sweepAngle, and each animation
 * frame requests a redraw.
 */
package com.melnovio.fast.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SystemMemoryView extends View {
	public SystemMemoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private Paint progressPaint, backgroundPaint;
	private float strokeWidth;
	private float sweepAngle;
	private float targetSweep;
	private float diameter;
	private float padding;
	private RectF arcBounds = new RectF();
	private Paint textPaint;
	private int textSize ; 
	private boolean showProgress = true;

	public SystemMemoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private static int dpToPx(Context context, float dps) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dps * scale + 0.5f);
	}

	private void initPaints() {
		strokeWidth = dpToPx(getContext(), 2);
		padding = dpToPx(getContext(), 2);
		textSize = dpToPx(getContext(), 14);

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(Color.rgb(235, 173, 68));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(0xFFEEEFEF);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setColor(0xFFEEEFEF);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);
		targetSweep = 0;
		animation = new SweepAnimation();
		// Created once and reused; it runs only when started on this view.
		animation.setDuration(1000);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Both arcs start at -90 degrees, the top, so progress grows clockwise from twelve o'clock
		// around the full ring.
		canvas.drawArc(arcBounds, -90, 360, false, backgroundPaint);
		canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int min = Math.min(width, height);
		setMeasuredDimension(min, min);
		// This value is used as the right and bottom edge of the bounds, not as a true diameter.
		diameter = min - strokeWidth - padding;
		// 对原矩形大小进行调整
		float paddingBottom = 30;
		// The extra 30 px are raw pixels, not dp, and come off only the right and bottom edges, so
		// the ring shrinks toward the top left: min 200 with stroke and padding 4 gives bounds
		// 8..162.
		arcBounds.set(strokeWidth + padding, strokeWidth + padding,
				diameter - paddingBottom, diameter - paddingBottom);
	}

	/**
	 * Inner class, so each frame writes sweepAngle of the enclosing view.
	 */
	public final class SweepAnimation extends Animation {
		@Override
		protected final void applyTransformation(float percentTransition,
				Transformation t) {
			super.applyTransformation(percentTransition, t);
			// Fractions under 1 scale the target, so target 240 at 0.25 gives 60 degrees; the last
			// frame sets the target exactly.
			if (percentTransition < 1.0f) {
				sweepAngle = targetSweep * percentTransition;
			} else {
				sweepAngle = targetSweep;
			}
			postInvalidate();
		}
	}

	SweepAnimation animation;

}
