/*
 * A ViewPager whose touch paging can be switched off. With swipe disabled, both touch hooks return
 * false, so the pager neither intercepts nor consumes gestures. With swipe enabled, an
 * IllegalArgumentException from the base handling is caught and treated as not handled.
 */
package com.elveza.modulevod.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.modulevod.R;

/**
 * 屏蔽滑动事件
 * Title: NoSwipeViewPager
 */
public class NoSwipeViewPager extends ViewPager {

    /**
     * Starts true, so the pager behaves like a plain ViewPager until enableSwipe(false) is called.
     */
    private boolean enableSwipe = true;

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(enableSwipe) {
            try {
                return super.onTouchEvent(ev);
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(enableSwipe) {
            try {
                return super.onInterceptTouchEvent(ev);
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Also enables or disables the child with id pager_title_strip, if this pager contains one.
     */
    public void enableSwipe(boolean isEnable) {
        this.enableSwipe = isEnable;
        View viewById = findViewById(R.id.pager_title_strip);
        if(viewById !=null) {
            viewById.setEnabled(isEnable);
        }
    }
}
