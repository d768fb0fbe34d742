/*
 * Pages a caller-owned list of fragments through a FragmentPagerAdapter: position n shows
 * fragments.get(n) and the page count is the list size.
 */
package com.elveza.moduleme.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HostHomeVpAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public HostHomeVpAdapter(FragmentManager fm, List<Fragment> _fragments) {
        super(fm);
        fragments = _fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
