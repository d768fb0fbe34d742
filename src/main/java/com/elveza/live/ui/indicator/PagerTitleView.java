package com.elveza.live.ui.indicator;

/**
 * A tab title of a {@link CommonNavigator} that shows whether its page is selected.
 */
public interface PagerTitleView {
  void onSelected(int index, int totalCount);

  void onDeselected(int index, int totalCount);
}
