/*
 * Keeps the pull-to-refresh layout from taking horizontal swipes away from a child pager. Once a
 * gesture moves sideways farther than the touch slop and farther than it moves vertically, the
 * rest of that gesture is not intercepted until the next down, up or cancel.
 */
package com.elveza.moduleme.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 名称：FragmentVP页面下拉刷新滑动冲突
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Scaled touch slop in pixels; sideways movement at or below it never counts as horizontal.
     */
    private final int mTouchSlop;

    private float startY;
    private float startX;
    /**
     * True from the move that judged the gesture horizontal until the next down, up or cancel.
     */
    private boolean mIsVpDragger;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取系统认为的最小滑动距离
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean handled = false;
        float endY;
        float endX;
        float distanceY;
        float distanceX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录手指按下的位置
                startY = event.getY();
                startX = event.getX();
                // 初始化标记
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果viewpage正在拖拽中，那么不拦截它的事件，直接return false；
                if (mIsVpDragger) {
                    return false;
                }
                // 获取当前手指位置
                endY = event.getY();
                endX = event.getX();
                distanceX = Math.abs(endX - startX);
                distanceY = Math.abs(endY - startY);
                // 如果X轴位移大于最小位移，并且大于Y轴位移, 则说明用户是在左右滑动.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 初始化标记
                mIsVpDragger = false;
                break;
            default:
                break;
        }
        // Down, up, cancel and vertical moves still reach the superclass, so it sees the gesture
        // and decides whether to intercept.
        handled = super.onInterceptTouchEvent(event);
        return handled;
    }
}
