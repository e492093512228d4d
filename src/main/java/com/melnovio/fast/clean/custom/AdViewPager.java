/*
 * A ViewPager that reports single taps as the index of the page currently showing. Each
 * constructor builds a GestureDetector with this view as its listener. onSingleTapUp passes
 * getCurrentItem() to the optional OnTapListener. The other gesture callbacks do nothing and
 * return false. The detector reacts only to events given to its onTouchEvent, and
 * getGestureDetector exposes it for that purpose.
 */
package com.melnovio.fast.clean.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class AdViewPager extends ViewPager implements GestureDetector.OnGestureListener {

    private GestureDetector gestureDetector;

    /**
     * Null until setTapListener is called; while it is null, taps are ignored.
     */
    private OnTapListener tapListener;

    public AdViewPager(Context context) {
        super(context);
        this.gestureDetector = new GestureDetector(context, this);
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(context, this);
    }

    public final GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public final void setTapListener(OnTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        if (tapListener != null) {
            tapListener.onPageTapped(getCurrentItem());
        }
        // Returns true even when no listener is set, so the tap always counts as consumed.
        return true;
    }

    public interface OnTapListener {
        void onPageTapped(int position);
    }

}
