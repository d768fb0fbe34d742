/*
 * Pages through incoming missions with one PublisherMissionSelectFragment per mission, all built
 * up front in the constructor. Each fragment receives the shared OutTimeListener together with its
 * own page index.
 */
package com.elveza.modulelive.mission.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.modulelive.mission.view.fragment.PublisherMissionSelectFragment;
import com.elveza.modulelive.mission.widget.OutTimeListener;

import java.util.ArrayList;
import java.util.List;

public class PublisherMissionSelectAdapter extends FragmentStatePagerAdapter {
    /**
     * The order matches the missions list, so a page's position and the index given to its
     * listener are the same number.
     */
    private List<PublisherMissionSelectFragment> fragments = new ArrayList<>();

    public PublisherMissionSelectAdapter(FragmentManager fm, List<IncomingMission> missions,
                                         OutTimeListener l) {
        super(fm);
        for (IncomingMission mission: missions) {
            fragments.add(PublisherMissionSelectFragment.newInstance(mission));
        }
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).setOutTimeListener(l, i);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * fragment can be refreshed when notifyDataChange
     * */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on each data change.
        return PagerAdapter.POSITION_NONE;
    }
}
