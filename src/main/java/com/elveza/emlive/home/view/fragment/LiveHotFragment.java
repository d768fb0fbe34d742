package com.elveza.emlive.home.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseGridLayoutManager;
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.common.widget.BannerView;
import com.elveza.emlive.home.event.ConcernRefreshEvent;
import com.elveza.emlive.home.event.FeedTabEvent;
import com.elveza.emlive.home.presenter.impl.BannerPresenter;
import com.elveza.emlive.home.presenter.impl.FeedPresenter;
import com.elveza.emlive.home.presenter.impl.HotPresenter;
import com.elveza.emlive.home.view.BannerCallback;
import com.elveza.emlive.home.view.BannerCallback2;
import com.elveza.emlive.home.view.HotLoadView;
import com.elveza.emlive.home.view.adapter.HotAdapter;
import com.elveza.emlive.home.view.adapter.PopColumnAdapter;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.HomePageOperation;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot list as a 2-column grid, with a banner and an operations row as headers.
 */
public class LiveHotFragment extends BaseLiveListFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BannerCallback, BannerCallback2, HotLoadView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HotAdapter adapter;
    private HotPresenter presenter3;
    private PopColumnAdapter popColumnAdapter;
    private RecyclerView popColumnView;
    private View headerView;
    private FeedPresenter feedPresenter;
    private String tabName;
    private boolean shouldFetch = true;
    private LayoutInflater layoutInflater;
    private View rootView;

    /**
     * Create through this method only. onCreate reads "tab_num" from the arguments and would fail
     * without them.
     */
    public static LiveHotFragment newInstance(int pageNum) {
        LiveHotFragment liveHotFragment = new LiveHotFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab_num", pageNum);
        liveHotFragment.setArguments(bundle);
        return liveHotFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setType(getArguments().getInt("tab_num"));
        presenter3 = new HotPresenter(this);
        feedPresenter = new FeedPresenter(this);
        // bannerPresenter and bannerView are inherited. The same 38 is passed to BannerView in
        // setupBanner.
        bannerPresenter = new BannerPresenter(this, 38);
        EventBus.getDefault().register(this);
        pageSession.setSessionOrder("page.rm");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_live_hot, container, false);
        // Order matters: setupAdapter inflates against recyclerView's parent, so the views must be
        // bound first.
        bindViews(rootView);
        setupRecyclerView();
        setupAdapter();
        // Posting delays the first load until after onCreateView has returned and the view is in
        // place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isBannerScrolling()) {
            bannerView.startScrollBanner();
        }
        MobclickAgent.onPageStart("page_rm");
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerView.stopScrollBanner();
        MobclickAgent.onPageEnd("page_rm");
    }

    @Override
    public void onDestroy() {
        // Scrolling is stopped before teardown so the banner does not keep running after destroy.
        bannerView.stopScrollBanner();
        super.onDestroy();
        presenter3.destroy();
        feedPresenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        LogUtil.i("OnRefresh");
        // A refresh is ignored while one is loading. Banner and list reload together.
        if (!presenter3.isLoading()) {
            refreshLayout.setRefreshing(true);
            bannerPresenter.loadBanner();
            {
                // shouldFetch is false only after a failed feed request, so that request is
                // retried with the last tab name. The list refresh below does not wait for it and
                // uses the parameters feedPresenter holds now.
                if (!shouldFetch) {
                    feedPresenter.requestFeed(tabName);
                }
                presenter3.refresh(feedPresenter.getFeedParam(), feedPresenter.getFeedExtra());
            }
        }
    }

    @Override
    public void onLoadSuccess(List<RecordEntity> list, boolean isRefresh, final String moduleId) {
        // The spinner is hidden after the load_more_delay resource, not at once. The error
        // handlers below do the same.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
        AdapterHelper.handleLoadSuccess(isRefresh, list, adapter, true, 10, layoutInflater, recyclerView, new AdapterHelper.ListLoadCallback() {
            @Override
            public void onLoadEnd() {
                hideLoadingFooter();
            }

            @Override
            public void onEmpty() {
                showError(moduleId);
            }
        });
        // As in the follow list, only non-refresh loads mark the page refreshed.
        if (!isRefresh) {
            markRefreshed();
        }
    }

    @Override
    public void onLoadFailed(final String moduleId) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
        if (isVisibleToUser()) {
            ToastUtil.show(moduleId);
        }
        AdapterHelper.handleLoadError(adapter, true, new AdapterHelper.ListErrorCallback() {
            @Override
            public void onEmpty() {
                showError(moduleId);
            }
        });
    }

    @Override
    public void onNetworkError() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
        if (isVisibleToUser()) {
            ToastUtil.showNetworkError();
        }
        AdapterHelper.handleNetworkError(adapter, getContext(), true, new AdapterHelper.ListErrorCallback() {
            @Override
            public void onEmpty() {
                showNetworkError();
            }
        });
    }

    @Override
    public void onOperationsLoaded(List<HomePageOperation> data) {
        // The span count equals the item count, so all operations share one row (e.g. 4 items give
        // 4 columns).
        if (data != null && data.size() != 0) {
            popColumnAdapter.setData(data);
            popColumnView.setLayoutManager(new BaseGridLayoutManager(getContext(), data.size()));
            popColumnView.setAdapter(popColumnAdapter);
            showPopColumn();
        }
        else {
            // An empty or failed result hides the row only if nothing was shown before, so earlier
            // operations stay visible.
            if (popColumnAdapter.getData() == null || popColumnAdapter.getData().size() == 0) {
                hidePopColumn();
            }
        }
    }

    @Override
    public void onOperationsFailed() {
        if (popColumnAdapter.getData() == null || popColumnAdapter.getData().size() == 0) {
            hidePopColumn();
        }
    }

    @Override
    public void onNearPersonsLoaded(List<NearPersonEntity> content, String errMsg, boolean isRefresh) {
    }

    @Override
    public void onNearPersonsFailed(String errMsg) {
    }

    @Override
    public void onNearPersonsNetworkError() {
    }

    @Override
    public void onNearVideosLoaded(List<RecordEntity> nearVideoResult, String errMsg, boolean needGone, boolean isRefresh) {
    }

    @Override
    public void onNearVideosFailed(String errMsg) {
    }

    @Override
    public void onNearVideosNetworkError() {

    }

    @Override
    public void onFeedLoaded() {
        // Set by the feed presenter. false makes the next onRefresh request the feed again.
        shouldFetch = true;
    }

    @Override
    public void onFeedLoadFailed() {
        shouldFetch = false;
    }

    @Override
    public void onBannerLoaded(List<BannerItem> list) {
        bannerView.setBannerSucc(list);
    }

    @Override
    public void onBannerError() {
        bannerView.setBannerErr();
    }

    @Override
    public void onBannerNetworkError() {
        bannerView.setBannerErr();
    }

    private void setupAdapter() {
        adapter = new HotAdapter(new ArrayList<RecordEntity>());
        setupBanner();
        setupEmptyRefresh();
        recyclerView.setAdapter(adapter);
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.live_hot_swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
    }

    private void setupRecyclerView() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        // Only the end offset changes. It is taken from the second value of getScrollAnimPos().
        refreshLayout.setProgressViewOffset(false, refreshLayout.getProgressViewStartOffset(), getScrollAnimPos().second);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reports how far the header has scrolled off, e.g. a header top of -120
                // dispatches 120.
                dispatchScroll(0, -adapter.getHeaderLayout().getTop());
            }
        });
    }

    private void setupBanner() {
        bannerView = new BannerView(getContext(), 38);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header, (ViewGroup) recyclerView.getParent(), false);
        bindPopColumn(headerView);
        // The banner is always header 0 and the operations row header 1. hidePopColumn hides only
        // the latter.
        adapter.addHeaderView(bannerView, 0);
        adapter.addHeaderView(headerView, 1);
        adapter.setHeaderEnabled(true);
        // The banner keeps its own default height when the reported height is 0.
        if (getBannerHeight() != 0) {
            bannerView.setBannerHeight(getBannerHeight());
        }
    }

    private void bindPopColumn(View header) {
        popColumnView = (RecyclerView) header.findViewById(R.id.pop_column);
        popColumnAdapter = new PopColumnAdapter(getContext(), R.layout.item_pop_column, new ArrayList<HomePageOperation>());
    }

    private void hidePopColumn() {
        // Hides the whole operations header. The banner stays.
        headerView.setVisibility(View.GONE);
    }

    private void showPopColumn() {
        headerView.setVisibility(View.VISIBLE);
    }

    private void setupEmptyRefresh() {
        AdapterHelper.bindEmptyRefresh(adapter, getContext(), recyclerView, new AdapterHelper.ListRefreshCallback() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    public void showError(String moduleId) {
        AdapterHelper.showEmptyView(adapter, moduleId, R.drawable.img_video_default, true, 100);
    }

    public void showNetworkError() {
        AdapterHelper.showNetworkErrorView(adapter, getContext(), true, 100);
    }

    private void hideLoadingFooter() {
        AdapterHelper.removeLoadingFooter(adapter);
    }

    /**
     * Types 0 and 2 both remember the tab name for retries in onRefresh and request its feed.
     * Other types are ignored.
     */
    public void onEvent(FeedTabEvent feedTabEvent) {
        switch (feedTabEvent.getType()) {
            case 0:
                tabName = feedTabEvent.getTabName();
                feedPresenter.requestFeed(feedTabEvent.getTabName());
                break;
            case 2:
                tabName = feedTabEvent.getTabName();
                feedPresenter.requestFeed(feedTabEvent.getTabName());
                break;
        }
    }

    public void onEvent(ConcernRefreshEvent concernEvent) {
        switch (concernEvent.getType()) {
            // Only type 0 is handled. A value of 0 reports the page as hidden and any other value
            // as visible.
            case 0:
                if (concernEvent.getValue() == 0) {
                    onVisibilityChanged(false);
                }
                else {
                    onVisibilityChanged(true);
                }
                break;
        }
    }

}
