/*
 * Lets horizontal swipes pass through to children while keeping the pull-to-refresh gesture of
 * SwipeRefreshLayout. onInterceptTouchEvent records where each gesture goes down. Once a move
 * travels further sideways than the touch slop, and further sideways than vertically, it stops
 * intercepting for the rest of that gesture. Every other event goes to the parent class's
 * interception logic.
 */
package com.elveza.live.ui.refreshlayout.swip;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private int touchSlop;
    /**
     * Boxed and unboxed on each MOVE, so a DOWN must have set them before any move arrives.
     */
    private Float downX;
    private Float downY;
    private boolean isDragging;

    public VerticalSwipeRefreshLayout(final Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Minimum travel in pixels before a move counts as a drag, scaled for screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = false;
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                //记录Down时的xy坐标
                downX = event.getX();
                downY = event.getY();
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                //如果已经在拖动了，则不处理., 不把MOVE交给父类处理
                if (isDragging) {
                    return ret;
                }

                //计算相对Down时的横向和纵向距离
                final float x = event.getX();
                final float y = event.getY();

                final float xDiff = Math.abs(x - downX);
                final float yDiff = Math.abs(y - downY);
                //横向滑动时不拦截，否则交给父类处理
                if (xDiff > touchSlop && xDiff > yDiff) {
                    isDragging = true;
                    return ret;
                } else {
                    isDragging = false;
                    return super.onInterceptTouchEvent(event);
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;

            default:
                break;
        }
        ret = super.onInterceptTouchEvent(event);
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
