/*
 * Serves a caller-built list of GiftSelectFragment pages to a ViewPager. FragmentStatePagerAdapter
 * may drop off-screen fragments and ask for them again by position, and getItem then returns the
 * same instance from the list.
 */
package com.elveza.emlive.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elveza.emlive.view.fragment.GiftSelectFragment;

import java.util.List;

/**
 * em_gift select page fragment adapter;
 */
public class GiftPagerAdapter extends FragmentStatePagerAdapter {

  private List<GiftSelectFragment> pages;

  public GiftPagerAdapter(FragmentManager fragmentManager, List<GiftSelectFragment> pages) {
    super(fragmentManager);
    this.pages = pages;
  }

  @Override
  public Fragment getItem(int position) {
    return pages.get(position);
  }

  @Override
  public int getCount() {
    return pages.size();
  }

}
