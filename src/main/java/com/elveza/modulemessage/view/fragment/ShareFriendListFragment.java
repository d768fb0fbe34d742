/*
 * Shows a three-page picker of share targets, where a TabIndicator drives a ViewPager through a
 * TabViewPagerBinder. onCreate reads the share_social and share_id arguments and builds the
 * concern, friend and group child fragments once, passing both values to each. onCreateView then
 * inflates the layout, binds the two views and wires the tabs, adapter and scroll bar in initTabs.
 * The inner adapter reads tabTitles and the three prebuilt fragments from the outer instance, so
 * onCreate must have run before the pager asks for pages.
 */
package com.elveza.modulemessage.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.live.ui.tabIndicator.indicator.TabIndicator;
import com.elveza.live.ui.tabIndicator.indicator.TabViewPagerBinder;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.BaseScrollBar;
import com.elveza.live.ui.tabIndicator.indicator.transition.TitleColorSizeChanger;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulemessage.R;

public class ShareFriendListFragment extends BaseFragment implements TabViewPagerBinder.OnPageScrollListener {
    private String shareSocial;
    private int shareId;

    private TabIndicator slidingTabs;
    private ViewPager contactViewPager;

    private String[] tabTitles;
    private ShareFriendFragment friendFragment;
    private ShareConcernFragment concernFragment;
    private ShareGroupFragment groupFragment;

    /**
     * Arguments go into a Bundle so that onCreate can read them back, including after the system
     * recreates the fragment.
     */
    public static ShareFriendListFragment newInstance(String shareSocial, int shareId) {
        Bundle args = new Bundle();
        args.putString("share_social", shareSocial);
        args.putInt("share_id", shareId);
        ShareFriendListFragment fragment = new ShareFriendListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareSocial = getArguments().getString("share_social");
        shareId = getArguments().getInt("share_id");
        // The tab count comes from the length of this resource array, not from the number of child
        // fragments built below.
        tabTitles = getResources().getStringArray(R.array.share_friend_list_tabs);
        friendFragment = ShareFriendFragment.newInstance(shareSocial, shareId);
        concernFragment = ShareConcernFragment.newInstance(shareSocial, shareId);
        groupFragment = ShareGroupFragment.newInstance(shareSocial, shareId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_friend_list, container, false);
        bindViews(view);
        initTabs();
        return view;
    }

    private void bindViews(View view) {
        slidingTabs = (TabIndicator) view.findViewById(R.id.sliding_tabs);
        contactViewPager = (ViewPager) view.findViewById(R.id.contact_viewpager);
    }


    private void initTabs() {
        // Both values are dimension resource ids rather than pixel sizes, and they name the same
        // resource, so the changer gets equal minimum and maximum sizes.
        int maxTextSize = R.dimen.dp_16;

        int minTextSize = R.dimen.dp_16;
        int selectedColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
        int unselectedColor = ContextCompat.getColor(getContext(), R.color.home_sub_title);

        slidingTabs.setOnTransitionListener(new TitleColorSizeChanger()
                .setColorRange(selectedColor, unselectedColor)
                .setTextSizeRes(getContext(), minTextSize, maxTextSize));
        // A limit equal to the tab count keeps every page alive on both sides of the current one,
        // so with three tabs no child fragment view is torn down while swiping.
        contactViewPager.setOffscreenPageLimit(tabTitles.length);
        TabViewPagerBinder binder = new TabViewPagerBinder(slidingTabs, contactViewPager);
        binder.setOnPageScrollListener(this);
        binder.setAdapter(new ShareTabPagerAdapter(getChildFragmentManager()));
        // Must follow setAdapter so the page exists; position 1 is the friend page in
        // getFragmentForPage, and it is shown without a scroll animation.
        binder.setCurrentItem(1, false);
        // The 4dp margin and the 20dp bar height are both converted to pixels for the current
        // screen density.
        int margin = DensityUtil.dp2px(4.0F);
        BaseScrollBar bar = new BaseScrollBar(getContext(), R.drawable.bg_scrollbar, margin);
        int barWidth = DensityUtil.dp2px(20.0F);
        bar.setHeight(barWidth);
        slidingTabs.setScrollBar(bar);
    }


    @Override
    public void onPageScroll(int newState, int position) {

    }

    private class ShareTabPagerAdapter extends TabViewPagerBinder.TabPagerAdapter {
        ShareTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Uses the title array length, so a fourth title would add a page that is served by
            // the default branch in getFragmentForPage.
            return tabTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup scrollBar, int selected) {
            // Reuses the recycled tab view when one is passed in, and inflates a new one only when
            // none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.tab_top, scrollBar, false);
            }
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvTitle.setText(tabTitles[position]);
            // Every tab is given the same color that initTabs uses as the unselected color.
            tvTitle.setTextColor(getResources().getColor(R.color.home_sub_title));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = concernFragment;
                    break;
                case 1:
                    fragment = friendFragment;
                    break;
                case 2:
                    fragment = groupFragment;
                    break;
                default:
                    fragment = friendFragment;
                    break;
            }
            return fragment;
        }
    }
}
