package com.elveza.live.ui.indicator;

import android.content.Context;

/**
 * The plain tab title: a {@link ColorPagerTitleView}.
 */
public class SimplePagerTitleView extends ColorPagerTitleView {

  public SimplePagerTitleView(Context context) {
    super(context);
  }
}
