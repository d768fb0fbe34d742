/*
 * Shows the wealth-ranked live list as a two-column grid that reloads through onRefresh. onRefresh
 * is queued once after the view is built and is also called from the empty-view retry. It asks the
 * ChannelListPresenter for channels, and the results come back through showRecords, showError and
 * showLoading, which update the adapter, its empty states and the refresh spinner. Each successful
 * load is also written to RecordListCache's fourth list. onTabChangeEvent maps EventBus tab events
 * to setTabSelected.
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
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.FrescoScrollListener;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.model.IntPairHolder;
import com.elveza.modulebase.base.BaseGridLayoutManager;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.RecordListCache;
import com.elveza.modulebase.view.fragment.BaseLiveListFragment;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.contract.LoadingView;
import com.elveza.modulelive.live.presenter.ChannelListPresenter;
import com.elveza.modulelive.live.view.UserListView;
import com.elveza.modulelive.live.view.adapter.LiveMoneyAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播财富
 */
public class LiveMoneyFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, UserListView {

    private RecyclerView recyclerView;
    private LiveMoneyAdapter adapter;
    /**
     * Declared as LoadingView but created as a ChannelListPresenter; it is the only source of the
     * records shown here.
     */
    public LoadingView presenter;

    private LayoutInflater layoutInflater;

    private WeakHandler refreshTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabNum(getArguments().getInt("tab_num"));
        // Requires arguments to be set, since getArguments() is dereferenced here; a missing
        // tab_num reads as 0.
        presenter = new ChannelListPresenter(this);

        sessionData.setSessionOrder("page.zbcf");
        setListIndex(4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        View contentView = inflater.inflate(R.layout.fragment_live_money, container, false);
        bindRecyclerView(contentView);
        setupLayoutManager();
        // Must come after bindRecyclerView and setupLayoutManager, because the adapter and its
        // refresh listener both use recyclerView.
        setupAdapter();

        refreshTask = new WeakHandler();
        // The first load is queued on refreshTask rather than called inline.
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
        MobclickAgent.onPageStart("page_zbcf");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zbcf");
    }

    @Override
    public void onDestroy() {
        // Clears the scroll listeners and any pending messages on the inherited weakHandler before
        // the base teardown.
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }

        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Nothing is loaded while the presenter is missing or while its isFullScreen() returns
        // true.
        if (presenter == null || presenter.isFullScreen()) {
            return;
        }
        LogUtil.d("refresh 4");
        if (refreshView != null) {
            refreshView.setRefreshing(true);
        }
        presenter.loadChannels();
    }

    @Override
    public void showRecords(List<RecordEntity> list, final boolean hasMore, final String emptyText) {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        // Unlike the hot list, records are passed through without a placeholder entity.
        LoadMoreEmptyHelper.setListDataWithEmptyListener(
                hasMore, list, adapter, true, 10, layoutInflater, recyclerView, new LoadMoreEmptyHelper.EmptyStateListener() {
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

        // Stores the adapter's full contents in RecordListCache's fourth list, which
        // NewLiveTabFragment also writes.
        RecordListCache.setFourthRecordList(adapter.getData());
    }

    @Override
    public void showUsers(List<UserSimple> list, boolean hasMore, String preId) {
    }

    @Override
    public void showError(final String error) {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        if (isUserVisible()) {
            ToastUtil.showToast(error);
        }
        // The error text becomes the empty-state message, shown with the default video image.
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, true, error, R.drawable.img_video_default);
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showLoading() {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        // Shows the network failure state with no extra callback, then toasts only when the tab is
        // visible.
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), true, null);
        if (isUserVisible()) {
            ToastUtil.showNetError();
        }
    }

    @Override
    public void hideLoading() {
    }

    @Override
    protected List<RecordEntity> getRecordList() {
        // Null until setupAdapter has run.
        return adapter != null ? adapter.getData() : null;
    }

    private void bindRecyclerView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.live_list_view);
    }

    private void setupLayoutManager() {
        recyclerView.setLayoutManager(new BaseGridLayoutManager(getActivity(), 2));
        recyclerView.addOnScrollListener(new FrescoScrollListener());
        recyclerView.setHasFixedSize(true);
    }

    private void setupAdapter() {
        adapter = new LiveMoneyAdapter(new ArrayList<RecordEntity>());
        setupRefreshListener();
        recyclerView.setAdapter(adapter);
    }

    private void setupRefreshListener() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView,
                new LoadMoreEmptyHelper.RefreshListener() {
                    @Override
                    public void OnRefresh() {
                        onRefresh();
                    }
                });
    }

    public void showEmptyText(String text) {
        LoadMoreEmptyHelper.bindEmptyTextWithMargin(adapter, text,
                R.drawable.img_video_default, true, 100);
    }

    private void hideEmptyView() {
        LoadMoreEmptyHelper.hideEmptyViews(adapter);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTabChangeEvent(IntPairHolder holder) {
        // Only events whose first value is 0 are handled: a nonzero second value selects the tab
        // and zero deselects it.
        switch (holder.getFirst()) {
            case 0:
                if (holder.getSecond() != 0) {
                    setTabSelected(true);
                } else {
                    setTabSelected(false);
                }
                break;
        }
    }
}
