/*
 * Forwards each change of the pager's scroll state, together with the pager's current item, to one
 * listener, by overriding the empty base hook. Its adapter is the base
 * IndicatorFragmentPagerAdapter under a local name.
 */
package com.elveza.live.ui.tabIndicator.indicator;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

/**
 * {@link IndicatorViewPager} for a {@link TabIndicator}, telling of each change of the pager's
 * scroll state.
 */
public class TabViewPagerBinder extends IndicatorViewPager {

  /**
   * This nested OnPageScrollListener hides the base class's interface of the same name inside this
   * class. This setter therefore overloads the base setter rather than replacing it, and the two
   * listeners are stored separately.
   */
  private OnPageScrollListener mOnPageScrollListener;

  public TabViewPagerBinder(TabIndicator tabIndicator, ViewPager viewPager) {
    super(tabIndicator, viewPager);
  }

  public void setOnPageScrollListener(OnPageScrollListener listener) {
    mOnPageScrollListener = listener;
  }

  @Override
  protected void onPageScrollStateChanged(int state, int position) {
    // The state is one of ViewPager's SCROLL_STATE values; nothing is sent while no listener is
    // set.
    if (mOnPageScrollListener != null) {
      mOnPageScrollListener.onPageScroll(state, position);
    }
  }

  public interface OnPageScrollListener {
    void onPageScroll(int newState, int position);
  }

  /** Same as {@link IndicatorViewPager.IndicatorFragmentPagerAdapter}. */
  public abstract static class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    public TabPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }
  }
}
