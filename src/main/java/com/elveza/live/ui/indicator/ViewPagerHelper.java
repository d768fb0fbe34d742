/*
 * Registers a page change listener on the pager that passes scrolls and selections to the
 * indicator; scroll state changes are ignored.
 */
package com.elveza.live.ui.indicator;

import android.support.v4.view.ViewPager;

/**
 * Feeds a view pager's turns to a {@link MagicIndicator}.
 */
public class ViewPagerHelper {

  public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      @Override
      public void onPageSelected(int position) {
        indicator.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    // The listener only hears later changes, so the current page is pushed once now.
    indicator.onPageSelected(viewPager.getCurrentItem());
  }
}
