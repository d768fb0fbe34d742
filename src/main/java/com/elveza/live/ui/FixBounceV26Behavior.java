/*
 * An AppBarLayout behavior that uses reflection to put its own OverScroller into the base
 * behavior's private scroller field. During fling (non-touch) nested pre-scrolls, it stops that
 * scroller and ends the nested scroll once the bar's offset is zero. The Context constructors do
 * the swap at once; with the no-argument constructor it happens on the first fling pre-scroll.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class FixBounceV26Behavior extends AppBarLayout.Behavior {
	private OverScroller scroller;

	public FixBounceV26Behavior() {

	}

	public FixBounceV26Behavior(Context context) {
		initScroller(context);
	}

	public FixBounceV26Behavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	private void initScroller(Context context) {
		if (scroller == null) {
			scroller = new OverScroller(context);
			try {
				// replace the scroller of the base behavior so its fling can be stopped here
				Field field = getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
				field.setAccessible(true);
				field.set(this, scroller);
			} catch (Exception e) {
				//ignored
			}
		}
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
	                              int dx, int dy, int[] consumed, int type) {
		// Only fling-driven pre-scrolls are handled here; touch scrolls go straight to super.
		if (type == ViewCompat.TYPE_NON_TOUCH) {
			initScroller(coordinatorLayout.getContext());
			if (scroller.computeScrollOffset()) {
				scroller.abortAnimation();
			}
			// An offset of 0 is the fully expanded resting position, so the fling's nested scroll
			// is stopped there.
			if (getTopAndBottomOffset() == 0) {
				ViewCompat.stopNestedScroll(target, type);
			}
		}
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
	}
}
