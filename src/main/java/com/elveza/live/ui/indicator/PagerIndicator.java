package com.elveza.live.ui.indicator;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the tab titles of a {@link CommonNavigator}; it follows the pages as they turn.
 */
public interface PagerIndicator {
  /** The bounds of each title, in the navigator's coordinates. */
  void onPositionDataProvide(List<Rect> titleBounds);

  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
