/*
 * Shows the hot live list as a two-column grid with a placeholder entity spliced in at a
 * configurable row. onRefresh is the single entry point: it is queued once right after the view is
 * built and is also called from the empty-view retry. It asks pollTimer for banners and
 * hotPresenter for records at listPresenter's coordinates, and the results return through the view
 * callbacks, which update hotAdapter and its empty states. Location names arrive over EventBus.
 * isFirstPage, set by showRefreshing and cleared by hideRefreshing, decides whether a refresh also
 * resends the last location.
 */
package com.elveza.modulelive.live.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.HomePageOperation;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.live.ui.FrescoScrollListener;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.model.IdNameHolder;
import com.elveza.modulebase.base.BaseGridLayoutManager;
import com.elveza.modulebase.presenter.BannerPresenterImpl;
import com.elveza.modulebase.presenter.NearListPresenter;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulebase.view.BannerListView;
import com.elveza.modulebase.view.RecordListView;
import com.elveza.modulebase.view.fragment.BaseLiveListFragment;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.presenter.HotChannelPresenter;
import com.elveza.modulelive.live.view.HomePageView;
import com.elveza.modulelive.live.view.adapter.LiveHotAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页-热门
 *
 */
public class LiveHotFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BannerListView, RecordListView, HomePageView {

    private View contentView;
    private RecyclerView recyclerView;
    private LiveHotAdapter hotAdapter;
    private NearListPresenter listPresenter;
    private HotChannelPresenter hotPresenter;
    /**
     * Loads banners back into showBanners or the two banner-failure callbacks; unregistered in
     * onDestroy.
     */
    private BannerPresenterImpl pollTimer;
    private boolean isFirstPage = true;
    private LayoutInflater layoutInflater;
    /**
     * Last location name taken from onLocationEvent; stays null until such an event arrives.
     */
    private String location;
    /**
     * Preferred row of the placeholder entity, counted from 1; insertHeaderEntity converts it to a
     * list index.
     */
    private int bannerPosition;

    private WeakHandler refreshTask;

