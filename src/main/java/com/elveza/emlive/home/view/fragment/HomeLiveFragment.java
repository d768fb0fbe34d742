/*
 * Hosts the home screen's four live-list tabs in a ViewPager with a scrolling tab indicator. As
 * the lists scroll, it fades the title bar, status bar and shadow line from transparent toward
 * white and light gray. onCreate builds the child fragments in tab order and registers this class
 * as their scroll listener; onCreateView sizes their banners and animation ranges, then wires the
 * pager, indicator and adapter. Colors come from two sources: onScrolled repaints from the visible
 * tab's vertical offset, and the page listener blends two neighbouring tabs' colors while swiping.
 * readInitialTab must run before the indicator is told which tab to show.
 */
package com.elveza.emlive.home.view.fragment;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.log.EventTracker;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.view.activity.HomeActivity;
import com.elveza.live.ui.tabIndicator.indicator.ScrollIndicatorView;
import com.elveza.live.ui.tabIndicator.indicator.TabIndicatorHelper;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.DrawableBar;
import com.elveza.live.ui.tabIndicator.indicator.transition.ColorBarBuilder;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveFragment extends BaseFragment implements View.OnClickListener, BaseLiveListFragment
        .ScrollListener, TabIndicatorHelper.OnTabSelectListener {
    private static final String TAG = HomeLiveFragment.class.getSimpleName();
    private View statusBar;
    private View titleBackground;
    private View shadowLine;
    private ViewPager viewPager;
    private TabIndicatorHelper tabIndicator;
    private LiveHotFragment hotFragment;
    private LiveMoneyFragment moneyFragment;
    private SceneFragment sceneFragment;
    private SchoolHotFragment schoolFragment;
    private ArgbEvaluator argbEvaluator;
    /**
     * Target colors for the page to the right of the one being swiped, recomputed on every pager
     * scroll callback.
     */
    private int titleColor;
    private int shadowColor;
    private LayoutInflater inflater;
    private ImageView rightMenu;
    /**
     * Kept in tab order 0 to 3; the pager listener indexes it by page position, so it must match
     * the order of getItem in the adapter.
     */
    private List<BaseLiveListFragment> fragments = new ArrayList<>();
    private boolean statusBarTinted;   //状态栏被染过色

    /**
     * Starting tab, set by readInitialTab from the launch intent or a stored preference before
     * setCurrentItem is called.
     */
    private int currentTab = 0;
    private final int tabCount = 4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments 0 to 3 equal each fragment's position in the adapter and in the fragments
        // list.
        hotFragment = LiveHotFragment.newInstance(0);
        schoolFragment = SchoolHotFragment.newInstance(1);
        moneyFragment = LiveMoneyFragment.newInstance(2);
        sceneFragment = SceneFragment.newInstance(3);
        hotFragment.setScrollListener(this);
        moneyFragment.setScrollListener(this);
        sceneFragment.setScrollListener(this);
        schoolFragment.setScrollListener(this);
        fragments.add(hotFragment);
        fragments.add(schoolFragment);
        fragments.add(moneyFragment);
        fragments.add(sceneFragment);
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_live, null);
        contentView = view.findViewById(R.id.layout_title);
        statusBar = view.findViewById(R.id.status_bar);
        titleBackground = view.findViewById(R.id.layout_title_background);
        shadowLine = view.findViewById(R.id.shadow_line);

        if (statusBar != null) {
            // 状态栏未染色时，banner高度减去状态栏高度
            statusBarTinted = StatusBarUtil.tintStatusBar(getActivity(), statusBar, R.color.transparent,
                    R.color.home_white, true);
            // When the bar could not be tinted, each list's banner is shortened by the status bar
            // height, e.g. 164dp at 3x density is 492px, minus a 72px bar gives 420px.
            if (!statusBarTinted) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseLiveListFragment) {
                        ((BaseLiveListFragment) fragment).setBannerHeight(DensityUtil.dip2px(164.0F)
                                - StatusBarUtil.getStatusBarHeight());
                    }
                }
            }
        }

        // 顶部变色动画的起止位置，状态栏染色时加上状态栏高度
        for (Fragment fragment : fragments) {
            // Start and end of the color animation are 25dp and 50dp, shifted down by the status
            // bar height when it was tinted, e.g. 75px and 150px at 3x plus a 72px bar gives 147px
            // and 222px.
            if (fragment instanceof BaseLiveListFragment) {
                ((BaseLiveListFragment) fragment).setScrollAnimPos(
                        DensityUtil.dip2px(25.0F) + (statusBarTinted ? StatusBarUtil.getStatusBarHeight()
                                : 0), DensityUtil
                                .dip2px(50.0F) + (statusBarTinted ? StatusBarUtil
                                .getStatusBarHeight() : 0));
            }
        }

        viewPager = (ViewPager) view.findViewById(R.id.live_viewpager);
        ScrollIndicatorView indicator = (ScrollIndicatorView) view.findViewById(R.id.sliding_tabs);

        int headerColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
        int footerColor = ContextCompat.getColor(getContext(), R.color.home_sub_title);
        indicator.setOnTransitionListener(new ColorBarBuilder().setColor(headerColor, footerColor).setSize(16.0F, 16.0F));
        // A limit equal to the tab count keeps all four pages attached, so hidden tabs keep the
        // scroll positions that the color blending reads.
        viewPager.setOffscreenPageLimit(tabCount);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            //当前切换到的tab的position
            @Override
            public void onPageSelected(int position) {
                // Every list is told which page became visible, not only the selected one, so each
                // can react to being shown or hidden.
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseLiveListFragment) {
                        ((BaseLiveListFragment) fragment).onPageSelected(position);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Created on the first swipe and reused afterwards.
                if (argbEvaluator == null) {
                    argbEvaluator = new ArgbEvaluator();
                }
                // On the last tab there is no page at position + 1, so the neighbour wraps to the
                // first list; otherwise the next list's scroll offset gives the target color.
                titleColor = position == tabCount - 1 ? whiteAlphaFor(fragments.get(0).getCurrentPosition()) :
                        whiteAlphaFor(fragments.get(position + 1).getCurrentPosition());
                shadowColor = position == tabCount - 1 ? grayAlphaFor(fragments.get(0).getCurrentPosition()) :
                        grayAlphaFor(fragments.get(position + 1).getCurrentPosition());
                // positionOffset runs from 0 to 1 while dragging toward the next page; at 0.5 the
                // fill is halfway between the two tabs' colors, so the bar changes smoothly when
                // the two lists are scrolled to different depths.
                int titleFill = (Integer) argbEvaluator.evaluate(
                        positionOffset,
                        whiteAlphaFor(fragments.get(position).getCurrentPosition()),
                        titleColor);
                int shadowFill = (Integer) argbEvaluator.evaluate(
                        positionOffset,
                        grayAlphaFor(fragments.get(position).getCurrentPosition()),
                        shadowColor);
                setBarColors(titleFill, shadowFill);
            }
        });

        // The tab-select listener and the initial tab are set before setCurrentItem, which jumps
        // to currentTab without animation.
        tabIndicator = new TabIndicatorHelper(indicator, viewPager);
        tabIndicator.setOnTabSelectListener(this);
        readInitialTab();
        tabIndicator.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        tabIndicator.setCurrentItem(currentTab, false);
        indicator.setScrollBar(new DrawableBar(getContext(), tabIndicator.getIndicator(),
                R.drawable.bg_scrollbar, DensityUtil.dip2px(4.0F)));
        rightMenu = (ImageView) view.findViewById(R.id.iv_right_menu);
        rightMenu.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the left menu opens messages and the right menu opens search, and
        // each logs its own analytics event.
        int id = v.getId();
        if (id == R.id.iv_left_menu) {
            Navigator.openMessages(getContext());
            EventTracker.getInstance().onEvent("sy.xx");
        } else if (id == R.id.iv_right_menu) {
            Navigator.openSearch(getContext());
            EventTracker.getInstance().onEvent("sy.ss");
        }
    }

    @Override
    public void onTabSelected(int oldPosition, int newPosition) {
        // Positions 0 to 3 follow the adapter order of hot, school, money and scene; any other
        // position logs nothing.
        if(newPosition == 0){
            EventTracker.getInstance().onEvent("sy.rm");
        }else if(newPosition == 1){
            EventTracker.getInstance().onEvent("sy.xy");
        }else if(newPosition == 2){
            EventTracker.getInstance().onEvent("sy.cf");
        }else if(newPosition == 3){
            EventTracker.getInstance().onEvent("sy.xc");
        }
    }

    /**
     * 顶部view变色逻辑
     */
    @Override
    public void onScrolled(int currentItem, int yPosition) {
        // Lists that are not visible still report scrolls, so only the visible tab's offset may
        // repaint the bar; otherwise a hidden list would override it.
        if (currentItem == currentTabIndex()) {
            setBarColors(whiteAlphaFor(yPosition), grayAlphaFor(yPosition));
        }
    }

    /**
     * Stops banner scrolling on every tab; startAutoScroll restarts it.
     */
    public void stopAutoScroll() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseLiveListFragment) {
                ((BaseLiveListFragment) fragment).stopBannerScroll();
            }
        }
        // The scene tab has its own rotation, which is stopped separately from the banners.
        if (sceneFragment != null) {
            sceneFragment.stopTurnShowRotation();
        }
    }

    /**
     * Restarts banner scrolling on every list, the counterpart of stopAutoScroll.
     */
    public void startAutoScroll() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseLiveListFragment) {
                ((BaseLiveListFragment) fragment).startBannerScroll();
            }
        }
        if (sceneFragment != null) {
            // The scene rotation is stopped and then restarted, so the restart always begins from
            // a stopped state.
            sceneFragment.stopTurnShowRotation();
            sceneFragment.restartTurnShowRotation();
        }
    }
    //透明部分淡入白色
    private int whiteAlphaFor(int scroll) {
        // Fades over the part of the banner not covered by the title and status bars: a 500px
        // banner with a 150px title and 50px bar gives a 300px range, so a scroll of 150 gives 0.5
        // and alpha 127.
        float alphaFraction = (float) (scroll) / (getResources().getDimensionPixelSize(R.dimen.banner_height) - contentView.getHeight() -
                statusBar.getHeight());
        // Clamping keeps alpha within 0 to 255 for negative offsets or scrolls past the banner.
        if (alphaFraction < 0) {
            alphaFraction = 0;
        } else if (alphaFraction > 1) {
            alphaFraction = 1;
        }
        return Color.argb((int) (255 * alphaFraction), 255, 255, 255);
    }

    //标题栏底部淡入阴影灰色
    private int grayAlphaFor(int scroll) {
        // Uses the same range as whiteAlphaFor, so the shadow line fades in step with the title
        // background but toward gray 237.
        float alphaFraction = (float) (scroll) / (getResources().getDimensionPixelSize(R.dimen.banner_height) - contentView.getHeight() -
                statusBar.getHeight());
        if (alphaFraction < 0) {
            alphaFraction = 0;
        } else if (alphaFraction > 1) {
            alphaFraction = 1;
        }
        return Color.argb((int) (255 * alphaFraction), 237, 237, 237);
    }

    //设置灰色和白色
    private void setBarColors(int titleColor, int shadowColor) {
        // The status bar takes the title color so both read as one continuous header.
        titleBackground.setBackgroundColor(titleColor);
        statusBar.setBackgroundColor(titleColor);
        shadowLine.setBackgroundColor(shadowColor);
    }

    private void readInitialTab() {
        Activity activity = getActivity();
        // Only a HomeActivity launch is read; otherwise currentTab keeps its value, 0 at first.
        if (activity != null && activity instanceof HomeActivity) {
            Intent intent = activity.getIntent();
            String page = null;
            String type = null;
            if (intent != null) {
                page = intent.getStringExtra("page");
                type = intent.getStringExtra("type");
            }
            // A link to the hot page picks the tab by type, and an unknown type leaves the
            // previous tab; any other page falls back to the stored home_page preference,
            // defaulting to tab 1.
            if ("home_live_hot".equals(page)) {
                if ("hot".equals(type)) {
                    currentTab = 0;
                } else if ("school".equals(type)) {
                    currentTab = 1;
                } else if ("hot_money".equals(type)) {
                    currentTab = 2;
                } else if ("scene".equals(type)) {
                    currentTab = 3;
                }
            } else {
                currentTab = PreferenceUtil.getInt("home_page", 1);
            }
        }
    }

    /**
     * Reads the indicator created in onCreateView, so the view must already be built.
     */
    public int currentTabIndex() {
        return tabIndicator.getCurrentItem();
    }

    private class TabPagerAdapter extends TabIndicatorHelper.TabPagerAdapterBase {

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            View view = convertView;
            // Reuses a recycled tab view when one is given and inflates tab_top only otherwise;
            // the cast needs that layout's root to be a TextView.
            if (view == null) {
                view = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView tv = (TextView) view;
            // Titles are indexed by position, which getCount keeps within 0 to 3.
            String[] titles = {getResources().getString(R.string.live_tab_hot), getResources().getString(R.string.home_school),
                    getResources().getString(R.string.home_money), getResources().getString(R.string.scene)};
            tv.setText(titles[position]);
            tv.setTextColor(getResources().getColor(R.color.home_sub_title));
            return view;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Returns the instances made in onCreate rather than new ones, so their scroll
            // listener and banner settings stay in place; an unexpected position falls back to the
            // hot list.
            switch (position) {
                case 0:
                    fragment = hotFragment;
                    break;
                case 1:
                    fragment = schoolFragment;
                    break;
                case 2:
                    fragment = moneyFragment;
                    break;
                case 3:
                    fragment = sceneFragment;
                    break;
                default:
                    fragment = hotFragment;
                    break;
            }

            return fragment;
        }
    }
}
