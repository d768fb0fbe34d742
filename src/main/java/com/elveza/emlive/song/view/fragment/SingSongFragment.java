/*
 * Hosts the singing screen, made of a fixed two-tab pager holding HotSongFragment and
 * MySongFragment, with a search bar above it. Tapping the bar measures its screen rectangle and
 * asks SingSongActivity to open search from there. animateToSearch and hideSearchBar let the
 * activity reveal or hide the bar during that switch. MobclickAgent page timing runs from onResume
 * to onPause, and tab picks are tracked through EventTracker.
 */
package com.elveza.emlive.song.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.analytics.EventTracker;
import com.elveza.emlive.common.util.ActivityResultHelper;
import com.elveza.emlive.home.view.adapter.HomeTabFragmentAdapter;
import com.elveza.emlive.song.view.activity.SingSongActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 唱歌fragment
 */

public class SingSongFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View searchBar;
    private View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the returned view is also kept as rootView for getRootView.
        View mRootView = inflater.inflate(R.layout.fragment_sing_song, null, false);
        rootView= mRootView;
        bindViews(mRootView);
        initSearchBar();
        sessionData.setSessionOrder("page.dg");
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the same page name that onPause ends, so the two calls stay paired.
        MobclickAgent.onPageStart("page_dg");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_dg");
    }

    public void bindViews(View mRootView) {
        tabLayout = (TabLayout) mRootView.findViewById(R.id.song_sliding_tabs);
        viewPager = (ViewPager) mRootView.findViewById(R.id.song_viewpager);
        searchBar = mRootView.findViewById(R.id.base_search);
    }

    public void initSearchBar() {

        initTabs();

        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Screen coordinates of the bar are the start point for openSearch; the host must
                // be SingSongActivity.
                Rect rect = new Rect();
                searchBar.getGlobalVisibleRect(rect);
                ((SingSongActivity) getActivity()).openSearch(rect);
            }
        });
    }

    private void initTabs() {

        // Titles line up by index with the fragments below: 0 is the song list, 1 is my song list.
        String[] mTitles = new String[]{getString(R.string.song_list), getString(R.string.my_song_list)};
        List<Fragment> mFragments = new ArrayList<>();
        HotSongFragment hotSongFragment = new HotSongFragment();
        MySongFragment mySongFragment = new MySongFragment();
        mFragments.add(hotSongFragment);
        mFragments.add(mySongFragment);

        // Uses this fragment's child manager, not the activity's manager.
        HomeTabFragmentAdapter mAdapter = new HomeTabFragmentAdapter(getChildFragmentManager()
                , mFragments, mTitles);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        // Builds tabs from the adapter's titles, so it must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 tracks "dg.gqlb" and 1 tracks "dg.cgdg"; any other position tracks
                // nothing.
                int position = tab.getPosition();
                LogUtil.d("em_music onTabSelected:" + position);
                viewPager.setCurrentItem(position);
                if (position == 0) {
                    EventTracker.getInstance().trackEvent("dg.gqlb");
                } else if (position == 1) {
                    EventTracker.getInstance().trackEvent("dg.cgdg");
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void animateToSearch(Rect rect){
        // Reveals the bar from the given rectangle.
        ActivityResultHelper.revealFrom(rect, searchBar);
    }

    public void hideSearchBar() {
        searchBar.setVisibility(View.INVISIBLE);
    }

    public View getRootView() {
        return rootView;
    }
}
