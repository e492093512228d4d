/*
 * Draws a memory gauge by stacking three layers: a center bitmap, a filled path down to a wavy
 * line at the level given by percent, and a hull bitmap on top. setPercent starts a Handler loop
 * that invalidates every 50 ms and moves wavePhase in steps of 2 between −20 and 20. That bends
 * the wave's two curves in opposite directions, and stopWave ends the loop. Pressing the view
 * swaps in a different hull bitmap.
 */
package com.melnovio.fast.clean.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ads.acb.vcb.pro.R;

public class MemoImageView extends View {
	private Bitmap centerBitmap;
	private Bitmap hullBitmap;
	private Paint wavePaint;
	private Paint hullPaint;
	private int wavePhase = 0;
	private boolean rising;
	private int percent;
	/**
	 * A Handler built with no arguments uses the looper of the thread that constructs the view.
	 */
	private Handler animHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			invalidate();
			if (rising) {
				wavePhase += 2;
				// The phase starts at 0 and moves by 2, so it lands exactly on 20 and −20. It
				// takes 10 ticks up, then 20 ticks down, then turns again.
				if (wavePhase == 20) {
					rising = !rising;
				}
			} else {
				wavePhase -= 2;
				if (wavePhase == -20) {
					rising = !rising;
				}
			}

			// Each tick schedules the next one, so the loop runs until stopWave removes the
			// pending message.
			animHandler.sendEmptyMessageDelayed(0, 50);
		}
	};

	public MemoImageView(Context context) {
		super(context);
		this.init();
	}

	public MemoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	public MemoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {
		this.centerBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.main_memo_center));
		this.hullBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.main_memo_hull));
		this.wavePaint = new Paint();
		this.wavePaint.setAntiAlias(true);
		this.wavePaint.setColor(Color.rgb(0x1B, 0x54, 0x5F));
		this.hullPaint = new Paint();
	}

	public final void stopWave() {
		animHandler.removeMessages(0);
	}

	public final void setPercent(int percent) {
		this.percent = percent;
		// Starts the wave loop at once; a pending tick is dropped first, so only one loop runs.
		animHandler.removeMessages(0);
		animHandler.sendEmptyMessageDelayed(0, 0);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int height = centerBitmap.getHeight();
		int width = centerBitmap.getWidth();
		// Integer math places the wave line. A height of 200 at 30 percent gives 200 × 70 / 100 =
		// 140, so the path covers the top 140 px.
		float centerY = height * (100 - percent) / 100;
		// Integer division fixes the curve points. For a width of 140, the controls sit at x 40
		// and 100, and the wave runs 35 → 70 → 105.
		float controlX1 = width / 2 / 7 * 4;
		float controlX2 = width / 2 / 7 * 10;
		// The first curve's control rises by wavePhase and the second falls by it, giving an S
		// shape that flips as the phase changes sign.
		float controlY1 = centerY - wavePhase;
		float controlY2 = wavePhase + centerY;
		float midX = width / 2;
		float endX = width / 4 * 3;

		Path path = new Path();
		path.moveTo(0F, 0F);
		path.lineTo(0F, centerY);
		path.lineTo(width / 4, centerY);
		path.quadTo(controlX1, controlY1, midX, centerY);
		path.quadTo(controlX2, controlY2, endX, centerY);
		path.lineTo(width, centerY);
		path.lineTo(width, 0F);
		// The order matters: the path covers part of the center image, and the hull is drawn last
		// so it frames both.
		canvas.drawBitmap(centerBitmap, 0F, 0F, wavePaint);
		canvas.drawPath(path, wavePaint);
		canvas.drawBitmap(hullBitmap, 0F, 0F, hullPaint);
	}

	@Override
	public void setPressed(boolean pressed) {
		if (pressed) {
			hullBitmap = BitmapFactory
					.decodeStream(getResources().openRawResource(R.drawable.main_memo_hull_press));
		} else {
			hullBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.main_memo_hull));
		}
		super.setPressed(pressed);
	}

}
