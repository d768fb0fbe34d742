/*
 * Shows nearby live content in a three-column grid, in one of two modes chosen once, when the view
 * is built, from the cached location in PrefUtil. With a usable cache, a RecordAdapter is fed by
 * NearListPresenter in pages of 30 with load-more. Otherwise a NearChannelAdapter is fed by a
 * ChannelLoader, without load-more. Each mode's callbacks stop the base class's refreshView
 * spinner and pass results or failures for their own adapter to LoadMoreEmptyHelper. A shared
 * Handler delays the first load and load-more requests. onDestroy clears it, then calls
 * toggleFullScreen on NearListPresenter and release on ChannelLoader.
 */
package com.elveza.modulesocial.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.live.ui.FrescoScrollListener;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseGridLayoutManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.likeimage.LocationHelper;
import com.elveza.modulebase.presenter.NearListPresenter;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.view.RecordListView;
import com.elveza.modulebase.view.adapter.RecordAdapter;
import com.elveza.modulebase.view.fragment.BaseLiveListFragment;
import com.elveza.modulebase.widget.ThreeColumnItemDecoration;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.presenter2.ChannelLoader;
import com.elveza.modulesocial.view.adapter.NearChannelAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人
 */
public class NearChannelsFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, RecordListView, com.elveza.modulesocial.view.RecordListView {

