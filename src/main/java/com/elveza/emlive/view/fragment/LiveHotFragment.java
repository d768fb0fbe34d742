/*
 * Shows a two-column grid of live records for one topic type under a header that holds an
 * auto-cycling banner carousel with dot indicators. HotPresenter loads the records, delivered to
 * onTopicLoaded, onLoadFailed or resumeRefresh, and the banners, delivered to onBannersLoaded or
 * pauseRefresh. HotTopicPresenter reloads records for a city delivered by a LocationEvent. A
 * Handler loop advances the ViewPager every 3 seconds unless the banner is being touched; onResume
 * starts it, onPause and onDestroy cancel it, and every page selection restarts it. headerShown
 * decides whether empty and error messages appear in the adapter's empty view or in the header's
 * own empty area. EventBus registration happens in onCreate and is undone in onDestroy.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.b.LocationEvent;
import com.elveza.emlive.b.ChannelSelectedEvent;
import com.elveza.emlive.presenter.impl.HotPresenter;
import com.elveza.emlive.presenter.impl.HotTopicPresenter;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.emlive.view.adapter.BannerViewPagerAdapter;
import com.elveza.emlive.view.adapter.LiveListAdapter;
import com.elveza.emlive.view.b.HotView;
import com.elveza.emlive.view.b.BannerView;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveHotFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HotView, BannerView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LiveListAdapter adapter;
    private View headerView;
    private View footerView;
    private View paddingView;
    private LinearLayout dotParent;
    private LinearLayout dotGroup;

    private TextView emptyText;
    private ImageView emptyImage;

    private ViewPager bannerPager;

    private BannerViewPagerAdapter bannerAdapter;

    /**
     * Its last reported scroll state is read by the banner loop on every tick.
     */
    protected ScrollStateTracker scrollListener;
    /**
     * The page the banner loop advances from. It wraps within 0..99 through cycleSize and is
     * overwritten by onPageSelected with the page actually shown.
     */
    private int bannerPosition = 0;
    /**
     * The index of the enabled dot, which is the page position modulo the banner count.
     */
    private int dotPosition = 0;
    private int topicType;
    /**
     * True between a touch down or move and the matching up or cancel on the banner; while it is
     * true, the loop does not advance.
     */
    private boolean bannerTouched = false;
    /**
     * The loop advances the banner only while this is false; the loop clears it whenever the list
     * reports an idle scroll state.
     */
    private boolean bannerEnabled = true;
    /**
     * bannerPosition is taken modulo this value, so automatic advancing cycles through 100
     * positions.
     */
    private final int cycleSize = 100;

    /**
     * The last non-empty banner list. Its size is compared with each new list to decide whether
     * the dots must be rebuilt.
     */
    private List<BannerItem> banners = new ArrayList<>();
    /**
     * Read when the loop reaches position 99: a value above 1 sends the pager to bannerCount - 1,
     * and any other value sends it to page 0.
     */
    private int bannerCount = 0;
    private HotPresenter hotPresenter;
    private HotTopicPresenter topicPresenter;
    /**
     * Every loop runnable is posted here, so removeCallbacksAndMessages(null) in
     * stopBannerAutoScroll cancels all pending ticks at once.
     */
    private android.os.Handler bannerHandler = new android.os.Handler();
    private View otherVideoEmpty;
    private ImageView otherVideoImage;
    private TextView otherVideoText;

    /**
     * When true, empty and error messages go into the header's empty area; when false, they go
     * into the adapter's empty view.
     */
    private boolean headerShown = true;
    /**
     * When false, each onRefresh also reloads the selected city topic. expectedTab sets it to
     * false, and isParentTabActive sets it back to true.
     */
    private boolean topicLoaded = true;
    /**
     * The city from the last LocationEvent of type 0 or 2; it is reused by onRefresh when
     * topicLoaded is false.
     */
    private String selectedTopic;

    public LiveHotFragment() {
        // Created in the constructor so the banner loop always has a tracker to read, even before
        // any view exists.
        scrollListener = new ScrollStateTracker();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Requires the arguments set by newInstance; without them, getArguments() returns null and
        // this line throws.
        topicType = getArguments().getInt("Topic");
        setMode(topicType);
        hotPresenter = new HotPresenter(this, topicType);
        topicPresenter = new HotTopicPresenter(this, getActivity());
        // Paired with the unregister in onDestroy; it enables the two onEvent handlers below.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_hot, container, false);
        bindViews(view);
        initRecyclerView();
        initAdapter();
        return view;
    }

    private void initAdapter() {
        // Starts empty; onTopicLoaded supplies the records.
        adapter = new LiveListAdapter(getActivity(), R.layout.item_live_topic, new ArrayList<RecordEntity>(), 3);
        // addHeader must run first because it binds bannerPager, dotGroup and the header's empty
        // views, which the other methods use later.
        addHeader();
        initEmptyView();
        recyclerView.setAdapter(adapter);
    }

    private void initRecyclerView() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);

        //设置布局管理器为2列，纵向
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.live_hot_swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.live_list_view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting defers the reload until onResume has returned, and it reloads on every resume.
        new android.os.Handler().post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        // Paired with stopBannerAutoScroll in onPause, so the carousel only cycles while the
        // fragment is resumed.
        startBannerAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBannerAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both presenters are created unconditionally in onCreate, so they are never null here.
        hotPresenter.release();
        topicPresenter.release();

        stopBannerAutoScroll();

        EventBus.getDefault().unregister(this);
    }

    private void addHeader() {
        // Inflated once and kept in headerView, so showBanner can reattach the same view after
        // hideBanner detached it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header, recyclerView, false);
        bindEmptyViews(headerView);
        bindBanner(headerView);
        adapter.setHeaderView(headerView);
        adapter.setHeaderVisible(true);
    }

    private void bindEmptyViews(View headerView) {
        otherVideoEmpty = headerView.findViewById(R.id.other_video_empty);
        otherVideoImage = (ImageView) headerView.findViewById(R.id.img_empty_view);
        otherVideoText = (TextView) headerView.findViewById(R.id.other_video_empty_text);
    }

    private void showBanner() {
        headerShown = true;
        headerView.setVisibility(View.VISIBLE);
        // The header is set on the adapter again because hideBanner cleared it.
        adapter.setHeaderView(headerView);
        adapter.setHeaderVisible(true);
        bannerPager.setVisibility(View.VISIBLE);
        dotParent.setVisibility(View.VISIBLE);
    }

    private void hideBanner() {
        headerShown = false;
        // The view itself is kept in headerView so a later non-empty banner load can show it
        // again.
        recyclerView.removeView(headerView);           //清除header
        adapter.setHeaderView(null);
        adapter.setHeaderVisible(false);
        headerView.setVisibility(View.GONE);
        bannerPager.setVisibility(View.GONE);
        dotParent.setVisibility(View.GONE);
    }

    private void initEmptyView() {
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    /**
     * The first tick fires after 3000 ms, and each tick posts itself again. The loop therefore
     * runs until stopBannerAutoScroll removes it.
     */
    private void startBannerAutoScroll() {
        //开启自动轮播
        bannerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //轮播图自动滚动，3秒 一个周期  暂停状态或 正被拖动的状态 无法滚动
                if (scrollListener.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    bannerEnabled = false;
                }

                if (!bannerTouched && !bannerEnabled) {
                    // For example, a position of 4 becomes 5 and the pager moves to page 5. At 98
                    // it becomes 99, which triggers the jump below; the tick after that wraps 99
                    // back to 0.
                    bannerPosition = (bannerPosition + 1) % cycleSize;

                    if (bannerPosition == 99) {
                        if (bannerCount > 1) {
                            bannerPager.setCurrentItem(bannerCount - 1, true);
                        } else {
                            bannerPager.setCurrentItem(0, true);

                        }
                    } else {
                        bannerPager.setCurrentItem(bannerPosition, true);
                    }

                }

                // The tick reschedules itself whether or not it advanced the banner.
                bannerHandler.postDelayed(this, 3000);
            }
        }, 3000);
    }

    private void stopBannerAutoScroll() {
        bannerHandler.removeCallbacksAndMessages(null);
    }

    private void bindBanner(View headerView) {
        bannerPager = (ViewPager) headerView.findViewById(R.id.banner_viewpager);
        bannerAdapter = new BannerViewPagerAdapter(getActivity());
        bannerPager.setAdapter(bannerAdapter);   //初始设置

        dotParent = (LinearLayout) headerView.findViewById(R.id.ll_dot_group_parent);
        dotGroup = (LinearLayout) headerView.findViewById(R.id.ll_dot_group);

        bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Restarting on each selection resets the 3-second timer, so a manual swipe is
                // followed by a full period before the next automatic advance.
                stopBannerAutoScroll();
                startBannerAutoScroll();


                bannerPosition = position;

                if (banners.size() > 0) {
                    // For example, with 3 banners, page 7 maps to dot 1. The null check is needed
                    // because a single banner gets no dots at all.
                    int realPositon = position % banners.size();
                    for (int i = 0; i < dotGroup.getChildCount(); i++) {
                        dotGroup.getChildAt(i).setEnabled(false);
                    }
                    if (dotGroup.getChildAt(realPositon) != null) {
                        dotGroup.getChildAt(realPositon).setEnabled(true);
                    }

                    dotPosition = realPositon;  //存储位置
                }
            }
        });


        //添加滚动监听, 用于判断何等状态是不自动轮播
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        bannerTouched = true;   //标志此时为正被拖动状态
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        bannerTouched = false;  //恢复状态
                        break;

                }

                // Returning false leaves the event for the ViewPager, so swiping still works while
                // the flag is tracked.
                return false;
            }

        });


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.refresh_tip) {
            hotPresenter.retry();
        }

    }

    @Override
    public void onRefresh() {

        // Skips the request while a load is running. The topic reload only goes along when
        // topicLoaded is false.
        if (!hotPresenter.isLoading()) {
            refreshLayout.setRefreshing(true);
            hotPresenter.loadData();
            if (!topicLoaded) {
                topicPresenter.loadTopic(selectedTopic);
            }
        }

    }

    @Override
    public void scheduleRefresh() {

    }

    @Override
    public void onTopicLoaded(List<RecordEntity> result, boolean refresh, String msg) {
        LogUtil.i("@Jiao refresh success" + topicType);
        refreshLayout.setRefreshing(false);

        if (refresh) {

            if (result != null && result.size() > 0) {
                hideEmptyViews();
                adapter.setData(result);
                if (result.size() > 8) {
                    addFooterEnd();
                } else {
                    addPaddingView();
                }
            }
        } else {
            markRefreshTime();
            if (result != null && result.size() > 0) {
                hideEmptyViews();
                adapter.setData(result);
                if (result.size() > 8) {
                    addFooterEnd();
                } else {

                    addPaddingView();
                }
            } else {
                // When a non-refresh load returns no records, the list is cleared, the message is
                // shown, and any footer is dropped so nothing sits below the empty page.
                adapter.setData(new ArrayList<RecordEntity>());
                showEmptyMessage(msg);
                //没有数据时显示空白页
                if (adapter.getFooterCount() != 0) {
                    adapter.setFooterView(null);
                }
            }
        }
    }


    @Override
    public void onLoadFailed(String msg) {
        // Unlike resumeRefresh, a failure here only stops the spinner and may toast; the empty and
        // error views are left untouched.
        LogUtil.i("@Jiao refresh not success");
        refreshLayout.setRefreshing(false);

        if (onInit()) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onBannersLoaded(List<BannerItem> mBanners) {

        // A null or empty list hides the whole header, and a non-empty one shows it again.
        if (mBanners != null && mBanners.size() > 0) {
            showBanner();

            // Dots are rebuilt only when the count changes; a new list of the same size keeps the
            // existing dots.
            if (banners.size() != mBanners.size()) {
                //两者长度不一致，重新设置
                dotGroup.removeAllViews();

                int bannerSize = mBanners.size();
                if (bannerSize > 1) {
                    //单张不显示指示点
                    for (int i = 0; i < bannerSize; i++) {
                        View group = new View(getActivity());

                        group.setBackgroundResource(R.drawable.dot_bg_selector);
                        // Converts 6 dp to pixels; at a density of 2.0 this gives 12 px, used for
                        // both the dot size and its right margin.
                        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                        layoutParams.rightMargin = size;
                        group.setEnabled(false);
                        group.setLayoutParams(layoutParams);
                        dotGroup.addView(group);
                    }
                    // The first dot is enabled to match the setCurrentItem(0) below.
                    dotGroup.getChildAt(0).setEnabled(true);

                }
            }

            banners = mBanners;
            bannerAdapter.setBanners(banners);
            bannerAdapter.notifyDataSetChanged();

            if (banners.size() > 0) {
                bannerPager.setCurrentItem(0);
            }
        } else {
            //直接隐藏头部
            hideBanner();
        }
    }

    @Override
    public void pauseRefresh() {
        // Hides the banner header in the same way as an empty banner load.
        hideBanner();
    }

    @Override
    public void resumeRefresh() {
        LogUtil.i("@Jiao refresh not success");
        refreshLayout.setRefreshing(false);

        if (onInit()) {
            ToastUtil.showNetworkErrorToast();
        }

        // The network error is drawn only when the adapter holds no records, so an existing list
        // stays visible.
        if (adapter.getData().size() == 0) {
            showNetworkError();
        }
    }

    @Override
    public void isParentTabActive() {
        topicLoaded = true;
    }

    @Override
    public void isRefreshDue() {

    }

    @Override
    public void cancelRefresh() {

    }

    @Override
    public void expectedTab() {
        topicLoaded = false;
    }

    @Override
    public void fetchData() {
        // Reloads, then stops any fling so the jump to the top is not undone.
        onRefresh();
        recyclerView.stopScroll();
        recyclerView.scrollToPosition(0);
    }

    private void addFooterEnd() {
        // Inflated against recyclerView's parent only for layout params; it is not attached there.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
        adapter.setFooterView(footerView);
    }

    private void addPaddingView() {
        paddingView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recycle_padding, (ViewGroup) recyclerView.getParent(), false);
        adapter.setFooterView(paddingView);
    }

    /**
     * The message is routed by headerShown. With the header visible, it goes into the header's
     * other_video_empty area; otherwise it goes into the adapter's empty view.
     */
    public void showEmptyMessage(String msg) {

        if (!headerShown) {
            emptyText.setText(msg);
            emptyImage.setImageResource(R.drawable.img_video_default);
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            otherVideoEmpty.setVisibility(View.VISIBLE);
            otherVideoImage.setImageResource(R.drawable.img_video_default);
            otherVideoText.setText(msg);
        }
    }

    public void showNetworkError() {
        if (!headerShown) {
            emptyText.setText(R.string.network_error);
            emptyImage.setImageResource(R.drawable.img_signal_default);
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            otherVideoEmpty.setVisibility(View.VISIBLE);

            otherVideoImage.setImageResource(R.drawable.img_signal_default);
            otherVideoText.setText(R.string.network_error);
        }
    }

    /**
     * Hides both the adapter's empty view parts and the header's empty area, whichever one was in
     * use.
     */
    private void hideEmptyViews() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        otherVideoEmpty.setVisibility(View.GONE);
    }


    @Override
    public void onPersonsLoaded(List<NearPersonEntity> mRecommends, String msg, boolean refresh) {
        //空实现
    }

    @Override
    public void onChannelsLoaded(List<NearChannelEntity> channels, String msg, boolean refresh, boolean hasMore) {
        //空实现
    }

    @Override
    public void onTopicChanged(String newTopic) {
        //空实现
    }

    @Override
    public void onTopicSelected(String topicName) {
        //空实现
    }

    /**
     * Types 0 and 2 both remember the city and reload its topic; all other types are ignored.
     */
    public void onEvent(LocationEvent event) {
        switch (event.getType()) {
            case 0:
                selectedTopic = event.getCity();
                topicPresenter.loadTopic(event.getCity());
                break;
            case 2:
                selectedTopic = event.getCity();
                topicPresenter.loadTopic(event.getCity());
                break;
        }
    }

    /**
     * Only type 0 acts. It stores the channel id as the tab position, pauses for any non-zero id
     * and unpauses for id 0.
     */
    public void onEvent(ChannelSelectedEvent event) {
        switch (event.getType()) {
            case 0:
                setTabPosition(event.getChannelId());

                if (event.getChannelId() != 0) {
                    //Index not 0
                    setPaused(true);
                } else {
                    setPaused(false);
                }
                break;
        }
    }


    /**
     * Stores the topic type under the "Topic" key, which onCreate reads back.
     */
    public static LiveHotFragment newInstance(int topicType) {
        LiveHotFragment fragment = new LiveHotFragment();
        Bundle args = new Bundle();

        args.putInt("Topic", topicType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Records the latest scroll state a RecyclerView reports; the stored state starts at 0, which
     * is SCROLL_STATE_IDLE.
     */
    public static class ScrollStateTracker extends RecyclerView.OnScrollListener {

        private int scrollState;

        public int getScrollState() {
            return scrollState;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
        }

    }
}
