/*
 * Hosts a two-tab message screen, messages and contacts, in a ViewPager under a tab indicator,
 * with a search button and analytics hooks. onCreate creates both child fragments and tags the
 * session. onCreateView tints the status bar, wires the indicator, pager and adapter, and opens
 * the first tab. onResume and onPause bracket the page for Umeng page statistics, and each tab
 * selection and each search tap logs an event.
 */
package com.elveza.emlive.home.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.log.EventTracker;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.privatemsg.view.fragment.ContactFragment;
import com.elveza.emlive.privatemsg.view.fragment.MessageListFragment;
import com.elveza.live.ui.tabIndicator.indicator.FixedIndicatorView;
import com.elveza.live.ui.tabIndicator.indicator.ScrollIndicatorView;
import com.elveza.live.ui.tabIndicator.indicator.TabIndicatorHelper;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.DrawableBar;
import com.elveza.live.ui.tabIndicator.indicator.transition.ColorBarBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsFragment extends BaseFragment implements View.OnClickListener, TabIndicatorHelper
        .OnTabSelectListener {
    private static final String TAG = HomeNewsFragment.class.getSimpleName();
    private View statusBar;
    private ViewPager viewPager;
    private TabIndicatorHelper tabIndicator;
    private MessageListFragment messageFragment;
    private ContactFragment contactFragment;
    private LayoutInflater inflater;
    private FixedIndicatorView splitIndicator;
    private ImageView rightMenu;
    /**
     * Holds the two pages in tab order, messages then contacts.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Nothing in this class changes it, so the screen always opens on the messages tab.
     */
    private int currentTab = 0;
    private final int tabCount = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageFragment = MessageListFragment.newInstance(true, false);
        contactFragment = ContactFragment.newInstance();
        fragments.add(messageFragment);
        fragments.add(contactFragment);
        inflater = LayoutInflater.from(getContext());
        // Tags the session with this page's order key before any view exists.
        sessionData.setSessionOrder("page.sy");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_news, null);
        contentView = view.findViewById(R.id.layout_title);
        statusBar = view.findViewById(R.id.status_bar);
        if (statusBar != null) {
            StatusBarUtil.initStatusBar(getActivity(), statusBar);
        }
        viewPager = (ViewPager) view.findViewById(R.id.homenews_viewpager);
        ScrollIndicatorView indicator = (ScrollIndicatorView) view.findViewById(R.id.sliding_tabs);

        int headerColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
        int footerColor = ContextCompat.getColor(getContext(), R.color.home_gray_8);
        indicator.setOnTransitionListener(new ColorBarBuilder().setColor(headerColor, footerColor).setSize(15.0F, 15.0F));
        // With two tabs this keeps both pages attached while switching between them.
        viewPager.setOffscreenPageLimit(tabCount);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            //当前切换到的tab的position
            @Override
            public void onPageSelected(int position) {
                for (BaseFragment fragment : fragments) {
                }
            }
        });

        tabIndicator = new TabIndicatorHelper(indicator, viewPager);
        tabIndicator.setOnTabSelectListener(this);
        tabIndicator.setAdapter(new NewsTabPagerAdapter(getChildFragmentManager()));
        tabIndicator.setCurrentItem(currentTab, false);
        // The same sliding_tabs view is cast a second time, as a FixedIndicatorView, to set its
        // split mode, so that view must pass both casts.
        splitIndicator = (FixedIndicatorView) view.findViewById(R.id.sliding_tabs);
        splitIndicator.setSplitMethod(1);
        rightMenu = (ImageView) view.findViewById(R.id.iv_right_menu);
        rightMenu.setOnClickListener(this);
        indicator.setScrollBar(new DrawableBar(getContext(), tabIndicator.getIndicator(),
                R.drawable.bg_scrollbar, DensityUtil.dip2px(4.0F)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start here and end in onPause use the same page name so the analytics library can pair
        // them into one visit.
        MobclickAgent.onPageStart("page_sy");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_sy");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the right menu is handled; it opens message search and logs an event.
        int id = v.getId();
        if (id == R.id.iv_right_menu) {
            Navigator.openMessageSearch(getContext());
            EventTracker.getInstance().onEvent("xx.ss");
        }
    }

    @Override
    public void onTabSelected(int oldPosition, int newPosition) {
        // Position 0 is messages and 1 is contacts; any other position logs nothing.
        if(newPosition == 0){
            EventTracker.getInstance().onEvent("sy.xx");
        }else if(newPosition == 1){
            EventTracker.getInstance().onEvent("sy.lxr");
        }
    }

    private class NewsTabPagerAdapter extends TabIndicatorHelper.TabPagerAdapterBase {

        public NewsTabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            View view = convertView;
            // Reuses the recycled tab view and inflates tab_top only when none is given; the cast
            // needs the layout root to be a TextView.
            if (view == null) {
                view = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView tv = (TextView) view;
            // Fixed labels for messages and contacts, indexed by position, which getCount keeps at
            // 0 or 1.
            String[] titles = {"消息", "联系人"};
            tv.setText(titles[position]);
            return view;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;

            // Returns the instances created in onCreate; any other position falls back to the
            // message list.
            switch (position) {
                case 0:
                    fragment = messageFragment;
                    break;
                case 1:
                    fragment = contactFragment;
                    break;
                default:
                    fragment = messageFragment;
                    break;
            }

            return fragment;
        }
    }
}
