/*
 * Backs the home tabs, where page i shows fragment i under titles[i]. The titles array needs at
 * least as many entries as the fragment list, because getCount uses the list size while
 * getPageTitle indexes the array directly.
 */
package com.elveza.emlive.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HomeTabFragmentAdapter extends FragmentPagerAdapter {

  private List<Fragment> fragments;
  private String[] titles;

  public HomeTabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
    super(fm);
    this.fragments = fragments;
    this.titles = titles;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles[position];
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

}
