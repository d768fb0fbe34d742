package com.elveza.live.ui.tabIndicator.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row of the home pages: a {@link TabIndicator} that scrolls when its tabs are wider
 * than the screen.
 */
public class ScrollIndicatorView extends TabIndicator {

  public ScrollIndicatorView(Context context) {
    super(context);
  }

  public ScrollIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
