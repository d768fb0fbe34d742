package com.elveza.live.ui.transitionAnim;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager for zoomable photos: a locked pager does not swipe, and the touch errors that a
 * zooming child can cause in ViewPager are swallowed.
 */
public class HackyViewPager extends ViewPager {

  private boolean isLocked;

  public HackyViewPager(Context context) {
    super(context);
  }

  public HackyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setLocked(boolean locked) {
    isLocked = locked;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (isLocked) {
      return false;
    }
    try {
      return super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      // pointerIndex out of range, when a zoomed child handles a multi-touch gesture
      return false;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return !isLocked && super.onTouchEvent(ev);
  }
}
