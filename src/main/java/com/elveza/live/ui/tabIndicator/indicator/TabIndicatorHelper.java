/*
 * Adds a tab-selection listener to IndicatorViewPager, notified after the base page-change
 * listeners whenever the pager selects a new page. It also exposes the TabIndicator with its
 * concrete type and provides a fragment adapter named getCount, getTabView and getItem.
 */
package com.elveza.live.ui.tabIndicator.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@link IndicatorViewPager} for a {@link TabIndicator}, telling of each selected tab.
 */
public class TabIndicatorHelper extends IndicatorViewPager {

  /**
   * Kept with its concrete type because the base class stores it only as an Indicator.
   */
  private final TabIndicator mTabIndicator;
  private OnTabSelectedListener mOnTabSelectedListener;

  public TabIndicatorHelper(TabIndicator tabIndicator, ViewPager viewPager) {
    super(tabIndicator, viewPager);
    mTabIndicator = tabIndicator;
  }

  public TabIndicator getTabContainer() {
    return mTabIndicator;
  }

  public void setOnTabSelectedListener(OnTabSelectedListener listener) {
    mOnTabSelectedListener = listener;
  }

  @Override
  protected void onPageChanged(int preItem, int currentItem) {
    // Called from the pager's onPageSelected, so this listener fires for swipes and for taps
    // alike, after the base listeners.
    super.onPageChanged(preItem, currentItem);
    if (mOnTabSelectedListener != null) {
      mOnTabSelectedListener.onTabSelected(preItem, currentItem);
    }
  }

  public interface OnTabSelectedListener {
    void onTabSelected(int previousPosition, int position);
  }

  /**
   * Renames the three adapter methods; the pages come from the FragmentPagerAdapter of
   * FragmentPagesAdapter.
   */
  public abstract static class TabAdapter extends FragmentPagesAdapter {
    public TabAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    public abstract int getCount();

    /** The tab view; selected is the position selected now. */
    public abstract View getTabView(int position, View convertView, ViewGroup container, int selected);

    public abstract Fragment getItem(int position);

    @Override
    int tabCount() {
      return getCount();
    }

    @Override
    View tabView(int position, View convertView, ViewGroup container, int selected) {
      return getTabView(position, convertView, container, selected);
    }

    @Override
    Fragment pageFragment(int position) {
      return getItem(position);
    }
  }
}
