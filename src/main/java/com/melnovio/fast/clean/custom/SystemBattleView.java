/*
 * Draws a static battery gauge: the inner image, a rectangle in the same colour covering it from
 * the top down to the level given by progress, the outer frame image, and a battery label below.
 * All shapes are shifted by the fixed left and top padding. setProgress only stores the value and
 * requests a redraw.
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

public class SystemBattleView extends View{
	private Bitmap innerBitmap,outerBitmap;
	private Paint innerPaint,outerPaint,textPaint;
	private int progress;
	private static final int LEFT_PADDING = 20;
	private static final int TOP_PADDING = 15;
	private int textSize;
	
	public SystemBattleView(Context context) {
		super(context);
		init();
	}
	
	public SystemBattleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SystemBattleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		InputStream innerStream = getResources().openRawResource(R.drawable.system_battle_inner);
		InputStream outerStream = getResources().openRawResource(R.drawable.system_battle_ouuter);
		innerBitmap = BitmapFactory.decodeStream(innerStream);
		outerBitmap = BitmapFactory.decodeStream(outerStream);
		try { innerStream.close(); outerStream.close(); } catch (IOException e) { }
		innerPaint = new Paint();
		innerPaint.setColor(Color.rgb(27,84,95));
		outerPaint = new Paint();
		// Converts 14 dp to pixels by adding 0.5 and truncating: density 2 gives 28.5, which
		// becomes 28.
		textSize = (int) (getContext().getResources().getDisplayMetrics().density * 14 + 0.5f);
		textPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xffeeefef);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);
	}
	
	public final void setProgress(final int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = innerBitmap.getHeight();
		int width = innerBitmap.getWidth();
		// With height 100 and progress 40, topY is 60, so the top 60 px are covered. After the
		// offset, the rectangle spans y 15..75.
		float topY = height*(100-progress)/100;
		Path wavePath = new Path();
		wavePath.moveTo(0, 0);
		wavePath.lineTo(0, topY);
		wavePath.lineTo(width, topY);
		wavePath.lineTo(width, 0);
		wavePath.offset(LEFT_PADDING, TOP_PADDING);
		// The path and both bitmaps use the same offset so they line up.
		canvas.drawBitmap(innerBitmap, LEFT_PADDING, TOP_PADDING, innerPaint);
		canvas.drawPath(wavePath, innerPaint);
		canvas.drawBitmap(outerBitmap, LEFT_PADDING, TOP_PADDING, outerPaint);
		String info = getResources().getString(R.string.battery );
		// Centres the label on the outer image and then shifts it 23 px right: a 100 px image and
		// 40 px text give 50 - 20 + 23 = 53.
		float labelX = outerBitmap.getWidth()/2 - textPaint.measureText(info)/2 + 23;
		// The baseline is 40 px below the image height and, unlike the images, does not add the
		// top padding.
		int labelY = outerBitmap.getHeight() + 40;
		canvas.drawText(info, labelX, labelY, textPaint);
		super.onDraw(canvas);
	}
}
