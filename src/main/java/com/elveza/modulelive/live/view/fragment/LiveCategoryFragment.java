/*
 * Shows live topics as a refreshable list inside BaseLiveListFragment, registered with list index
 * 3 and the tab number from its arguments. A TopicPresenter loads topics whenever onRefresh runs,
 * first 100 ms after the view is created and later from the empty view's retry. Results return
 * through showTopics, showError or showLoading. Each callback stops the base class's refreshView
 * spinner if present, then fills the list or shows an empty or error state through
 * LoadMoreEmptyHelper.
 */
package com.elveza.modulelive.live.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.live.ui.FrescoScrollListener;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.view.fragment.BaseLiveListFragment;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.contract.NoticeView;
import com.elveza.modulelive.live.presenter.TopicPresenter;
import com.elveza.modulelive.live.view.TopicListView;
import com.elveza.modulelive.live.view.adapter.LiveCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播分类
 */
public class LiveCategoryFragment extends BaseLiveListFragment implements TopicListView {

    private LiveCategoryAdapter adapter;
    private RecyclerView recyclerView;
    public NoticeView presenter;
    private LayoutInflater inflater;
    private WeakHandler delayHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set and carry tab_num, because getArguments() is not null-checked
        // here; a missing key gives 0.
        int pos = getArguments().getInt("tab_num");
        setTabNum(pos);
        presenter = new TopicPresenter(this);
        setListIndex(3);
    }

    @Override
    public void onRefresh() {
        // Skipped while busy. refreshView belongs to the base class and may be null, so every
        // use checks it.
        if (presenter != null && !presenter.isFullScreen()) {
            LogUtil.d("refresh " + 3);
            if (refreshView != null) {
                refreshView.setRefreshing(true);
            }
            presenter.loadTopics();
        }
    }

    /**
     * This list holds TopicEntity rows, so it supplies no record list to the base class.
     */
    @Override
    protected List<RecordEntity> getRecordList() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View rootview = inflater.inflate(R.layout.fragment_live_hot, container, false);
        bindViews(rootview);
        setupRecyclerView(rootview);
        delayHandler = new WeakHandler();
        // The first load is deferred 100 ms on delayHandler, and onDestroy clears whatever is
        // still queued there.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100);
        return rootview;
    }

    private void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
    }

    private void setupRecyclerView(View rootView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new FrescoScrollListener());
        recyclerView.setHasFixedSize(true);

        adapter = new LiveCategoryAdapter(new ArrayList<>());
        // No load-more listener is set on this adapter. The empty view's retry goes back through
        // onRefresh and its isFullScreen check.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showTopics(boolean isFirstPage, final List<TopicEntity> topics, final String msg) {
        if (refreshView != null)
            refreshView.setRefreshing(false);
        // 10 is passed as the page size. The listener's two callbacks either hide the empty views
        // or show msg through showEmptyState.
        LoadMoreEmptyHelper.setListDataWithEmptyListener(
                isFirstPage, topics, adapter, true, 10, inflater, recyclerView,
                new LoadMoreEmptyHelper.EmptyStateListener() {
                    @Override
                    public void OnHideEmpty() {
                        LoadMoreEmptyHelper.hideEmptyViews(adapter);
                    }

                    @Override
                    public void OnShowEmpty() {
                        showEmptyState(msg);
                    }
                });
    }

    @Override
    public void showError(final String msg) {
        if (refreshView != null)
            refreshView.setRefreshing(false);
        // The toast appears only while the fragment is visible to the user, but the fail-or-empty
        // state below is applied either way.
        if (isUserVisible()) {
            ToastUtil.showToast(msg);
        }

        // When the helper shows its empty state, the error message is bound the same way as an
        // empty result.
        LoadMoreEmptyHelper.showFailOrEmptyCallback(adapter, true,
                new LoadMoreEmptyHelper.EmptyShownListener() {
                    @Override
                    public void OnShowEmpty() {
                        showEmptyState(msg);
                    }
                });
    }

    @Override
    public void showLoading() {
        if (refreshView != null)
            refreshView.setRefreshing(false);
        // This toast is a generic network error, and the empty state binds the network-error view
        // with a 100 margin instead of a message.
        if (isUserVisible()) {
            ToastUtil.showNetworkError();
        }
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), true,
                new LoadMoreEmptyHelper.EmptyShownListener() {
                    @Override
                    public void OnShowEmpty() {
                        LoadMoreEmptyHelper.bindNetworkErrorWithMargin(
                                adapter, getContext(), true, 100);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Clears everything still queued on delayHandler, such as the startup refresh, before the
        // base class tears down. The null check covers destruction before onCreateView.
        if (delayHandler != null)
            delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shared by showTopics and showError; it binds msg with the default video image at a 100
     * margin.
     */
    public void showEmptyState(String msg) {
        LoadMoreEmptyHelper.bindEmptyTextWithMargin(adapter, msg, R.drawable.img_video_default, true, 100);
    }

}
