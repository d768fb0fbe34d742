/*
 * ViewPager that lets a SwipeBlocker veto page swipes by declining to intercept touch events,
 * which leaves them to child views.
 */
package com.elveza.android.ui;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager{
	private ScaleScroller scroller;
	private SwipeBlocker lineListener;

	public interface SwipeBlocker {
		public boolean isBlocked();
	}

	public void setFragmentLineListener(SwipeBlocker fragmentLineListener) {
		this.lineListener = fragmentLineListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// Multi-touch, or a first pointer whose id is not 0, is never intercepted, so pinches stay
		// with the children.
		if (event.getPointerCount() > 1 || event.getPointerId(0) != 0){
			return false;
		}
		
		if(lineListener != null && lineListener.isBlocked()){
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}
	
	public void setScrollDurationFactor(double scrollFactor) {
		if(scroller != null)
			scroller.setScaleFactor(scrollFactor);
	}

	protected MyViewPager() {
		super(null);
	}
}
