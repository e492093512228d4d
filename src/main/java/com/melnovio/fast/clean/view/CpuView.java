/*
 * Draws a gauge made of a 270-degree arc track, a progress arc over it, a centered percentage and
 * a label below it. setTargetSweep stores the arc length, and setValueText stores the number and
 * starts SweepAnimation. Each frame of that animation grows sweepAngle and displayedValue from
 * zero and requests a redraw. onDraw only paints those fields inside the square arcBounds computed
 * by onMeasure. setPressed swaps colors, stroke width and text size for the pressed look.
 */
package com.melnovio.fast.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ads.acb.vcb.pro.R;

public class CpuView extends View {
    public CpuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint percentPaint;
    private Paint labelPaint;
    private int percentTextSize;
    private int labelTextSize;
    private float strokeWidth;
    /**
     * Arc length in degrees drawn this frame; only SweepAnimation writes it.
     */
    private float sweepAngle;
    /**
     * Final arc length the animation moves toward; 0 until setTargetSweep is called.
     */
    private float targetSweep;
    private float diameter;
    private float padding;
    /**
     * Number shown as the percentage text, rising with the animation.
     */
    private int displayedValue;
    private String valueText;
    private RectF arcBounds = new RectF();
    /**
     * Chooses which paint draws the full track and which draws the progress arc.
     */
    private boolean reversed;

    public CpuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private static int dpToPx(Context context, float dps) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 2 dp at density 2.75 is 5.5, plus 0.5
        // gives 6.0, so 6 px.
        return (int) (dps * scale + 0.5f);
    }

    private void initPaints() {
        strokeWidth = dpToPx(getContext(), 2);
        padding = dpToPx(getContext(), 2);
        percentTextSize = dpToPx(getContext(), 25);
        labelTextSize = dpToPx(getContext(), 14);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(0xFFEAAD44);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0xFFEEEFEF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        percentPaint.setColor(0xFFEEEFEF);
        percentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        percentPaint.setTextAlign(Paint.Align.LEFT);
        percentPaint.setTextSize(percentTextSize);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        labelPaint.setColor(0xFFEEEFEF);
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setTextSize(labelTextSize);
        valueText = "0";
        targetSweep = 0;
        // Built once here and reused by every setValueText call.
        animation = new SweepAnimation();
        animation.setDuration(2000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both branches draw the full track from 135 degrees (lower left), clockwise over the top
        // to 405, which is 45 degrees (lower right). The non-reversed progress arc starts at 45
        // degrees, the track's end point.
        if (reversed) {
            canvas.drawArc(arcBounds, 135, 270, false, progressPaint);
            canvas.drawArc(arcBounds, 135, sweepAngle, false, trackPaint);
        } else {
            canvas.drawArc(arcBounds, 135, 270, false, trackPaint);
            canvas.drawArc(arcBounds, 45, sweepAngle, false, progressPaint);
        }

        Rect bounds = new Rect();
        // For example "37%".
        String percentText = displayedValue + "%";
        percentPaint.getTextBounds(percentText, 0, percentText.length(), bounds);
        // Subtracting half the measured width centers the text horizontally on the arc center.
        float x = arcBounds.centerX() - percentPaint.measureText(percentText) / 2;
        float y = arcBounds.centerY();
        // Adding half the glyph height moves the baseline down so the digits sit vertically
        // centered: with centerY 100 and text 30 px tall, the baseline lands at 115.
        canvas.drawText(percentText, x, y + bounds.height() / 2, percentPaint);
        // The label is placed by proportion of the arc center, not by its own width: bounds 8..192
        // put its left edge at 100 / 1.5 ≈ 66.7 and its baseline at 200, the bottom of a 200 px
        // view.
        canvas.drawText(getResources().getString(R.string.cpu_frequency), arcBounds.centerX() / 1.5f, arcBounds.centerY() * 2, labelPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        // The smaller side is used for both sides, so the view is square and the arc is a circle.
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);
        // With min 200, stroke 4 and padding 4, diameter is 192 and the bounds run 8..192, leaving
        // 8 px on every side.
        diameter = min - strokeWidth - padding;
        arcBounds.set(
                strokeWidth + padding,
                strokeWidth + padding,
                diameter,
                diameter
        );
    }

    public final void setTargetSweep(float sweep) {
        // Only stored, with no redraw. Each animation frame reads this field, so it should be set
        // before setValueText.
        targetSweep = sweep;
    }

    /**
     * valueText must be a whole number (see the last frame); the animation starts here.
     */
    public final void setValueText(String valueText) {
        this.valueText = valueText;
        startAnimation(animation);
    }

    @Override
    public void setPressed(boolean isPressed) {
        Log.i("CUPView","call setPressed ");
        if (isPressed) {
            // Pressed look: darker colors, strokes thickened by padding, and percentage text
            // shrunk by the same amount. The released branch restores the base widths and text
            // size.
            trackPaint.setColor(0xFF165DA6);
            percentPaint.setColor(0xFF070707);
            trackPaint.setStrokeWidth(strokeWidth + padding);
            progressPaint.setStrokeWidth(strokeWidth + padding);
            percentPaint.setTextSize(percentTextSize - padding);
        } else {
            trackPaint.setColor(0xFF29A6F6);
            percentPaint.setColor(0xFFEEEFEF);
            trackPaint.setStrokeWidth(strokeWidth);
            progressPaint.setStrokeWidth(strokeWidth);
            percentPaint.setTextSize(percentTextSize);
        }
        super.setPressed(isPressed);
        // Needed because the paints changed but nothing else triggers a redraw.
        invalidate();
    }


    /**
     * Non-static inner class, so its frames write the enclosing view's fields directly.
     */
    public final class SweepAnimation extends Animation {

        @Override
        protected final void applyTransformation(float percentTransition, Transformation t) {
            super.applyTransformation(percentTransition, t);
            // The framework passes the interpolated fraction from 0 to 1. The last frame sets the
            // exact target so that truncation cannot leave the gauge short.
            if (percentTransition < 1.0f) {
                sweepAngle = targetSweep * percentTransition;
                // With valueText "80", fraction 0.5 shows 40; the cast truncates, so 0.99 gives
                // 79.
                displayedValue = (int) (Float.parseFloat(valueText) * percentTransition);
            } else {
                sweepAngle = targetSweep;
                displayedValue = Integer.parseInt(valueText);
            }
            postInvalidate();
        }
    }

    SweepAnimation animation;
}
