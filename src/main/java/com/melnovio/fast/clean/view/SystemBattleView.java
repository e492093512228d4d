/*
 * Draws a battery icon from a decoded inner bitmap, a filled path covering its empty top part in
 * proportion to batteryLevel, an outer frame bitmap on top, and a label under it. Both bitmaps are
 * decoded once in initPaints and drawn on each onDraw at a fixed offset.
 */
package com.melnovio.fast.clean.view;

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

public class SystemBattleView extends View {
	private Paint fillPaint, outerPaint;
	private Paint textPaint;
	private int textSize ;

	private Bitmap innerBitmap,outerBitmap;
	private int batteryLevel;
	
	public SystemBattleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public SystemBattleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		InputStream insideIs = getResources().openRawResource(R.drawable.system_battle_inner);
		InputStream outerIs = getResources().openRawResource(R.drawable.system_battle_ouuter);
		innerBitmap = BitmapFactory.decodeStream(insideIs);
		outerBitmap = BitmapFactory.decodeStream(outerIs);
		// The streams are only needed for decoding, so they are closed after both bitmaps exist; a
		// close failure is ignored.
		try { insideIs.close(); outerIs.close(); } catch (IOException e) { }
		fillPaint = new Paint();
		fillPaint.setColor(Color.rgb(27, 84, 95));
		outerPaint = new Paint();
		// 14 dp at density 2 gives 28 px.
		textSize = (int) (getContext().getResources().getDisplayMetrics().density * 14 + 0.5f);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setColor(0xFFEEEFEF);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		int height = innerBitmap.getHeight();
		int width  = innerBitmap.getWidth();
		// This is integer arithmetic: height 100 and batteryLevel 40 give 100*60/100 = 60. The top
		// 60 px are covered and the lower 40 px of the inner bitmap stay visible.
		float emptyHeight = height * (100-batteryLevel)/100;
		// Outlines the rectangle from the top down to emptyHeight; when drawn with fillPaint's
		// default fill style it closes itself.
		Path path = new Path() ;
		path.moveTo(0, 0);
		path.lineTo(0, emptyHeight);
		path.lineTo(width, emptyHeight);
		path.lineTo(width, 0);
		//电池
		int offset = 20 ;
		// Shifts the path by the same offset used for the bitmaps so the cover lines up with the
		// inner image.
		path.offset(offset, 15);
		canvas.drawBitmap(innerBitmap, offset  , 15, fillPaint);
		canvas.drawPath(path, fillPaint);
		//外边框
		canvas.drawBitmap(outerBitmap, offset , 15, outerPaint);
		//绘制文字
		String text = getResources().getString(R.string.battery) ;
		// Centers the label under the frame bitmap and shifts it 23 px right, with its baseline 40
		// px below the frame's height.
		canvas.drawText(text, outerBitmap.getWidth()/2-textPaint.measureText(text)/2+23, outerBitmap.getHeight()+40, textPaint);
		super.onDraw(canvas);
	}

}
