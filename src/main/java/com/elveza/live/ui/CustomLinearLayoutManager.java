package com.elveza.live.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A linear layout manager whose scrolling can be switched off, e.g. for a list inside a scrolling
 * parent.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

  private boolean mScrollEnabled = true;

  public CustomLinearLayoutManager(Context context) {
    super(context);
  }

  public void setScrollEnabled(boolean enabled) {
    mScrollEnabled = enabled;
  }

  @Override
  public boolean canScrollVertically() {
    return mScrollEnabled && super.canScrollVertically();
  }

  @Override
  public boolean canScrollHorizontally() {
    return mScrollEnabled && super.canScrollHorizontally();
  }
}
