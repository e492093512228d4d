/*
 * Draws a line chart of stored space values, one point per day, with each day label along the
 * bottom edge. onSizeChanged records the view size. onDraw spaces the records evenly across the
 * width and scales each value against maxSpace to get its height. It joins neighbouring points
 * with lines and marks the inner ones with dots. Any exception during drawing is caught and
 * printed, so that frame draws nothing further.
 */
package com.melnovio.fast.clean.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class ClearHistoryView extends View {
    /**
     * Each entry is cast to a HashMap whose "day" and "space" values are Strings, and "space" must
     * parse as a long.
     */
    ArrayList records;
    long maxSpace;
    private Context context;
    private int width;

    private int height;

    public ClearHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas c) {
        try {
            Paint linePaint = new Paint();
            linePaint.setAntiAlias(true);

            linePaint.setStrokeWidth(5);
            linePaint.setColor(Color.rgb(0, 204, 255));

            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setStrokeWidth(5);
            textPaint.setColor(Color.rgb(125, 138, 135));
            textPaint.setTextSize(25);
            // 横向间距与可用高度
            int stepX = (width - 65) / (records.size() - 1);
            int y = height - 60;
            for (int i = 0; i < records.size(); i++) {
                HashMap map = (HashMap) records.get(i);
                String day = (String) map.get("day");
                // Labels start at stepX * i, 25 px left of their point, with the baseline on the
                // bottom edge.
                c.drawText(day, stepX * i + 25 - 25, height, textPaint);
                // Scales space to a height, so maxSpace reaches the top and zero lands on the
                // baseline; for example, y 240, space 50 and maxSpace 200 give 180.
                long currentY = y - (Long.parseLong((String) map.get("space")) * y) / maxSpace;
                if (i < records.size() - 1) {

                    c.drawLine(stepX * i + 25, currentY, stepX * (i + 1) + 25, y - (Long.parseLong((String) ((HashMap) records.get(i + 1)).get("space")) * y) / maxSpace, linePaint);
                    // Dots go only on inner points, because the first and last points are skipped.
                    if (i > 0) {
                        c.drawPoint(stepX * i + 25, currentY, linePaint);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both sizes stay 0 until the first layout reaches this method.
        height = h;
        width = w;

        super.onSizeChanged(w, h, oldw, oldh);
    }

}
