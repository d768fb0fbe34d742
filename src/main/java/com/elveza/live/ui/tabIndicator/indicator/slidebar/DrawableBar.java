package com.elveza.live.ui.tabIndicator.indicator.slidebar;

import android.content.Context;
import android.support.annotation.DrawableRes;

/**
 * A {@link BaseScrollBar} whose length along the tabs is set with setWidth (the constructor's
 * width is the bar's thickness).
 */
public class DrawableBar extends BaseScrollBar {

  public DrawableBar(Context context, @DrawableRes int backgroundRes, int thickness) {
    super(context, backgroundRes, thickness);
  }

  public void setWidth(int length) {
    setHeight(length);
  }
}
