/*
 * Shows a scan radar that the view animates by turning itself as a whole. init sets up the ring
 * and beam paints and starts an endless linear rotation of the view about its centre, one turn per
 * 2000 ms. onDraw paints a filled disc whose sweep gradient fades from transparent to green, then
 * three outline rings over it, so the rotation makes the gradient edge look like a sweeping beam.
 */
package com.melnovio.fast.clean.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Radar shown while a scan runs: rings with a sweeping beam that turns until clearAnimation().
 */
public class RadarRotateSurfaceView extends View{
	private Paint ringPaint,beamPaint;
	
	public RadarRotateSurfaceView(Context context) {
		super(context);
		init();
	}
	
	public RadarRotateSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RadarRotateSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setColor(Color.argb(160, 255, 255, 255));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2);
		beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The pivot is half the view's own width and height, so the rings spin on their centre and
		// only the beam appears to move.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(2000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		startAnimation(rotate);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Keeps the 2 px stroke inside the view: a 300x200 view gives cx 150, cy 100, radius 98,
		// and rings at 98, about 65.3 and about 32.7.
		float radius = Math.min(cx, cy) - 2;
		// Rebuilt on each draw because the gradient's centre depends on the current size.
		beamPaint.setShader(new SweepGradient(cx, cy, Color.TRANSPARENT, Color.argb(200, 120, 230, 160)));
		// The beam disc is drawn first so that the rings stay visible on top of it.
		canvas.drawCircle(cx, cy, radius, beamPaint);
		canvas.drawCircle(cx, cy, radius, ringPaint);
		canvas.drawCircle(cx, cy, radius * 2 / 3, ringPaint);
		canvas.drawCircle(cx, cy, radius / 3, ringPaint);
	}
}
