/*
 * Draws a level gauge from two bitmaps: the centre image, then a fill in wavePaint from the top
 * edge down to a wavy line set by progress, then the hull image on top. setProgress starts a
 * Handler loop that invalidates the view every 50 ms and swings the wave offset. stop removes the
 * pending tick, which ends the loop. Pressing swaps the hull for its pressed image.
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

import java.io.IOException;
import java.io.InputStream;

public class StorImageView extends View{
	private Bitmap centerBitmap,hullBitmap;
	private Paint wavePaint,outlinePaint;
	private int progress;
	/**
	 * Moves by 2 per tick between -20 and 20. Starting from 0 with reverse false, it falls to -20,
	 * flips, climbs to 20 and flips back. Even steps from 0 make the exact equality checks hit.
	 */
	private int waveOffset = 0;
	private boolean reverse;
	
	public StorImageView(Context context) {
		super(context);
		initResources();
	}
	
	public StorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	public StorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources();
	}

	private void initResources(){
		InputStream centerStream = getResources().openRawResource(R.drawable.main_stor_center);
		InputStream hullStream = getResources().openRawResource(R.drawable.main_stor_hull);
		centerBitmap = BitmapFactory.decodeStream(centerStream);
		hullBitmap = BitmapFactory.decodeStream(hullStream);
		try { centerStream.close(); hullStream.close(); } catch (IOException e) { }
		wavePaint = new Paint(); wavePaint.setAntiAlias(true); wavePaint.setColor(Color.rgb(27,84,95));
		outlinePaint = new Paint();
	}

	/**
	 * Built with the no-argument Handler, so ticks run on the looper of the thread that created
	 * the view.
	 */
	private Handler waveHandler = new Handler(){
		@Override
		public final void handleMessage(Message msg) {
			invalidate();
			if (reverse) {
				waveOffset = waveOffset + 2;
				if (waveOffset == 20) reverse = !reverse;
			} else {
				waveOffset = waveOffset - 2;
				if (waveOffset == -20) reverse = !reverse;
			}
			waveHandler.sendEmptyMessageDelayed(0, 50);
		}
	};
	
	public final void stop(){
		waveHandler.removeMessages(0);
	}
	
	public final void setProgress(final int progress){
		this.progress = progress;
		// A pending tick is dropped first, so only one loop runs.
		waveHandler.removeMessages(0);
		waveHandler.sendEmptyMessageDelayed(0, 0);
	}

	@SuppressLint("DrawAllocation") 
	@Override
	protected void onDraw(Canvas canvas) {
		int height = centerBitmap.getHeight();
		int width = centerBitmap.getWidth();
		// Uses integer math: height 200 and progress 30 give 140, so the fill covers the top 140
		// px and the centre image shows below it.
		float topY = height*(100-progress)/100;
		float threeQuarterY = height/4*3;
		float ctr1X = width/2/7*4;
		float ctr2X = width/2/7*10;
		float ctr1Y = topY-waveOffset;
		float ctr2Y = topY+waveOffset;
		float midX = width/2;
		float endX = width/4*3;
		Path wavePath = new Path();
		wavePath.moveTo(0, 0);
		wavePath.lineTo(0, topY);
		// When the level is below three-quarters height (progress under 25), one two-hump curve
		// spans the full width. Otherwise the wave sits between quarter and three-quarter width
		// with straight edges. The control points sit above and below the level by the offset, in
		// opposite order, so the two humps mirror each other.
		if (topY > threeQuarterY) { wavePath.quadTo(width/5, ctr2Y, midX, topY); wavePath.quadTo(width/5*4, ctr1Y, width, topY);}
		else { wavePath.lineTo(width/4, topY); wavePath.quadTo(ctr1X, ctr2Y, midX, topY); wavePath.quadTo(ctr2X, ctr1Y, endX, topY); wavePath.lineTo(width, topY);}
		wavePath.lineTo(width, 0);
		canvas.drawBitmap(centerBitmap, 0, 0, wavePaint);
		canvas.drawPath(wavePath, wavePaint);
		canvas.drawBitmap(hullBitmap, 0, 0, outlinePaint);
	}
	
	@Override
	public void setPressed(boolean pressed) {
		if (pressed) hullBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.main_stor_hull_press));
		else hullBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.main_stor_hull));
		super.setPressed(pressed);
	}
}
