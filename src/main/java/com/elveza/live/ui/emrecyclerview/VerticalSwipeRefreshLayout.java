/*
 * Swipe-to-refresh layout that stops claiming a gesture as soon as the finger has moved sideways
 * past the system touch slop. Children can then handle horizontal swipes, while vertical drags
 * still reach the normal refresh handling.
 */
package com.elveza.live.ui.emrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private float downX;
    private int touchSlop;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled for the screen density, this is the distance a touch must travel before it counts
        // as a drag.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the starting point that later move events are measured
                // against.
                downX = MotionEvent.obtain(ev).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move wider than the slop is left to the children; for example, with a slop of
                // 16 px a 20 px sideways move is never intercepted.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
