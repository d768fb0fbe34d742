/*
 * Defines what an indicator bar supplies: its view, its placement, and its size derived from
 * caller defaults. It also receives page scroll progress.
 */
package com.elveza.live.ui.tabIndicator.indicator.slidebar;

import android.view.View;

public interface ScrollBar {
	
	public enum Gravity {
		TOP,
		TOP_FLOAT,
		BOTTOM,
		BOTTOM_FLOAT,
		CENTENT,
		CENTENT_BACKGROUND
	}
	
	public View getView();
	
	public Gravity getGravity();
	
	public int getWidth(int windowWidth);
	
	public int getHeight(int indicatorHeight);
	
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
