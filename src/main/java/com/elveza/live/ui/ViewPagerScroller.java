/*
 * Replaces a ViewPager's page-change scroller so every page animation runs for one fixed duration.
 * Both startScroll overloads ignore any duration passed in and use the configured value, 2000 ms
 * by default. installToPager injects this scroller into the pager's private field by reflection.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Custom the ViewPager Scroll speed
 */

public class ViewPagerScroller extends Scroller {

  private int duration = 2 * 1000;

  public ViewPagerScroller(Context context) {
    super(context);
  }

  /**
   * Set the pager scroll duration
   * @param duration The duration in milliseconds
   * @return this viewpager scroller
   */
  public ViewPagerScroller setDuration(int duration) {
    this.duration = duration;
    return this;
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    // The duration the caller passes is ignored in favor of the configured one.
    super.startScroll(startX, startY, dx, dy, this.duration);
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy) {
    super.startScroll(startX, startY, dx, dy, duration);
  }

  public void installToPager(ViewPager viewPager) {
    try {
      // Reflection on the pager's private field; if it fails, the trace is printed and the pager
      // keeps its own scroller.
      Field mScroller = ViewPager.class.getDeclaredField("mScroller");
      mScroller.setAccessible(true);
      mScroller.set(viewPager, this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
