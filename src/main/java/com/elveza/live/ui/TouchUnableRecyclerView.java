/*
 * A RecyclerView whose touch scrolling stays off until setTouchScrollable(true). While it is off,
 * the view neither handles nor intercepts touch events, so the events go on to its children and
 * its parents.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可设置是否响应触摸滚动的RecyclerView
 */
public class TouchUnableRecyclerView extends RecyclerView {
    private boolean scrollable = false; //默认不能scroll

    public TouchUnableRecyclerView(Context context) {
        super(context);
    }

    public TouchUnableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchUnableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置是否可以通过触摸滚动
     *
     * @param canScroll true可以滚动；false时不处理也不拦截触摸事件
     */
    public void setTouchScrollable(boolean canScroll) {
        scrollable = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Short-circuits, so while scrolling is off the superclass sees no part of any gesture.
        return scrollable && super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return scrollable && super.onInterceptTouchEvent(e);
    }

}
