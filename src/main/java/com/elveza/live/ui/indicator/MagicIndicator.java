/*
 * A holder that shows one CommonNavigator filling it and forwards page scroll and selection calls
 * to it.
 */
package com.elveza.live.ui.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place in a layout where a {@link CommonNavigator} shows; ViewPagerHelper feeds it the
 * pager's turns.
 */
public class MagicIndicator extends FrameLayout {

  /**
   * Receives the forwarded page events; null until setNavigator.
   */
  private CommonNavigator mNavigator;

  public MagicIndicator(Context context) {
    super(context);
  }

  public MagicIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setNavigator(CommonNavigator navigator) {
    // Only one navigator at a time: an earlier one is removed first.
    removeAllViews();
    mNavigator = navigator;
    addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Calls made before a navigator is set are dropped.
    if (mNavigator != null) {
      mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  public void onPageSelected(int position) {
    if (mNavigator != null) {
      mNavigator.onPageSelected(position);
    }
  }
}
