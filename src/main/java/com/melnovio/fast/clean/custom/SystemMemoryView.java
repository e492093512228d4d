/*
 * Draws a circular progress ring with a percentage in its middle. animateTo stores the target
 * sweep and starts SweepAnimation, whose frames scale the shown sweep and percent by the
 * interpolated time and post a redraw. onDraw paints the full track, the progress arc from the
 * top, and the text. setPercent only stores the target number; each frame reads it, so a value set
 * mid-run takes effect from the next frame.
 */
package com.melnovio.fast.clean.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SystemMemoryView extends View{
	private Paint progressPaint,trackPaint,textPaint;
	/**
	 * The current values are what onDraw shows; the target values come from callers.
	 */
	private float padding,strokeWidth,currentSweep,targetSweep,outerSize;
	private int textSize,currentPercent,targetPercent;
	SweepAnimation animation;
	private RectF arcBounds = new RectF();
	private boolean animate = true;
	
	public SystemMemoryView(Context context) {
		super(context);
		initPaints();
	}
	
	public SystemMemoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public SystemMemoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private static int dpToPx(Context context, final float dp) {
		// Adds 0.5 before truncating, so 2 dp at density 1.75 is 3.5, which becomes 4.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}
	
	private void initPaints(){
		strokeWidth = dpToPx(getContext(), 6);
		padding = dpToPx(getContext(), 2);
		textSize = dpToPx(getContext(), 14);
		
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(Color.rgb(72, 171, 211));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(0xffeeefef);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);
		
		textPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xffeeefef);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);
		
		targetSweep = 0f;
		animation = new SweepAnimation();
		animation.setDuration(2000);
	}
	
	/**
	 * Without animation the ring jumps to the target; with it the run takes 2000 ms.
	 */
	public final void animateTo(final float sweep, boolean animate) {
		this.animate = animate;
		animation.setDuration(this.animate ? 2000 : 0);
		targetSweep = sweep;
		// startAnimation restarts from time 0, so the arc grows again from zero rather than from
		// where it was.
		startAnimation(animation);
	}

	public final void setPercent(int percent){
		this.targetPercent = percent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawArc(arcBounds, -90, 360, false, trackPaint);
		canvas.drawArc(arcBounds, -90, currentSweep, false, progressPaint);
		Rect bounds = new Rect();
		String percent = currentPercent + "%";
		// 数字部分垂直居中
		textPaint.getTextBounds(percent, 0, percent.length(), bounds);
		canvas.drawText(percent, arcBounds.centerX() - textPaint.measureText(percent) / 2, arcBounds.centerY() + bounds.height() / 2, textPaint);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int min = Math.min(width, height);
		setMeasuredDimension(min, min);
		// With density 2, stroke 12 and padding 4, a 300 px square gives outerSize 284 and bounds
		// 16..254. The ring therefore sits 16 px from the top and left edges and 46 px from the
		// others.
		outerSize = min - strokeWidth - padding;
		arcBounds.set(strokeWidth + padding, strokeWidth + padding, outerSize - 30, outerSize - 30);
	}

	public final class SweepAnimation extends Animation {
		@Override
		protected final void applyTransformation(float interpolatedTime,Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f) {
				currentSweep = targetSweep * interpolatedTime;
				// Scaling is linear and the percent is truncated: target 73 at time 0.5 shows 36.
				// The final frame assigns the exact targets.
				currentPercent = (int) (targetPercent * interpolatedTime);
			} else {
				currentSweep = targetSweep;
				currentPercent = targetPercent;
			}
			postInvalidate();
		}
	}
}
