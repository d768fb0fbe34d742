/*
 * Holds a plain View with a drawable background as a tab indicator bar. Placement defaults to the
 * bottom, and width and height fall back to the caller's defaults when unset. Scroll callbacks do
 * nothing here, so the bar keeps a fixed size.
 */
package com.elveza.live.ui.tabIndicator.indicator.slidebar;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;

public class BaseScrollBar implements ScrollBar{
	protected View view;
	protected Gravity gravity;
	protected int width;
	protected int height;
	protected int backgroundRes;


	public BaseScrollBar(Context context, @DrawableRes int backgroundRes, int width) {
		this(context, backgroundRes, width, Gravity.BOTTOM);
	}
	public BaseScrollBar(Context context, @DrawableRes int backgroundRes, int width, Gravity gravity) {
		view = new View(context);
		this.backgroundRes = backgroundRes;
		view.setBackgroundResource(backgroundRes);
		this.width = width;
		this.gravity = gravity;
	}
	
	@Override
	public int getWidth(int defaultWidth) {
		// A width of 0 means unset, so width 0 with a default of 120 returns 120.
		return width!=0? width: defaultWidth;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	@Override
	public int getHeight(int defaultHeight) {
		return height!=0? height: defaultHeight;
	}
	
	@Override
	public View getView() {
		return view;
	}
	
	@Override
	public Gravity getGravity() {
		return gravity;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}


}