    private RecyclerView channelList;
    private NearListPresenter presenter;
    private RecordAdapter adapter;
    private Handler handler;
    private boolean useLocation;
    private LayoutInflater inflater;
    private ChannelLoader channelPresenter;
    private NearChannelAdapter fallbackAdapter;
    /**
     * Gap between grid cells: 6 dp converted to pixels for ThreeColumnItemDecoration.
     */
    private final int itemSpacing = DensityUtil.dipToPx(6.0F);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("tab_num")) {
            setTabNum(getArguments().getInt("tab_num"));
        } else {
            setTabNum(0);
        }
        // Tab number falls back to 0 when the argument is missing; the list index is fixed at 2.
        setListIndex(2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_near_channels, container, false);
        findViews(rootView);
        setupRecyclerView();
        setupAdapters();
        this.inflater = inflater;
        // The presenter is created after setupAdapters, so useLocation is already decided when it
        // is checked below.
        presenter = new NearListPresenter(this);
        if (handler == null) {
            handler = new Handler();
        }
        if (useLocation) {
            // The presenter's loading state is reset only in location mode, right before the first
            // request.
            presenter.resetLoading();
        }
        // The first load is posted 100 ms later. In location mode it calls loadNearPersons
        // directly with zero coordinates, whereas a later swipe refresh first asks LocationHelper
        // for a position.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (useLocation) {
                    if (presenter != null) {
                        if (refreshView != null) {
                            refreshView.setRefreshing(true);
                        }
                        presenter.loadNearPersons(30, true, 0, 0);
                    }
                } else {
                    onRefresh();
                }
            }
        }, 100);
        sessionData.setSessionOrder("page.zbfj");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the same name, so the analytics can pair them.
        MobclickAgent.onPageStart("page_zbfj");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zbfj");
    }

    @Override
    public void onDestroy() {
        // Pending posted work is cancelled before super.onDestroy, so a delayed first load or
        // load-more cannot run after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if (presenter != null) {
            presenter.toggleFullScreen();
        }
        if (channelPresenter != null) {
            channelPresenter.release();
        }
    }

    @Override
    public void onRefresh() {
        if (useLocation) {
            // In location mode a refresh proceeds only while presenter.isIdle() is false, and the
            // load then waits for LocationHelper to report coordinates.
            if (presenter != null && !presenter.isIdle()) {
                LogUtil.d("refresh 2");
                if (refreshView != null) {
                    refreshView.setRefreshing(true);
                }
                LocationHelper.getInstance().requestLocation(new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocation(double lat, double lng) {
                        presenter.loadNearPersons(30, true, lat, lng);
                    }
                });
            }
        } else {
            // The ChannelLoader is created lazily on the first fallback refresh. reload runs only
            // while isLoaded() is false, so once loaded, a swipe sends no new request.
            if (channelPresenter == null) {
                channelPresenter = new ChannelLoader(this);
            }
            if (!channelPresenter.isLoaded()) {
                if (refreshView != null) {
                    refreshView.setRefreshing(true);
                }
                channelPresenter.reload();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // isIdle() is checked when load-more is requested and again when the delayed runnable
        // runs. If it became true in between, loadMoreComplete ends the footer's loading state
        // instead of requesting.
        if (!presenter.isIdle()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!presenter.isIdle()) {
                        presenter.loadNearPersons(30, false, 0, 0);
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            }, getResources().getInteger(R.integer.load_more_delay));
        }
    }

    @Override
    public void showNearPage(List<NearPersonEntity> list, String message, boolean isRefresh) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showRecordPage(List<RecordEntity> list, String message, boolean isRefresh, boolean isNearbyItem) {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        // Location-mode results use page size 30, matching the load-more size set in
        // setupAdapters. The adapter's whole list is then handed to saveRecordList.
        LoadMoreEmptyHelper.setListData(isRefresh, presenter.isPlaying(),
                list, 30, adapter, message,
                R.drawable.img_video_default, true, inflater, channelList);
        saveRecordList(adapter.getData());
    }

    @Override
    public void showListError(String message) {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), message,
                R.drawable.img_video_default);
    }

    @Override
    public void hideEmpty() {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        ToastUtil.showNetworkError();
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), presenter.isPlaying(), null);
    }

    @Override
    public void showRefreshing() {

    }

    @Override
    public void hideRefreshing() {

    }

    @Override
    public void showRecords(List<RecordEntity> records, boolean isRefresh) {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        // Fallback-mode callbacks write to fallbackAdapter and pass true where the location mode
        // passes presenter.isPlaying().
        LoadMoreEmptyHelper.setListData(isRefresh, true,
                records, 30, fallbackAdapter, getString(R.string.no_live_hint),
                R.drawable.img_video_default, true, inflater, channelList);
    }

    @Override
    public void showError(String message) {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        LoadMoreEmptyHelper.showFailOrEmpty(fallbackAdapter, true, message, R.drawable.img_video_default);
    }

    @Override
    public void showLoading() {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(fallbackAdapter, getContext(), true, null);
    }

    private void findViews(View rootView) {
        channelList = (RecyclerView) rootView.findViewById(R.id.near_channel_list);
    }

    private void setupRecyclerView() {
        // Three columns, matching the three-column item decoration added below.
        BaseGridLayoutManager layoutManager = new BaseGridLayoutManager(getActivity(), 3);
        channelList.setLayoutManager(layoutManager);
        channelList.addOnScrollListener(new FrescoScrollListener());
        channelList.setHasFixedSize(true);
        channelList.addItemDecoration(new ThreeColumnItemDecoration(itemSpacing));
    }

    private void setupAdapters() {
        // The RecordAdapter is always built, even in fallback mode, so getRecordList has an
        // adapter once the view exists.
        adapter = new RecordAdapter(getActivity(), new ArrayList<RecordEntity>(), 2);
        // Must run before attachAdapter: it sets useLocation and, in fallback mode, creates
        // fallbackAdapter, which stays null in location mode.
        checkLocationCache();
        attachAdapter();
        if (useLocation) {
            adapter.setOnLoadMoreListener(NearChannelsFragment.this);
            // Load-more is wired only to the location adapter, with the same page size of 30 used
            // in every loadNearPersons call.
            adapter.setAutoLoadMoreSize(30);
            adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 30));
            channelList.setAdapter(adapter);
        } else {
            channelList.setAdapter(fallbackAdapter);
        }
    }

    // The location-based list is used only when the cached location has two non-empty parts
    private void checkLocationCache() {
        // A value "a;b" selects location mode. "a;" splits to one part because split drops
        // trailing empty strings, ";b" has an empty first part, and "a;b;c" has three parts, so
        // all of these fall back.
        if (PrefUtil.getString("location_cache", null) == null ||
                PrefUtil.getString("location_cache", null).split(";").length != 2 ||
                TextUtils.isEmpty(PrefUtil.getString("location_cache", null).split(";")[0]) ||
                TextUtils.isEmpty(PrefUtil.getString("location_cache", null).split(";")[1])) {
            useLocation = false;
            fallbackAdapter = new NearChannelAdapter(getContext(), new ArrayList<RecordEntity>());
        } else {
            useLocation = true;
        }
    }

    private void attachAdapter() {
        if (useLocation) {
            LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), channelList, null);
        } else {
            LoadMoreEmptyHelper.setEmptyViewWithRefresh(fallbackAdapter, getContext(), channelList, null);
        }
    }

    @Override
    protected List<RecordEntity> getRecordList() {
        // Returns the location adapter's list even in fallback mode, and null before setupAdapters
        // has run.
        return adapter != null ? adapter.getData() : null;
    }
}
