package com.elveza.live.ui.indicator;

import android.content.Context;

/**
 * Gives a {@link CommonNavigator} its titles and its indicator.
 */
public abstract class NavigatorAdapter {

  public abstract int getCount();

  public abstract PagerTitleView getTitleView(Context context, int index);

  public abstract PagerIndicator getIndicator(Context context);
}
