/*
 * Draws a centered row of square page dots, with the dot at currentIndex white and the rest gray.
 * initPaint must be called before the first draw, because dotPaint stays null until then. setCount
 * and setCurrentIndex do not redraw, but selectIndex does.
 */
package com.melnovio.fast.clean.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomIndView extends View {
	private int count;
	private int spacing = 20;
	private int currentIndex;
	private Paint dotPaint;
	private int dotWidth = 10;
	private int dotHeight = 10;

	public CustomIndView(Context context) {
		super(context);
	}

	public CustomIndView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public CustomIndView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void initPaint() {
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public final void selectIndex(int index) {
		this.currentIndex = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With zero or one page, nothing is drawn.
		if (count > 1) {
			int dotLeft = getWidth();
			int dotTop = getHeight();

			// Sizes are raw pixels. For a width of 300 and 3 dots: 300 − 30 − 40 = 230, then
			// halved gives 115, so the dots start at 115, 145 and 175.
			dotLeft = (dotLeft - dotWidth * count - spacing * (count - 1)) / 2;
			dotTop = (dotTop - dotHeight) / 2;
			int dotBottom = dotTop + dotHeight;

			for (int i = 1; i <= count; i++) {
				// The loop counts from 1, but currentIndex counts from 0, hence the i − 1.
				if (currentIndex == (i - 1)) {
					dotPaint.setColor(Color.WHITE);
				} else {
					dotPaint.setColor(Color.GRAY);
				}
				canvas.drawRect(dotLeft, dotTop, dotLeft + dotWidth, dotBottom, dotPaint);
				dotLeft = dotLeft + dotWidth + spacing;
			}
		}
	}

}
