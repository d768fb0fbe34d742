/*
 * ViewPager whose swipe handling can be switched on and off. While canScroll is false, which is
 * the default, it neither intercepts nor consumes touch events.
 */
package com.elveza.live.ui.tabIndicator.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可开关手势滑动的ViewPager
 */
public class SViewPager extends ViewPager {
	
	private boolean canScroll;
	
	protected SViewPager() {
		super(null);
	}
	
	public SViewPager(Context context) {
		super(context);
	}
	
	public SViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean touchIntercept = false;
		
		if (canScroll) {
			try {
				touchIntercept = super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				touchIntercept = false;
			}
		}

		return touchIntercept;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canScroll) {
			return super.onTouchEvent(ev);
		}

		return false;
	}

    public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}
	
	public boolean isScrollable() {
		return canScroll;
	}
}
