/*
 * Scales the duration of each five-argument scroll by a settable factor and truncates the result,
 * so 250 ms at 1.5 becomes 375 ms. The factor starts at 0.0, which gives zero-length scrolls until
 * setScaleFactor is called.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.widget.Scroller;

public class ScaleScroller extends Scroller {
	private double scaleFactor;

	public void setScaleFactor(double scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	@Override 
	public void startScroll (int startX, int startY, int dx, int dy, int duration) {
		 super.startScroll(startX, startY, dx, dy, (int)(duration * scaleFactor));
	}

	protected ScaleScroller(Context context) {
		super(context);
	}
	
}
