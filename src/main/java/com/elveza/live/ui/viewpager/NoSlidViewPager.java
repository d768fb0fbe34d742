/*
 * ViewPager whose swiping is switched on and off by a flag that is off by default; page changes
 * made in code are not affected.
 */
package com.elveza.live.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSlidViewPager extends ViewPager {
        public boolean canSlide;

        public   NoSlidViewPager(Context context) {
            super(context);
        }

    public   NoSlidViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSlid(boolean b) {
        canSlide = b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While sliding is off, the pager neither consumes nor intercepts touches, which leaves
        // them to its child views.
        if (!canSlide)
            return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSlide)
            return false;
        return super.onInterceptTouchEvent(ev);
    }
}