    public LiveHotFragment() {
        // Read once per instance with a default of 3; a stored value of zero or less is replaced
        // with 3 later, in insertHeaderEntity.
        bannerPosition = PrefUtil.getInt("banner_position", 3);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to have been set, otherwise getArguments() returns null and this
        // throws; a missing tab_num reads as 0.
        setTabNum(getArguments().getInt("tab_num"));
        hotPresenter = new HotChannelPresenter(this);
        listPresenter = new NearListPresenter(this);
        pollTimer = new BannerPresenterImpl(this, 47);

        // Registration here is paired with unregister in onDestroy, so onLocationEvent only
        // receives events between those two calls.
        EventBus.getDefault().register(this);
        sessionData.setSessionOrder("page.zbtj");
        setListIndex(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        contentView = inflater.inflate(R.layout.fragment_live_hot, container, false);
        // Order matters: the layout manager and adapter setup both use recyclerView, which must
        // already be bound.
        bindRecyclerView(contentView);
        setupLayoutManager();
        initAdapter();

        refreshTask = new WeakHandler();
        // The first refresh is queued on refreshTask instead of running inline, and onDestroy
        // clears that queue so it cannot run after teardown.
        refreshTask.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();

                //第一次进入热门就开启位置
                String value = PrefUtil.getString("release_tip", "");
                // The relocation runs only while the stored flag differs from release_first, and
                // the flag is written right after, so it happens once for as long as the
                // preference persists.
                if (TextUtils.isEmpty(value) || !TextUtils.equals(value, "release_first")) {
                    LocationUtil.relocateIfZero(listPresenter.getLatitude(), listPresenter.getLongitude(), getActivity());
                    PrefUtil.putString("release_tip", "release_first");
                }
            }
        });

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner view is recreated only while the tab is visible to the user.
        if (isUserVisible()) {
            hotAdapter.createBannerView();
        }
        MobclickAgent.onPageStart("page_zbtj");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the banner creation in onResume.
        hotAdapter.requestStopScroll();
        MobclickAgent.onPageEnd("page_zbtj");
    }

    @Override
    public void onDestroy() {
        // Listeners and queued refresh work are removed first, so nothing fires into a fragment
        // that is being torn down.
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
        if (refreshTask != null) {
            refreshTask.removeCallbacksAndMessages(null);
        }

        hotAdapter.requestStopScroll();
        if (pollTimer != null) {
            pollTimer.unregister();
        }

        super.onDestroy();
        hotPresenter.release();
        listPresenter.toggleFullScreen();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // No load starts when hotPresenter is missing or when its isLoaded() returns true.
        if (hotPresenter == null || hotPresenter.isLoaded()) {
            return;
        }
        LogUtil.d("refresh 1");
        if (refreshView != null) {
            refreshView.setRefreshing(true);
        }
        pollTimer.loadBanners();
        // Once a page has been loaded, isFirstPage is false, so a refresh first resends the last
        // location name, which may still be null.
        if (!isFirstPage) {
            listPresenter.updateAppPosition(location);
        }
        // Records are requested with the coordinates held by listPresenter; this call does not
        // pass the location name.
        hotPresenter.loadByLocation(listPresenter.getLatitude(), listPresenter.getLongitude());
    }

    @Override
    public void showRecords(List<RecordEntity> list, final boolean hasMore, final String emptyText) {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        // The adapter receives a copy that also holds the placeholder entity, never the
        // presenter's own list.
        LoadMoreEmptyHelper.setListDataWithEmptyListener(
                hasMore, insertHeaderEntity(list), hotAdapter, true, 10, layoutInflater, recyclerView, new LoadMoreEmptyHelper.EmptyStateListener() {
                    @Override
                    public void OnShowEmpty() {
                        showEmptyText(emptyText);
                    }

                    @Override
                    public void OnHideEmpty() {
                        hideEmptyView();
                    }
                });

        if (!hasMore) {
            onNoMoreData();
        }
        // Caches what the adapter now holds, placeholder entity included.
        saveRecordList(hotAdapter.getData());
    }

    /**
     * Returns a new list with one site-type-1 entity inserted at (bannerPosition - 1) * 2. With
     * the default of 3 the index is 4, which is the third row of the two-column grid. With only 2
     * records, 4 exceeds the size, so the entity is appended at index 2. A null list yields a list
     * that holds only the entity.
     */
    private List<RecordEntity> insertHeaderEntity(List<RecordEntity> list) {
        if (bannerPosition <= 0) {
            bannerPosition = 3;
        }

        int headerPos = (bannerPosition - 1) * 2;
        // A very large stored bannerPosition overflows the multiplication to a negative number,
        // and this clamps it to 0.
        if (headerPos < 0) {
            headerPos = 0;
        }
        RecordEntity headerEntity = new RecordEntity();
        headerEntity.setSiteType(1);

        List<RecordEntity> records = null;
        if (list != null) {
            records = new ArrayList<>(list);
            records.add(headerPos > records.size() ? records.size() : headerPos, headerEntity);
        } else {
            records = new ArrayList<>();
            records.add(headerEntity);
        }
        return records;
    }

    @Override
    public void showError(final String error) {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        // The toast is shown only when the tab is visible, but the empty state below is updated
        // either way.
        if (isUserVisible()) {
            ToastUtil.showToast(error);
        }
        LoadMoreEmptyHelper.showFailOrEmptyCallback(hotAdapter, true, new LoadMoreEmptyHelper.EmptyShownListener() {
            @Override
            public void OnShowEmpty() {
                showEmptyText(error);
            }
        });
    }

    @Override
    public void showLoading() {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        // Despite its name, this callback reports a network failure: it stops the spinner, shows a
        // network toast and then the network-error empty view.
        if (isUserVisible()) {
            ToastUtil.showNetError();
        }
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(hotAdapter, getContext(), true, new LoadMoreEmptyHelper.EmptyShownListener() {
            @Override
            public void OnShowEmpty() {
                showNetworkError();
            }
        });
    }

    @Override
    public void showOperations(List<HomePageOperation> list) {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    protected List<RecordEntity> getRecordList() {
        // Null before onCreateView has created the adapter.
        return hotAdapter != null ? hotAdapter.getData() : null;
    }

    @Override
    public void showNearPage(List<NearPersonEntity> list, String nextPage, boolean hasMore) {
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showRecordPage(List<RecordEntity> list, String page, boolean more, boolean hasLive) {
    }

    @Override
    public void showListError(String error) {

    }

    @Override
    public void hideEmpty() {

    }

    @Override
    public void showRefreshing() {
        // Pairs with hideRefreshing to mark whether the next onRefresh is the first page.
        isFirstPage = true;
    }

    @Override
    public void hideRefreshing() {
        isFirstPage = false;
    }

    @Override
    public void showBanners(List<BannerItem> banners) {
        hotAdapter.setBanners(banners);
    }

    @Override
    public void onBannersRefused() {
        // Both banner failure paths clear the adapter's banners with null.
        hotAdapter.setBanners(null);
    }

    @Override
    public void onBannersNetworkError() {
        hotAdapter.setBanners(null);
    }

    private void initAdapter() {
        hotAdapter = new LiveHotAdapter(new ArrayList<RecordEntity>());
        // Needs hotAdapter and recyclerView to be set already, and runs before the adapter is
        // attached.
        setupRefreshListener();
        recyclerView.setAdapter(hotAdapter);
    }

    private void bindRecyclerView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
    }

    private void setupLayoutManager() {
        recyclerView.setLayoutManager(new BaseGridLayoutManager(getActivity(), 2));
        recyclerView.addOnScrollListener(new FrescoScrollListener());
        recyclerView.setHasFixedSize(true);
    }

    private void setupRefreshListener() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(hotAdapter, getContext(), recyclerView,
                new LoadMoreEmptyHelper.RefreshListener() {
                    @Override
                    public void OnRefresh() {
                        onRefresh();
                    }
                });
    }

    public void showEmptyText(String text) {
        LoadMoreEmptyHelper.bindEmptyTextWithMargin(hotAdapter, text,
                R.drawable.img_video_default, true, 100);
    }

    public void showNetworkError() {
        LoadMoreEmptyHelper.bindNetworkErrorWithMargin(hotAdapter, getContext(), true, 100);
    }

    private void hideEmptyView() {
        LoadMoreEmptyHelper.hideEmptyViews(hotAdapter);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLocationEvent(IdNameHolder holder) {
        // Only ids 0 and 2 carry a location name; every other id is ignored. POSTING runs this on
        // the thread that posted the event.
        switch (holder.getId()) {
            case 0:
            case 2:
                location = holder.getName();
                listPresenter.updateAppPosition(holder.getName());
                break;
        }
    }
}
