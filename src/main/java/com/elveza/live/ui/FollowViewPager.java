package com.elveza.live.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager whose pages follow only the code (setCurrentItem and fake drags): the user's
 * swipes do not turn it, so taps reach the pages.
 */
public class FollowViewPager extends ViewPager {

  public FollowViewPager(Context context) {
    super(context);
  }

  public FollowViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return false;
  }
}
