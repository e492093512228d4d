/*
 * Draws a level gauge: the centre image, a fill from the top down to a level derived from
 * progress, then the hull image. setProgress and setPressed both trigger a redraw, and pressing
 * swaps the hull for its pressed image.
 */
package com.melnovio.fast.clean.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ads.acb.vcb.pro.R;

import java.io.IOException;
import java.io.InputStream;

public class TempImageView extends View{
	private Bitmap centerBitmap,hullBitmap;
	private Paint wavePaint,hullPaint;
	private int progress;
	
	public TempImageView(Context context) {
		super(context);
		initBitmaps();
	}
	
	public TempImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}

	public TempImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmaps();
	}

	private void initBitmaps(){
		InputStream centerStream = getResources().openRawResource(R.drawable.main_temp_center);
		InputStream hullStream = getResources().openRawResource(R.drawable.main_temp_hull);
		centerBitmap = BitmapFactory.decodeStream(centerStream);
		hullBitmap = BitmapFactory.decodeStream(hullStream);
		try { centerStream.close(); hullStream.close(); } catch (IOException e) { }
		wavePaint = new Paint(); wavePaint.setColor(Color.rgb(27,84,95));
		hullPaint = new Paint();
	}

	public final void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = centerBitmap.getHeight();
		int width = centerBitmap.getWidth();
		// Maps progress into 16..82 percent of the height in integer steps. Progress 0 gives
		// 33·2+16 = 82, progress 100 gives 16, and progress 40 gives 20·2+16 = 56.
		int topProgress = ((100-progress)/3 * 2) + 16;
		// With height 150 and progress 40, the fill reaches y 84, leaving the lower 66 px of the
		// centre image uncovered.
		float topY = height*topProgress/100;
		Path wavePath = new Path();
		wavePath.moveTo(0, 0);
		wavePath.lineTo(0, topY);
		wavePath.lineTo(width, topY);
		wavePath.lineTo(width, 0);
		canvas.drawBitmap(centerBitmap, 0, 0, wavePaint);
		canvas.drawPath(wavePath, wavePaint);
		canvas.drawBitmap(hullBitmap, 0, 0, hullPaint);
	}
	
	@Override
	public void setPressed(boolean pressed) {
		if (pressed) hullBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.main_temp_hull_press));
		else hullBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.main_temp_hull));
		super.setPressed(pressed);
		// Redraws at once so the swapped hull shows without waiting for another update.
		invalidate();
	}
}
