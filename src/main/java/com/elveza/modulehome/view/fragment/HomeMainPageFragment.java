/*
 * Hosts the home screen: a tab strip and pager over four fixed tabs plus columns added by the
 * server, a search box whose hint cycles through hot labels, a plus button with a share popup, and
 * video playback tied to tab changes. onCreate builds the fixed fragments and titles and registers
 * on EventBus. After 100 ms, onCreateView asks the column presenter to refresh and the label
 * presenter to load, and their callbacks build or rebuild the pager and start the hint rotation.
 * columns and fragments are parallel lists that must keep the same length and order, since tab
 * titles are read from one and pages from the other.
 */
package com.elveza.modulehome.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.MediaScanner;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.channel.model.HomePageColumn;
import com.elveza.emlive.sdk.label.model.HotLabelEntity;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.tabIndicator.indicator.ScrollIndicatorView;
import com.elveza.live.ui.tabIndicator.indicator.IndicatorViewPager;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.BaseScrollBar;
import com.elveza.live.ui.tabIndicator.indicator.transition.TitleColorSizeChanger;
import com.elveza.live.ui.viewpager.NoSlidViewPager;
import com.elveza.modulebase.model.IntPairHolder;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.video.util.LoggerFactory;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.social.OperationMenuPopup;
import com.elveza.modulebase.social.SocialRightMenuPopup;
import com.elveza.modulehome.R;
import com.elveza.modulehome.callback.PageCallback;
import com.elveza.modulehome.callback.ViewCallback;
import com.elveza.modulehome.view.HomeColumnView;
import com.elveza.modulehome.view.HotLabelView;
import com.elveza.modulehome.view.activity.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMainPageFragment extends BaseFragment implements IndicatorViewPager.OnTabChangeListener,
        HomeColumnView, HotLabelView {

    /**
     * Both presenters are created in onCreate and are first called from the delayed runnable in
     * onCreateView.
     */
    public ViewCallback channelPresenter;
    public PageCallback labelPresenter;

    private ScrollIndicatorView tabIndicator;

    private final int tabCount = 2;

    private NoSlidViewPager viewPager;

    private IndicatorViewPager indicatorHelper;

    private ColumnPagerAdapter pagerAdapter;

    private MsgView searchView;

    /**
     * Parallel to columns: index i holds the page whose title is columns.get(i); the first four
     * entries are fixed, and any later ones are server columns.
     */
    private List<BaseFragment> fragments;

    private BaseFragment recommendFragment;

    private BaseFragment liveFragment;

    private BaseFragment videoFragment;

    private BaseFragment columnFragment;

    private OperationMenuPopup sharePopup;

    /**
     * Set when the share popup reports a chosen image path, and consumed in onActivityResult for
     * request code 5001.
     */
    private String pendingImagePath;

    /**
     * Seeded into columns in initFragments, one title per fixed fragment in the same order; its
     * length marks the index where server columns begin.
     */
    private String[] tabTitles = new String[]{"推荐", "直播", "视频", "课堂"};

    private List<HomePageColumn> columns = new ArrayList<>();

    private List<HotLabelEntity> hotLabels = new ArrayList<>();

    /**
     * Handler for both the delayed first load and the repeating hint rotation; onDestroy clears
     * everything pending on it.
     */
    private WeakHandler labelTimer = new WeakHandler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        channelPresenter = new com.elveza.modulehome.presenter.HomeColumnPresenter(this);
        labelPresenter = new com.elveza.modulehome.presenter.HotKeywordPresenter(this);

        initFragments();

        LogUtil.d("kill onCreate");

        // This registration is paired with the unregister call in onDestroy, so onTabChangeEvent
        // receives events only between the two.
        EventBus.getDefault().register(this);
    }

    private void initFragments() {
        // Each fixed page comes from ARouter by path; the fourth is the column tab page with
        // columnid 4.
        recommendFragment = (BaseFragment) ARouter.getInstance()
                .build("/recommend/fragment").navigation();
        liveFragment = (BaseFragment) ARouter.getInstance()
                .build("/newlivetab/fragment").navigation();
        videoFragment = (BaseFragment) ARouter.getInstance()
                .build("/homevideo/fragment").navigation();
        columnFragment = (BaseFragment) ARouter.getInstance()
                .build("/columntab/fragment")
                .withInt("columnid", 4)
                .navigation();

        fragments = new ArrayList<>();
        fragments.add(recommendFragment);
        fragments.add(liveFragment);
        fragments.add(videoFragment);
        fragments.add(columnFragment);

        for (int i = 0; i < tabTitles.length; i++) {
            columns.add(new HomePageColumn(tabTitles[i]));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_mainpage, container, false);
        bindViews(view);
        initViews(view);
        LogUtil.d("kill onCreateView");
        // The presenters' callbacks touch tabIndicator, viewPager and searchView, which are bound
        // above before this runnable is posted.
        labelTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("kill run  handler");
                channelPresenter.onRefresh();
                labelPresenter.onLoad();
            }
        }, 100);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 5001 carries a picked image back. It is accepted only when extra_image equals
        // pendingImagePath and the file exists. The file is then scanned into the media store as
        // JPEG, the pending path is cleared, and the publish page opens with the label and stock
        // names from the same result.
        if (requestCode == 5001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String selectImage = data.getStringExtra("extra_image");
                if (!TextUtils.isEmpty(selectImage) && selectImage.equals(pendingImagePath)) {
                    File fileImage = new File(pendingImagePath);
                    if (fileImage.exists()) {
                        MediaScanner.scan(AppContext.getAppContext(), pendingImagePath, "image/jpeg");
                        ArrayList<String> imagePaths = new ArrayList<>();
                        imagePaths.add(pendingImagePath);
                        pendingImagePath = null;
                        AppNavigator.openSocialPublishFragmentWithTags(this,
                                imagePaths,
                                data.getStringExtra("label_name"),
                                data.getStringExtra("stock_name"));
                    }
                }
            }
        } else if(requestCode == 47){
            // Code 47 is passed on to the video page unchanged, and only for a successful result
            // that has data.
            if (resultCode == Activity.RESULT_OK && data != null && videoFragment!=null) {
                videoFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pending timer work is dropped first, so no label rotation runs after the fragment is
        // destroyed.
        labelTimer.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onPageResume(){
        resumeVideo();
    }

    public void onPagePause(){
        // Pausing stops video only when the pager is on the video tab; resuming always goes
        // through resumeVideo, which checks LoggerFactory.isPlayable itself.
        if(isVideoTab(viewPager.getCurrentItem())){
            stopVideo();
        }
    }

    private void resumeVideo() {
        if(LoggerFactory.isPlayable((Fragment)videoFragment)){
            LoggerFactory.resumeVideo(videoFragment);
        }

    }

    private void stopVideo() {
        if(LoggerFactory.isPlayable((Fragment)videoFragment)){
            LoggerFactory.stopVideo(videoFragment);
        }
    }

    //视频页
    private boolean isVideoTab(int index){
        // Index 2 is the third fixed page, videoFragment, in the order set up in initFragments.
        return  index == 2;
    }

    private void bindViews(View view) {
        viewPager = (NoSlidViewPager) view.findViewById(R.id.viewpager);
        tabIndicator = (ScrollIndicatorView) view.findViewById(R.id.sliding_tabs);

        searchView = (MsgView) view.findViewById(R.id.search_layout);
    }

    private void initViews(View view) {
        // The header and the tab strip are pushed down for the status bar only when the host is a
        // HomeActivity with a translucent status bar.
        if (getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).isTranslucentStatusBar()) {
            StatusBarUtil.adjustForStatusBar(getContext(),
                    view.findViewById(R.id.head_layout),
                    view.findViewById(R.id.sliding_tabs));
        }

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openSearchPage(getContext());
            }
        });

        view.findViewById(R.id.plus_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built on the first tap and reused afterwards; its listener only
                // records the chosen path, and the popup is shown 85 dp left of and 4 dp below the
                // button.
                if (sharePopup == null) {
                    sharePopup = new OperationMenuPopup(HomeMainPageFragment.this, getActivity());
                    sharePopup.setListener(new SocialRightMenuPopup.ShareSelectListener() {
                        @Override
                        public void onSharePathSelected(String imagePath) {
                            pendingImagePath = imagePath;
                        }
                    });
                }
                sharePopup.showAsDropDown(view,
                        -DensityUtil.dipToPx(85.0F),
                        DensityUtil.dipToPx(4.0F));
            }
        });
    }

    private void initIndicator() {
        int selectedSize = R.dimen.dp_15;
        int unSelectedSize = R.dimen.dp_16;
        int selectedColor = ContextCompat.getColor(getContext(), R.color.black);
        int unSelectedColor = ContextCompat.getColor(getContext(), R.color.blackalpha50);
        tabIndicator.setOnTransitionListener(new TitleColorSizeChanger()
                .setColorRange(selectedColor, unSelectedColor)
                .setTextSizeRes(getContext(), unSelectedSize, selectedSize));
        // The offscreen limit equals the page count, so every page stays attached instead of being
        // recreated on swipes; refreshIndicator resets the limit when the count changes.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCanSlid(true);
        indicatorHelper = new IndicatorViewPager(tabIndicator, viewPager);
        pagerAdapter = new ColumnPagerAdapter(getChildFragmentManager());

        indicatorHelper.setAdapter(pagerAdapter);
        indicatorHelper.setCurrentItem(0, false);
        indicatorHelper.setOnTabChangeListener(this);

        BaseScrollBar scrollBar = new BaseScrollBar(getContext(), R.drawable.bg_scrollbar, DensityUtil.dipToPx(4.0F));
        scrollBar.setHeight(DensityUtil.dipToPx(20.0F));
        tabIndicator.setScrollBar(scrollBar);
    }

    private void refreshIndicator() {
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    public void onColumnsLoaded(boolean upToDate, List<HomePageColumn> homePageColumns, String common) {
        // When upToDate is true the tabs always rebuild. Otherwise they are kept when the new list
        // has the same size and equal entries as the current server columns, or when both are
        // empty; any other case rebuilds. Example: with six entries in columns (four fixed, two
        // from the server) and two equal incoming columns with upToDate false, refresh stays false
        // and the pager is untouched.
        boolean refresh = true;
        if (!upToDate) {
            if (homePageColumns != null && homePageColumns.size() == columns.size() - tabTitles.length) {
                refresh = false;
                for (int i = 0; i < homePageColumns.size(); i++) {
                    if (!homePageColumns.get(i).equals(columns.get(tabTitles.length + i))) {
                        refresh = true;
                    }
                }
            } else if ((homePageColumns == null || homePageColumns.size() == 0) && columns.size() == tabTitles.length){
                refresh = false;
            }
        }
        if(refresh) {
            // A rebuild trims both lists back to the fixed tabs in step, then appends one column
            // tab fragment per incoming column, so columns and fragments keep the same length.
            while (columns.size() > tabTitles.length) {
                columns.remove(tabTitles.length);
                fragments.remove(tabTitles.length);
            }
            if (homePageColumns != null && homePageColumns.size() > 0) {
                columns.addAll(homePageColumns);
                for (int i = 0; i < homePageColumns.size(); i++) {
                    fragments.add((BaseFragment) ARouter.getInstance()
                            .build("/columntab/fragment")
                            .withInt("columnid", homePageColumns.get(i).getColumnId())
                            .navigation());
                }
            }
        }
        // The first callback builds the indicator whatever the result; later callbacks notify the
        // adapter only when the lists changed.
        if (pagerAdapter == null) {
            initIndicator();
        } else if(refresh) {
            refreshIndicator();
        }
    }

    @Override
    public void onColumnsError(String hint) {
        // On error or failure the pager is still built once with the fixed tabs, so a failed load
        // leaves those tabs in place.
        if (pagerAdapter == null) {
            initIndicator();
        }
    }

    @Override
    public void onColumnsFailed() {
        if(pagerAdapter == null) {
            initIndicator();
        }
    }

    @Override
    public void showHotLabels(List<HotLabelEntity> labelEntities, String hint) {
        // A null list leaves the current labels and rotation as they are.
        if (labelEntities != null) {
            hotLabels.clear();
            hotLabels.addAll(labelEntities);
            startLabelRotation();
        }
    }

    private void startLabelRotation() {
        if (hotLabels.size() > 0) {
            // The hint updates at once, then every pending task on labelTimer is removed, so
            // repeated calls never stack rotation chains; the runnable reposts itself after each
            // update.
            updateSearchHint();
            labelTimer.removeCallbacksAndMessages(null);
            // 20分钟刷新一次label
            Runnable labelRunnable = new Runnable() {
                @Override
                public void run() {
                    updateSearchHint();
                    labelTimer.postDelayed(this, 20 * 60 * 1000);
                }
            };
            labelTimer.postDelayed(labelRunnable, 20 * 60 * 1000);
        }
    }

    private void updateSearchHint() {
        StringBuilder hint = new StringBuilder();
        final int total = hotLabels.size();
        // Picks min(3, size) labels, each one independently at random, so the same label can
        // appear twice. With five labels the hint reads like "a | b | c"; with one label it is
        // that name alone, with no separator.
        final int rand = total > 3 ? 3 : hotLabels.size();
        for (int i = 0; i < rand; i++) {
            hint.append(hotLabels.get(new Random().nextInt(total)).getName());
            if (i == rand - 1) {
                break;
            }
            hint.append(" | ");
        }
        searchView.setText(hint);
    }

    @Override
    public void showError(String error) {

    }

    private class ColumnPagerAdapter extends IndicatorViewPager.FragmentTabAdapter {
        ColumnPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getTabCount() {
            return fragments.size();
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container, int selectedPosition) {
            if (convertView == null) {
                convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.tab_main_page, container, false);
            }

            TextView titleView = (TextView) convertView.findViewById(R.id.tv_title);
            // Titles come from columns at the same position as the page in fragments, and the two
            // colours match the resources given to the transition listener in initIndicator.
            titleView.setText(columns.get(position).getName());

            if (position == selectedPosition) {
                titleView.setTextColor(getResources().getColor(R.color.black));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.blackalpha50));
            }
            return convertView;
        }

        @Override
        public Fragment getPageFragment(int position) {
            // A position past the end falls back to the recommend page instead of throwing.
            return position < fragments.size() ? fragments.get(position) : recommendFragment;
        }
    }

    @Override
    public void onTabChanged(int currentItem, int preItem) {
        // Only the tab being left matters: leaving index 2 stops video, and leaving any other tab
        // calls resumeVideo.
        if(isVideoTab(preItem)){
            stopVideo();
        }else{
            resumeVideo();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTabChangeEvent(IntPairHolder changeTab) {
        // Only events whose second value is 1 switch tabs, to the index in the first value with
        // smooth scrolling; events that arrive before the indicator exists are ignored.
        if (changeTab.getSecond() == 1) {
            if (indicatorHelper != null) {
                indicatorHelper.setCurrentItem(changeTab.getFirst(), true);
            }
        }
    }

    public void setCanSlid(boolean isScrolling) {
        // When called before onCreateView binds the pager, this does nothing.
        if (viewPager != null) {
            viewPager.setCanSlid(isScrolling);
        }
    }

}
