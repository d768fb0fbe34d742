/*
 * Adds one more click listener to IndicatorViewPager, notified after the base click listener each
 * time a tab is tapped. Also provides a fragment adapter whose methods a screen implements as
 * getCount, getView and getItem.
 */
package com.elveza.live.ui.tabIndicator.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@link IndicatorViewPager} for a {@link TabIndicator}, telling of each tapped tab.
 */
public class TabIndicatorBinder extends IndicatorViewPager {

  private OnTabClickListener mOnTabClickListener;

  public TabIndicatorBinder(TabIndicator tabIndicator, ViewPager viewPager) {
    super(tabIndicator, viewPager);
  }

  public void setOnTabClickListener(OnTabClickListener listener) {
    mOnTabClickListener = listener;
  }

  @Override
  protected void onTabClicked(int fromPosition, int newPosition) {
    // super runs first, so the base OnIndicatorItemClickListener hears of the tap before this one.
    super.onTabClicked(fromPosition, newPosition);
    if (mOnTabClickListener != null) {
      // A tab's id is its position.
      mOnTabClickListener.onTabClicked(newPosition, newPosition);
    }
  }

  public interface OnTabClickListener {
    void onTabClicked(int index, int tabId);
  }

  /**
   * Renames the three adapter methods; the pager side is the FragmentPagerAdapter built by
   * FragmentPagesAdapter.
   */
  public abstract static class TabPagerAdapter extends FragmentPagesAdapter {
    public TabPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    public abstract int getCount();

    /** The tab view; indicatorId is the position selected now. */
    public abstract View getView(int position, View convertView, ViewGroup container, int indicatorId);

    public abstract Fragment getItem(int position);

    @Override
    int tabCount() {
      return getCount();
    }

    @Override
    View tabView(int position, View convertView, ViewGroup container, int selected) {
      return getView(position, convertView, container, selected);
    }

    @Override
    Fragment pageFragment(int position) {
      return getItem(position);
    }
  }
}
