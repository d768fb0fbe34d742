/*
 * Shows a two-column live channel list with a scrolling banner above it, both reloaded together by
 * onRefresh. onRefresh runs once, queued after the view is built, and also from swipe and the
 * empty-view retry. It starts a channel load on the ChannelListPresenter and a banner load on
 * pollTimer. Channel results update the adapter and RecordListCache. Banner results toggle
 * bannerView between shown and gone. The banner scrolls only between onResume and onPause.
 */
package com.elveza.modulelive.live.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseGridLayoutManager;
import com.elveza.modulebase.callback.BannerPresenter;
import com.elveza.modulebase.presenter.BannerPresenterImpl;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.RecordListCache;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.modulebase.view.BannerListView;
import com.elveza.modulebase.view.fragment.BaseLiveListFragment;
import com.elveza.modulebase.widget.BannerView;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.contract.LoadingView;
import com.elveza.modulelive.live.presenter.ChannelListPresenter;
import com.elveza.modulelive.live.view.UserListView;
import com.elveza.modulelive.live.view.adapter.LiveMoneyAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewLiveTabFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener,
        BannerListView, UserListView {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LiveMoneyAdapter adapter;
    public LoadingView presenter;

    private WeakHandler refreshTask;

    private BannerView bannerView;
    /**
     * Banner loader whose results arrive in showBanners, onBannersRefused or
     * onBannersNetworkError; unregistered in onDestroy.
     */
    private BannerPresenter pollTimer;


    /**
     * Sets an empty argument bundle; onCreate here reads nothing from it.
     */
    public static NewLiveTabFragment newInstance() {
        Bundle args = new Bundle();
        NewLiveTabFragment fragment = new NewLiveTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ChannelListPresenter(this);
        pollTimer = new BannerPresenterImpl(this, 47);
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation
            .Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
        bindViews(contentView);
        setupViews();

        refreshTask = new WeakHandler();
        refreshTask.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // bannerView is created in setupViews, so this null check covers a resume before the view
        // exists.
        if(bannerView!=null) {
            bannerView.startScrollBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(bannerView!=null) {
            bannerView.stopScrollBanner();
        }
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first here, then pending messages on the inherited weakHandler are
        // dropped and the banner loader is unregistered.
        super.onDestroy();
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
        if (pollTimer != null) {
            pollTimer.unregister();
        }
    }

    private void bindViews(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    private void setupViews() {
        // Swipe gestures are routed to onRefresh through this fragment's OnRefreshListener.
        SwipeRefreshUtils.setupRefresh(swipeRefresh, this);
        recyclerView.setLayoutManager(new BaseGridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);

        adapter = new LiveMoneyAdapter(new ArrayList<RecordEntity>());
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView,
                new LoadMoreEmptyHelper.RefreshListener() {
                    @Override
                    public void OnRefresh() {
                        onRefresh();
                    }
                });

        // 在轮播图前放置一个1像素高的占位头部
        bannerView = new BannerView(getContext(), 47);
        View dummyView = new View(getContext());
        dummyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // Header indices 0 and 1 keep the 1-pixel view ahead of the banner in the adapter.
        adapter.addHeaderView(dummyView, 0);
        adapter.addHeaderView(bannerView, 1);

        adapter.setHeaderAndEmpty(true);
        // The adapter is attached only after both headers and the empty view are configured.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Skips loading while the presenter is missing or reports full screen; swipeRefresh is
        // used without a null check, so this needs the view to have been built.
        if (presenter == null || presenter.isFullScreen()) {
            return;
        }
        swipeRefresh.setRefreshing(true);
        presenter.loadChannels();
        // Channels and banners are requested on every refresh, and their results arrive through
        // separate callbacks.
        pollTimer.loadBanners();
    }

    @Override
    protected List<RecordEntity> getRecordList() {
        // Always null, so the base class gets no record list from this tab.
        return null;
    }

    @Override
    public void showRecords(List<RecordEntity> list, final boolean hasMore, final String emptyText) {
        swipeRefresh.setRefreshing(false);
        LoadMoreEmptyHelper.setListDataWithEmptyListener(
                hasMore, list, adapter, true, 10, LayoutInflater.from(getContext()), recyclerView, new LoadMoreEmptyHelper.EmptyStateListener() {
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

        // Writes to the same fourth cache list as LiveMoneyFragment.
        RecordListCache.setFourthRecordList(adapter.getData());
    }

    @Override
    public void showUsers(List<UserSimple> list, boolean b, String s) {
    }

    @Override
    public void showError(final String error) {
        swipeRefresh.setRefreshing(false);
        if (isUserVisible()) {
            ToastUtil.showToast(error);
        }
        LoadMoreEmptyHelper.showFailOrEmptyCallback(adapter, true, new LoadMoreEmptyHelper.EmptyShownListener() {
            @Override
            public void OnShowEmpty() {
                // The error text is bound as the empty-state message, with a top margin of 100.
                LoadMoreEmptyHelper.bindEmptyTextWithMargin(adapter, error, R.drawable.img_video_default, true, 100);
            }
        });
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showLoading() {
        swipeRefresh.setRefreshing(false);
        // Reports a network failure: the empty view shows the network_error string, and a toast is
        // shown only while the tab is visible.
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), true, new LoadMoreEmptyHelper.EmptyShownListener() {
            @Override
            public void OnShowEmpty() {
                showEmptyText(getContext().getString(R.string.network_error));
            }
        });
        if (isUserVisible()) {
            ToastUtil.showNetError();
        }
    }

    @Override
    public void hideLoading() {

    }

    public void showEmptyText(String text) {
        LoadMoreEmptyHelper.bindEmptyTextWithMargin(adapter, text, R.drawable.img_video_default, true, 100);
    }

    private void hideEmptyView() {
        LoadMoreEmptyHelper.hideEmptyViews(adapter);
    }

    @Override
    public void showBanners(List<BannerItem> banners) {
        // A null or empty list is treated like a failure: the banner is put in its error state and
        // hidden.
        if (banners != null && banners.size() != 0) {
            bannerView.setBannerSucc(banners);
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setBannerErr();
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannersRefused() {
        // Refusal and network error are handled the same way: the banner is hidden and put in its
        // error state.
        bannerView.setVisibility(View.GONE);
        bannerView.setBannerErr();
    }

    @Override
    public void onBannersNetworkError() {
        bannerView.setVisibility(View.GONE);
        bannerView.setBannerErr();
    }
}
