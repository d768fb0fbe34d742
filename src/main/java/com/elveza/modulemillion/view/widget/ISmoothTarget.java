/*
 * Contract for a target whose percent can be read, set at once, or animated.
 */
package com.elveza.modulemillion.view.widget;

/**
 * 功能描述: 滑动效果
 */
public interface ISmoothTarget {
	float getPercent();
	void setPercent(float percent);
	void setSmoothPercent(float percent);
	void setSmoothPercent(float percent, long duration);
}
