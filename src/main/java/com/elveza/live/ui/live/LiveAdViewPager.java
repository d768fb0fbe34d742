package com.elveza.live.ui.live;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The ad pager of a live room: while the user drags it, the room's own swipes (to the next room,
 * to clear the screen) keep off.
 */
public class LiveAdViewPager extends ViewPager {

  public LiveAdViewPager(Context context) {
    super(context);
  }

  public LiveAdViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
      getParent().requestDisallowInterceptTouchEvent(true);
    }
    return super.dispatchTouchEvent(ev);
  }
}
