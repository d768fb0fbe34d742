/*
 * Pages a list of gift-selection fragments inside a GiftViewPager, and FragmentStatePagerAdapter
 * creates and restores each page. Replacing the list through setFragments discards every current
 * page. Committing pending fragment work is skipped while the pager reports that it is not
 * attached.
 */
package com.elveza.emlive.live.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.live.view.fragment.GiftSelectFragment;
import com.elveza.emlive.live.widget.gift.GiftViewPager;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

public class GiftPagerAdapter extends FragmentStatePagerAdapter {
    private List<GiftSelectFragment> fragments;

    public GiftPagerAdapter(FragmentManager fm,
                            List<GiftSelectFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, which
        // setFragments needs in order to show the new list.
        return POSITION_NONE;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // The container must be a GiftViewPager, or the cast throws ClassCastException.
        GiftViewPager pager = (GiftViewPager) container;
        if (pager.attached()) {
            try {
                // The superclass commits the fragment transaction built during this update, and
                // IllegalArgumentException or IllegalStateException from that commit are logged
                // and swallowed.
                super.finishUpdate(container);
            } catch (IllegalArgumentException | IllegalStateException e) {
                LogUtil.wtf("gift pager", e);
            }
        } else {
            // Pending page changes are not committed in this call.
            LogUtil.wtf("em_gift pager is not attached yet");
            BuglyLog.i("gift pager", "pager is not attached yet");
        }
    }

    public void setFragments(List<GiftSelectFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
