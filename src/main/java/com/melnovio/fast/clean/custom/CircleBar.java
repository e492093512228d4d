/*
 * A square view that draws up to four coloured segments end to end around a grey ring, starting at
 * 12 o'clock, with an animated percentage and a label in the middle. setData turns percentages
 * into degrees and sets how many segments to draw. setProgressText stores the number and restarts
 * ProgressAnimation. Each animation step scales the segment sweeps and the shown value by elapsed
 * time, then invalidates the view. onDraw sorts the four segments, draws all but the last chosen
 * one at full size, and draws the last one at its animated sweep right after them.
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

import com.ads.acb.vcb.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CircleBar extends View {
    /**
     * Created once in initPaints with a fixed 1000 ms duration, and restarted by every
     * setProgressText.
     */
    ProgressAnimation animation;
    private Paint arcPaint;
    private Paint backgroundPaint;
    private Paint percentPaint;
    private Paint unitPaint;
    private float strokeWidth;
    private float arcSize;
    private String progressText;
    private float margin;
    private long animationDuration;
    private float startAngle;
    /**
     * How many segments onDraw shows; only 1 to 4 are handled, and it starts at 1.
     */
    private int arcCount;

    private int bigTextSize;
    private int smallTextSize;


    private RectF arcBounds;
    /**
     * currentSweep, startAngle and arcPaint are chosen on each draw for the single animated
     * segment.
     */
    private float currentSweep;
    /**
     * Animated sweeps in degrees, written by ProgressAnimation and copied into ArcData by onDraw.
     */
    private float arc1Sweep;
    private float arc2Sweep;
    private float arc3Sweep;
    private float arc4Sweep;
    /**
     * Target sweeps in degrees, equal to the percentage times 3.6.
     */
    private float target1Sweep;
    private float target2Sweep;
    private float target3Sweep;
    private float target4Sweep;
    private Paint firstArcPaint;
    private Paint secondArcPaint;
    private Paint thirdArcPaint;
    private Paint fourthArcPaint;
    private List<ArcData> arcs;
    /**
     * The number shown in the centre, rounded to one decimal while the animation runs.
     */
    private float currentValue;

    public CircleBar(Context context) {
        super(context);
        this.arcBounds = new RectF();
        this.startAngle = 0;
        this.arcCount = 1;
        this.arcs = new ArrayList<ArcData>();
        initPaints();
    }


    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.arcBounds = new RectF();
        this.startAngle = 0;
        this.arcCount = 1;
        this.arcs = new ArrayList<ArcData>();
        initPaints();
    }


    public CircleBar(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.arcBounds = new RectF();
        this.startAngle = 0;
        this.arcCount = 1;
        this.arcs = new ArrayList<ArcData>();
        initPaints();
    }

    private static int dpToPx(Context context, float dp) {

        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 20 dp at density 2.0 gives 40.5, which becomes
        // 40.
        return (int) (dp * scale + 0.5f);
    }

    private void initPaints() {
        // The stroke, margin and text sizes all scale with screen density, so the ring keeps the
        // same physical thickness on every device.
        this.strokeWidth = dpToPx(getContext(), 20);

        this.margin = dpToPx(getContext(), 2);
        bigTextSize = dpToPx(getContext(), 40);
        smallTextSize = dpToPx(getContext(), 20);
        this.firstArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.firstArcPaint.setColor(0xfff85758);
        this.firstArcPaint.setStyle(Paint.Style.STROKE);
        this.firstArcPaint.setStrokeWidth(this.strokeWidth);


        this.secondArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.secondArcPaint.setColor(0xff48abd4);
        this.secondArcPaint.setStyle(Paint.Style.STROKE);
        this.secondArcPaint.setStrokeWidth(this.strokeWidth);

        this.thirdArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.thirdArcPaint.setColor(0xffeaad44);
        this.thirdArcPaint.setStyle(Paint.Style.STROKE);
        this.thirdArcPaint.setStrokeWidth(this.strokeWidth);

        this.fourthArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fourthArcPaint.setColor(Color.WHITE);
        this.fourthArcPaint.setStyle(Paint.Style.STROKE);
        this.fourthArcPaint.setStrokeWidth(this.strokeWidth);


        this.arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(this.strokeWidth);

        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint
                .setColor(0xff979797);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);

        this.percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.LINEAR_TEXT_FLAG);
        this.percentPaint.setColor(Color.WHITE);
        this.percentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.percentPaint.setTextAlign(Paint.Align.LEFT);
        this.percentPaint.setTextSize(bigTextSize);

        this.unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.LINEAR_TEXT_FLAG);
        this.unitPaint.setColor(Color.WHITE);
        this.unitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.unitPaint.setTextAlign(Paint.Align.LEFT);
        this.unitPaint.setTextSize(smallTextSize);
        this.progressText = "0";
        this.target1Sweep = 0;
        this.animation = new ProgressAnimation();
        this.animation.setDuration(1000);

    }

    /**
     * @param target1Sweep 圆弧1所占百分比
     * @param target2Sweep 圆弧2所占百分比
     * @param target3Sweep 圆弧3所占百分比
     * @param target4Sweep 圆弧4所占百分比
     * @param arcCount     圆弧的个数
     * @param duration     时长
     */
    public final void setData(float target1Sweep, float target2Sweep, float target3Sweep,
                              float target4Sweep, int arcCount, long duration) {
        // Percent to degrees; for example, 25 becomes 90 degrees and 100 becomes a full 360.
        this.target1Sweep = target1Sweep * 3.6f;
        this.target2Sweep = target2Sweep * 3.6f;
        this.target3Sweep = target3Sweep * 3.6f;
        this.target4Sweep = target4Sweep * 3.6f;
        this.arcCount = arcCount;
        this.animationDuration = duration;
    }

    /**
     * @param text 中间的文字内容
     */
    public final void setProgressText(String text) {
        // The text must parse as a float, because the animation calls Float.parseFloat on it.
        this.progressText = text;
        // Restarting the animation grows the segments and the number again from zero.
        startAnimation(this.animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The list is rebuilt on every frame so that it holds the latest animated sweeps.
        this.arcs.clear();
        // 顺序无关紧要 后面按大小排序
        ArcData arc1 = new ArcData();
        arc1.paint = firstArcPaint;
        arc1.currentSweep = arc1Sweep;
        arc1.targetSweep = target1Sweep;
        this.arcs.add(arc1);

        ArcData arc2 = new ArcData();
        arc2.paint = secondArcPaint;
        arc2.currentSweep = arc2Sweep;
        arc2.targetSweep = target2Sweep;
        this.arcs.add(arc2);

        ArcData arc3 = new ArcData();
        arc3.paint = thirdArcPaint;
        arc3.currentSweep = arc3Sweep;
        arc3.targetSweep = target3Sweep;
        this.arcs.add(arc3);


        ArcData arc4 = new ArcData();
        arc4.paint = fourthArcPaint;
        arc4.currentSweep = arc4Sweep;
        arc4.targetSweep = target4Sweep;
        this.arcs.add(arc4);

        // 按大小排序
        ArcComparator comparator = new ArcComparator();
        // The sorted position, not the arc number, decides each segment's place around the ring
        // and which one gets animated.
        Collections.sort(this.arcs, comparator);
        // In Canvas angles, 0 is 3 o'clock and angles grow clockwise, so -90 is the top; this
        // draws the full grey track.
        canvas.drawArc(this.arcBounds, -90.0F, 360.0F, false,
                this.backgroundPaint);
        // For any other count, no case matches, and the animated arc reuses the paint, start and
        // sweep left from the previous draw.
        switch (this.arcCount) {

            case 1:
                // 只有一段圆弧
                ArcData arcData1 = this.arcs.get(0);
                this.arcPaint = arcData1.paint;
                this.currentSweep = arcData1.currentSweep;
                // With one segment, only the animated arc is drawn, starting at the top.
                this.startAngle = -90;
                break;
            case 2:
                // 绘制第一个刻度
                canvas.drawArc(this.arcBounds, -90.0F, this.arcs.get(0).targetSweep,
                        false, this.arcs.get(0).paint);

                // 绘制第二个Sweep
                this.arcPaint = this.arcs.get(1).paint;
                this.currentSweep = this.arcs.get(1).currentSweep;
                // The animated arc begins where the fixed one ends; for example, a first target of
                // 90 degrees puts the start at 0, which is 3 o'clock.
                this.startAngle = -90.0F + this.arcs.get(0).targetSweep;
                break;
            case 3:
                // 绘制第一个Sweep
                canvas.drawArc(this.arcBounds, -90.0F, this.arcs.get(0).targetSweep,
                        false, this.arcs.get(0).paint);
                canvas.drawArc(this.arcBounds, -90.0F
                        + this.arcs.get(0).targetSweep, this.arcs.get(1).targetSweep,
                        false, this.arcs.get(1).paint);
                // 绘制最后一段Sweep
                this.arcPaint = this.arcs.get(2).paint;
                this.currentSweep = this.arcs.get(2).currentSweep;
                // For example, with targets of 90 and 45 degrees, the third segment starts at -90
                // + 90 + 45, which is 45.
                this.startAngle = -90.0F + this.arcs.get(0).targetSweep
                        + this.arcs.get(1).targetSweep;
                break;
            case 4:
                // 绘制第一个Sweep
                canvas.drawArc(this.arcBounds, -90.0F, this.arcs.get(0).targetSweep,
                        false, this.arcs.get(0).paint);

                canvas.drawArc(this.arcBounds, -90.0F
                        + this.arcs.get(0).targetSweep, this.arcs.get(1).targetSweep,
                        false, this.arcs.get(1).paint);

                canvas.drawArc(this.arcBounds, -90.0F
                        + this.arcs.get(0).targetSweep
                        + this.arcs.get(1).targetSweep, this.arcs.get(2).targetSweep,
                        false, this.arcs.get(2).paint);
                // 绘制最后一段Sweep
                this.arcPaint = this.arcs.get(3).paint;
                this.currentSweep = this.arcs.get(3).currentSweep;
                // All three fixed targets are added, so the animated fourth segment follows them
                // around the ring.
                this.startAngle = -90.0F + this.arcs.get(0).targetSweep
                        + this.arcs.get(1).targetSweep + this.arcs.get(2).targetSweep;

                break;
        }
        // Only this segment grows during the animation; the others are already drawn at their full
        // target.
        canvas.drawArc(this.arcBounds, startAngle, currentSweep, false, arcPaint);

        Rect textBounds = new Rect();
        // The float is printed as is; for example, 31.8 gives "31.8%", and a whole number gives
        // "50.0%".
        String percentText = currentValue + "%";
        this.percentPaint.getTextBounds(percentText, 0, percentText.length(),
                textBounds);

        // This centres the text horizontally and sets its baseline 0.3 of the text height above
        // the centre; for a height of 40 px, that is 12 px up.
        canvas.drawText(percentText,
                this.arcBounds.centerX() - percentPaint.measureText(percentText) * 0.5f,
                this.arcBounds.centerY() - (float) textBounds.height()
                        * 0.3f, this.percentPaint);

        // The size is reset on every draw to the same 20 dp as in initPaints.
        unitPaint.setTextSize(dpToPx(getContext(), 20));

        String unitText = getResources().getString(R.string.using_space);

        // The label starts 0.4 of the percent text's width left of centre, and its baseline is 0.9
        // text heights below centre; for example, a 100 px percent text puts the label start 40 px
        // left.
        canvas.drawText(unitText, this.arcBounds.centerX() - percentPaint.measureText(percentText) * 0.4f,
                this.arcBounds.centerY() + (float) textBounds.height()
                        * 0.9f, this.unitPaint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
        // For example, a size of 400 with a 40 px stroke and a 4 px margin gives an arcSize of 356
        // and bounds from 44 to 356. Half of the stroke is drawn outside this path.
        this.arcSize = (float) size - this.strokeWidth - margin;
        this.arcBounds.set(this.margin + this.strokeWidth, this.margin
                + this.strokeWidth, this.arcSize, this.arcSize);
    }

    public final class ProgressAnimation extends Animation {
        @Override
        protected final void applyTransformation(float interpolatedTime,
                                                 Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            // Before the last frame, everything is scaled linearly by the interpolated time.
            if (interpolatedTime < 1.0F) {
                arc1Sweep = target1Sweep * interpolatedTime;
                arc2Sweep = target2Sweep * interpolatedTime;
                arc3Sweep = target3Sweep * interpolatedTime;
                arc4Sweep = target4Sweep * interpolatedTime;
                currentValue = Float.parseFloat(progressText) * interpolatedTime;
                // Rounds to one decimal; for example, "63.5" at time 0.5 gives 31.75, then
                // round(317.5) = 318, so 31.8.
                currentValue = Math.round(currentValue * 10.0F) / 10.0F;
            } else {
                // The last frame sets the exact targets and the unrounded parsed value, so the
                // view ends on the precise numbers.
                arc1Sweep = target1Sweep;
                arc2Sweep = target2Sweep;
                arc3Sweep = target3Sweep;
                arc4Sweep = target4Sweep;
                currentValue = Float.parseFloat(progressText);
            }
            // Schedules onDraw, which reads the sweeps and value just written.
            CircleBar.this.postInvalidate();
        }
    }


    /**
     * Holds one segment's paint with its full and animated sweep; four new ones are made on every
     * draw.
     */
    final class ArcData {
        public float targetSweep;
        public float currentSweep;
        public Paint paint;
    }

    /**
     * Returns -1 only when first has the larger targetSweep, and 0 otherwise.
     */
    final class ArcComparator implements Comparator {

        @Override
        public final int compare(Object first, Object second) {
            int result = 0;
            ArcData firstArc = (ArcData) first;
            ArcData secondArc = (ArcData) second;
            if (firstArc.targetSweep > secondArc.targetSweep) {
                result = -1;
            }

            return result;
        }

    }
}
