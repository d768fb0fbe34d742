/*
 * Home screen for live content, with two tabs, 直播 and 预告, each backed by a list fragment in a
 * ViewPager. It also holds search and publish buttons and an AvatarFloatBar filled from the
 * presenter's follow-living users. onCreate creates the presenters and both tab fragments and
 * registers with EventBus and ImManager, and onDestroy undoes those registrations. The bar is
 * reloaded in onResume and whenever an IM message of the matching type arrives. The red dot on the
 * trailer tab follows hasForeShow, which comes from preferences or from FlagHolder events.
 */
package com.elveza.modulelive.live.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.transition.TransitionManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.bean.proto.LvbIM_UserMessage;
import com.elveza.android.im.impl.listener.UserMessageListener;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.user.model.UserUidResponse;
import com.elveza.live.ui.tabIndicator.indicator.TabIndicator;
import com.elveza.live.ui.tabIndicator.indicator.TabIndicatorHelper;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.TextWidthScrollBar;
import com.elveza.live.ui.tabIndicator.indicator.transition.TitleColorSizeChanger;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.common.util.ActivityChecker;
import com.elveza.modulebase.model.FlagHolder;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.view.fragment.BaseLiveListFragment;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.contract.ClosePromptView;
import com.elveza.modulelive.live.contract.BaseLiveView;
import com.elveza.modulelive.live.presenter.BannerPresenter;
import com.elveza.modulelive.live.presenter.UserPresenter;
import com.elveza.modulelive.live.view.BannerListView;
import com.elveza.modulelive.live.view.UserUidView;
import com.elveza.modulelive.live.widget.AvatarFloatBar;
import com.elveza.modulelive.live.widget.HomeRightMenu;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeLiveFragment extends BaseFragment implements View.OnClickListener,
        UserMessageListener, TabIndicatorHelper.OnTabSelectedListener, BannerListView, UserUidView {
    private static final String TAG = HomeLiveFragment.class.getSimpleName();

    /**
     * The tab count comes from this array, which getCount, the offscreen page limit and
     * getTabView's title lookup all read.
     */
    private final String[] tabTitles = {"直播", "预告"};
    private final int tabIndexDefault = 0;

    private TabIndicatorHelper tabIndicatorHelper;
    private TabIndicator slidingTabs;

    private ImageView searchBtn;
    private ImageView publishBtn;
    private HomeRightMenu rightMenu;
    private ClosePromptView followLivingPresenter;
    private BaseLiveView bannerPresenter;
    private ViewPager viewPager;
    private TabPagerAdapter tabPagerAdapter;
    private LayoutInflater inflater;

    private NewLiveTabFragment newLiveTab;
    private TrailerTabFragment trailerTab;
    private AvatarFloatBar avatarFloatBar;
    /**
     * Drives the red dot on tab 1. It is set from the key_foreShow preference in onResume and from
     * FlagHolder events.
     */
    private boolean hasForeShow;

    /**
     * Holds the same two instances that getItem returns, so pauseListFragments and
     * resumeListFragments can reach them.
     */
    private List<BaseLiveListFragment> fragmentList = new ArrayList<>();
    /**
     * Initial tab. resolveCurrentTab may change it in onCreate, and setupTabs applies it.
     */
    private int currentTab = 0;

    public HomeLiveFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        followLivingPresenter = new UserPresenter(this);
        bannerPresenter = new BannerPresenter(this);
        // This registration is paired with unregister in onDestroy, so the subscriber is added and
        // removed once per fragment lifetime.
        EventBus.getDefault().register(this);
        initFragments();
        ImManager.addUserListener(this);

        // Kept for getTabView and HomeRightMenu, which run outside onCreateView.
        inflater = LayoutInflater.from(getContext());
        // Runs in onCreate, before setupTabs reads currentTab.
        resolveCurrentTab();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_home_live, null);
        bindViews(view);
        setupTabs();
        // Banners are requested each time the view is created, and again from resumeListFragments.
        bannerPresenter.loadBanners();
        return view;
    }

    private void initFragments() {
        newLiveTab = NewLiveTabFragment.newInstance();
        trailerTab = TrailerTabFragment.newInstance();
        fragmentList.add(newLiveTab);
        fragmentList.add(trailerTab);
    }

    private void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.live_viewpager);
        slidingTabs = (TabIndicator) view.findViewById(R.id.sliding_tabs);
        searchBtn = (ImageView) view.findViewById(R.id.search_btn);
        publishBtn = (ImageView) view.findViewById(R.id.publish_btn);
        avatarFloatBar = (AvatarFloatBar) view.findViewById(R.id.avatar_float_bar);

        if (ActivityChecker.isHomeActivity(getActivity()))
            StatusBarUtil.addStatusBarPadding(getContext(), new View[]{searchBtn});
    }

    private void setupTabs() {
        int startSizeRes = R.dimen.dp_16;
        int endSizeRes = R.dimen.dp_16;

        int startColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
        int endColor = ContextCompat.getColor(getContext(), R.color.home_sub_title);
        TitleColorSizeChanger colorSizeChanger = new TitleColorSizeChanger()
                .setColorRange(startColor, endColor)
                .setTextSizeRes(getContext(), startSizeRes, endSizeRes);
        slidingTabs.setOnTransitionListener(colorSizeChanger);

        // With two tabs, a limit of 2 keeps both pages alive instead of recreating them on swipe.
        viewPager.setOffscreenPageLimit(tabTitles.length);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // The adapter is set before setCurrentItem applies currentTab without animation. The
        // scroll bar below is built from the helper's tab container once the adapter is in place.
        tabIndicatorHelper = new TabIndicatorHelper(slidingTabs, viewPager);
        tabIndicatorHelper.setOnTabSelectedListener(this);
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabIndicatorHelper.setAdapter(tabPagerAdapter);
        tabIndicatorHelper.setCurrentItem(currentTab, false);

        //滚动条
        TextWidthScrollBar scrollBar = new TextWidthScrollBar(getContext(), tabIndicatorHelper.getTabContainer(), R.drawable.bg_scrollbar, DensityUtil.dipToPx(4));
        slidingTabs.setScrollBar(scrollBar);


        searchBtn.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The follow-living list reloads and the avatar scroll restarts on each resume; onPause
        // stops the scroll again.
        if (followLivingPresenter != null)
            followLivingPresenter.loadFollowLivingUsers();
        if (avatarFloatBar != null)
            avatarFloatBar.startAvtarScroll();

        updateRedPoint();
    }

    /**
     * The flag defaults to false when the preference was never written. The tab adapter is then
     * notified so the tabs can pick up the new value.
     */
    private void updateRedPoint() {
        hasForeShow = PrefUtil.getBoolean("key_foreShow", false);
        if (tabPagerAdapter != null) {
            tabPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * FlagHolder events posted on the default bus reach this method on the main thread while the
     * fragment is registered. That includes the ones showFollowLivingUsers posts, so hasForeShow
     * follows isEnabled of the latest event. The null check covers events that arrive before
     * setupTabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForeShowEvent(FlagHolder event) {
        hasForeShow = event.isEnabled();
        if (tabPagerAdapter != null) {
            tabPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (avatarFloatBar != null)
            avatarFloatBar.stopAvatarScoll();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cleanup mirrors onCreate: the IM listener and EventBus registration added there are
        // removed here.
        avatarFloatBar = null;
        ImManager.removeUserListener(this);
        followLivingPresenter.toggleFullScreen();
        bannerPresenter.toggleFullScreen();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_btn) {
            AppNavigator.openSearchPage(getContext());
            StatisticsManager.getInstance().putButtonData("zb.ss");
        } else if (id == R.id.publish_btn) {
            // The menu is created on the first tap and reused afterwards.
            if (rightMenu == null)
                rightMenu = new HomeRightMenu(getActivity(), inflater);

            // Shown below publishBtn, shifted 95 dp left and 4 dp down.
            rightMenu.showAsDropDown(publishBtn, -DensityUtil.dipToPx(95), DensityUtil.dipToPx(4));
            StatisticsManager.getInstance().putButtonData("zb.pz");
        }
    }

    @Override
    public void onTabSelected(int previousPosition, int position) {
        // Each selected tab position sends its own statistics key; positions with no branch send
        // nothing.
        if (position == 0) {
            StatisticsManager.getInstance().putButtonData("page.zbtj");
        } else if (position == 1) {
            StatisticsManager.getInstance().putButtonData("page.zbfj");
        } else if (position == 2) {
            StatisticsManager.getInstance().putButtonData("page.zbxr");
        } else if (position == 3) {
            StatisticsManager.getInstance().putButtonData("page.zbcf");
        }
    }

    /**
     * Switches both child list fragments off through setActive(false).
     */
    public void pauseListFragments() {
        for (BaseLiveListFragment fragment : fragmentList) {
            fragment.setActive(false);
        }
    }

    public void resumeListFragments() {
        // Banners are reloaded before the lists are reactivated.
        bannerPresenter.loadBanners();
        for (BaseLiveListFragment fragment : fragmentList) {
            fragment.setActive(true);
        }
    }

    /**
     * tab页签: 直播,预告
     */
    private class TabPagerAdapter extends TabIndicatorHelper.TabAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container, int width) {
            // A recycled tab view is reused; a new one is inflated from the stored inflater only
            // when none is given.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.tab_top, container, false);

            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);

            ImageView redPoint = (ImageView) convertView.findViewById(R.id.iv_red_point);
            // For example, with hasForeShow true, position 1 gets a visible dot and position 0
            // stays GONE; with it false, both are GONE.
            redPoint.setVisibility(position == 1 && hasForeShow ? View.VISIBLE : View.GONE);

            tvTitle.setText(tabTitles[position]);
            // Every tab title is given home_sub_title here, whatever its position.
            tvTitle.setTextColor(getResources().getColor(R.color.home_sub_title));
            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments made in initFragments rather than new ones, and any position
            // other than 1 maps to newLiveTab.
            switch (position) {
                case 0:
                    return newLiveTab;
                case 1:
                    return trailerTab;
                default:
                    return newLiveTab;
            }
        }
    }

    private void resolveCurrentTab() {
        Activity activity = getActivity();
        // This applies only when the host is the home activity; otherwise currentTab keeps its
        // initial 0. The cast assumes the host is a BaseActivity.
        if (activity != null && ActivityChecker.isHomeActivity((BaseActivity) activity)) {
            Intent intent = activity.getIntent();
            String fromPage = null;
            String tabType = null;
            if (intent != null) {
                fromPage = intent.getStringExtra("page");
                tabType = intent.getStringExtra("type");
            }
            // For example, page home_live with type TYPE_HOME_TRAILER selects tab 1, and page
            // home_live with any other type leaves currentTab unchanged. Any other page, or a
            // missing intent, selects tab 0.
            if ("home_live".equals(fromPage)) {
                if ("TYPE_HOME_LIVE".equals(tabType)) {
                    currentTab = 0;
                } else if ("TYPE_HOME_TRAILER".equals(tabType)) {
                    currentTab = 1;
                }
            } else {
                currentTab = 0;
            }
        }
    }

    public int getCurrentTabIndex() {
        // Reads from tabIndicatorHelper, which exists only after onCreateView has run setupTabs.
        return this.tabIndicatorHelper.getCurrentItem();
    }

    /**
     * Banner results, loading states and errors are accepted but not shown by this fragment.
     */
    @Override
    public void showBanners(List<BannerItem> bannerItemList, String errorMsg, boolean isOver) {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showFollowLivingUsers(UserUidResponse data) {
        // A null or empty list takes the else branch, which clears and hides the bar, stops its
        // scroll and posts FlagHolder(false) at index 0.
        if (data.getData() != null && data.getData().size() > 0) {
            LogUtil.d("onGetFollowLivingUserSucc " + data.getData().size());
            TransitionManager.beginDelayedTransition(avatarFloatBar);
            // When setData returns false, the bar is reset and FlagHolder(true) at index 0 is
            // posted. The scroll then restarts only while the fragment is resumed.
            if (!avatarFloatBar.setData(data.getData())) {
                avatarFloatBar.reset();
                EventBus.getDefault().post(new FlagHolder(true).setIndex(0));
            }
            if (avatarFloatBar != null && isResumed())
                avatarFloatBar.startAvtarScroll();
        } else {
            TransitionManager.beginDelayedTransition(avatarFloatBar);
            avatarFloatBar.clearData();
            avatarFloatBar.setVisibility(View.GONE);
            avatarFloatBar.stopAvatarScoll();
            EventBus.getDefault().post(new FlagHolder(false).setIndex(0));
        }
    }

    @Override
    public void showEmpty() {
        // Only logs, so the floating bar keeps whatever it last showed.
        LogUtil.d("onGetFollowLivingUserErr");
    }

    @Override
    public void onUserMessage(LvbIM_UserMessage msg) {
        // Only messages of type 45 trigger loadFollowLivingUsers again.
        if (msg.Type.intValue() == 45) {
            if (followLivingPresenter != null)
                followLivingPresenter.loadFollowLivingUsers();
        }
    }
}
