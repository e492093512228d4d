/*
 * Draws a round gauge of stacked pie wedges. A full blue disk with a darker middle ring goes down
 * first, then yellow, orange and red wedges measured from angle 0, and last a slate disk that
 * covers the centre. Each percentage is out of 100 and becomes 360·p/100 degrees. Later draws
 * paint over earlier ones, so the order of the drawArc calls decides what shows.
 */
package com.melnovio.fast.clean.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ScaleView extends View{
	/**
	 * All three percentages start at 0, which leaves only the blue rings and the slate centre
	 * visible.
	 */
	private float yellowPercent = 0f;
	private float orangePercent = 0f;
	private float redPercent = 0f;
	private Paint yellowPaint,greenPaint,orangePaint,darkOrangePaint,redPaint,darkRedPaint,bluePaint,darkBluePaint,slatePaint;
	
	public ScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	
	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	private void initPaints(){
		yellowPaint = new Paint();yellowPaint.setAntiAlias(true);yellowPaint.setColor(Color.rgb(231, 224, 92));
		greenPaint = new Paint();greenPaint.setAntiAlias(true);greenPaint.setColor(Color.rgb(191, 197, 78));
		orangePaint = new Paint();orangePaint.setAntiAlias(true);orangePaint.setColor(Color.rgb(227, 129, 38));
		darkOrangePaint = new Paint();darkOrangePaint.setAntiAlias(true);darkOrangePaint.setColor(Color.rgb(193, 110, 34));
		redPaint = new Paint();redPaint.setAntiAlias(true);redPaint.setColor(Color.rgb(201, 62, 65));
		darkRedPaint = new Paint();darkRedPaint.setAntiAlias(true);darkRedPaint.setColor(Color.rgb(171, 52, 54));
		bluePaint = new Paint();bluePaint.setAntiAlias(true);bluePaint.setColor(Color.rgb(84, 138, 185));
		darkBluePaint = new Paint();darkBluePaint.setAntiAlias(true);darkBluePaint.setColor(Color.rgb(72, 117, 158));
		slatePaint = new Paint();slatePaint.setAntiAlias(true);slatePaint.setColor(Color.rgb(35, 50, 55));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF outerBounds = new RectF(0,0,getWidth(),getHeight());
		// Integer division rounds each edge, so a 200 px square puts the middle ring at 50..150.
		RectF middleBounds = new RectF(getWidth()/4,getHeight()/4,getWidth()/4*3,getHeight()/4*3);
		// The inner disk uses the same integer rounding: a 200 px square gives 66..132.
		RectF innerBounds = new RectF(getWidth()/3,getHeight()/3,getWidth()/3*2,getHeight()/3*2);
		
		canvas.drawArc(outerBounds, 0, 360, true, bluePaint);
		canvas.drawArc(middleBounds, 0, 360, true, darkBluePaint);
		// The orange wedge runs from 0 to yellow+orange, and the yellow wedge is then drawn over
		// its start. With yellow 20 and orange 30, orange spans 0..180° and yellow 0..72°, so
		// orange shows only from 72° to 180°.
		canvas.drawArc(outerBounds, 0, 360*(orangePercent+yellowPercent)/100, true, orangePaint);
		canvas.drawArc(middleBounds, 0, 360*(orangePercent+yellowPercent)/100, true, darkOrangePaint);
		canvas.drawArc(outerBounds, 0, 360*yellowPercent/100, true, yellowPaint);
		canvas.drawArc(middleBounds, 0, 360*yellowPercent/100, true, greenPaint);
		// Red begins where orange ends (180° in that example) and sweeps 360·red/100 degrees.
		canvas.drawArc(outerBounds, 360*(orangePercent+yellowPercent)/100, 360*redPercent/100, true, redPaint);
		canvas.drawArc(middleBounds, 360*(orangePercent+yellowPercent)/100, 360*redPercent/100, true, darkRedPaint);
		canvas.drawArc(innerBounds, 0, 360, true, slatePaint);
	}
}
