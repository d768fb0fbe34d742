/*
 * Replaces a private scroller field on a view, found by reflection, with a Scroller that uses one
 * fixed duration and a quintic ease-out curve for every scroll. installOn builds the scroller,
 * writes it into the field named mScroller declared on the given class, then stores the duration;
 * a reflection failure is printed and the view keeps its old scroller.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class DurationScroller extends Scroller {

	private int duration = 500;

	/**
	 * Computes 1 - (1 - t)^5: t=0 gives 0, t=0.5 gives 0.96875 and t=1 gives 1, so most of the
	 * movement happens early in the scroll.
	 */
	private final static Interpolator interpolator = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1;
		}
	};


	public DurationScroller (Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * Discards the caller's duration and uses the stored one, which defaults to 500 until
	 * setDuration changes it.
	 */
	@Override
	public void startScroll (int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll (int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}



	public void setDuration(int d) {
		duration = d;
	}




	/**
	 * The scroller is installed before its duration is set; this works because both steps act on
	 * the same object.
	 */
	public static void installOn(Context context,Class clz, View view, int duration) {

		try {
			Field mScroller = clz.getDeclaredField("mScroller");
			mScroller.setAccessible(true);

			DurationScroller newScroller = new DurationScroller(context,interpolator);
			mScroller.set(view, newScroller);
			newScroller.setDuration(duration);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
