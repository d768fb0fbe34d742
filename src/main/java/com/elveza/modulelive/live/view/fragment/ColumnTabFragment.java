/*
 * Shows one column's mixed content as a paged list with pull-to-refresh. onCreate builds a
 * MixContentPresenter for the columnid argument, and onCreateView wires up the list and schedules
 * the first refresh. The presenter answers through showMixContent, showError or showLoading, and
 * each of these stops the spinner before handing the result to LoadMoreEmptyHelper. Paging uses 18
 * items in three places, and all three must agree.
 */
package com.elveza.modulelive.live.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.channel.model.MixContentEntity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.contract.LiveControlView;
import com.elveza.modulelive.live.presenter.MixContentPresenter;
import com.elveza.modulelive.live.view.MixContentView;
import com.elveza.modulelive.live.view.adapter.RecommendAdapter;

import java.util.ArrayList;
import java.util.List;

public class ColumnTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, MixContentView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    public RecommendAdapter adapter;
    private WeakHandler delayHandler = new WeakHandler();
    public LiveControlView presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Column 0 is used when there are no arguments or they lack columnid, since getInt falls
        // back to 0.
        int columnid = 0;
        if (getArguments() != null) {
            columnid = getArguments().getInt("columnid");
        }
        presenter = new MixContentPresenter(this, columnid);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
        bindViews(rootView);
        setupRecyclerView(rootView);
        // The first load runs 100 ms later on delayHandler instead of inline, after the root view
        // has been returned.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100);
        return rootView;
    }

    private void bindViews(View rootview) {
        refreshLayout = rootview.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootview.findViewById(R.id.recycler_view);
    }

    private void setupRecyclerView(View rootview) {
        SwipeRefreshUtils.setupRefresh(refreshLayout, this);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new RecommendAdapter(new ArrayList<>());
        // The empty view's retry action routes back into onRefresh, so it goes through the same
        // isActive check.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
        adapter.setOnLoadMoreListener(this);
        // 18 is the page size, and it is repeated in the footer below and in showMixContent.
        adapter.setAutoLoadMoreSize(18);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 18));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // When isActive() is false nothing happens, and the spinner is never turned on without a
        // request behind it.
        if (presenter != null && presenter.isActive()) {
            refreshLayout.setRefreshing(true);
            presenter.loadFirstPage();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more is answered 200 ms later. If presenter.isBusy() is true the next page is
        // requested; otherwise loadMoreComplete ends the current load-more round.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter.isBusy()) {
                    presenter.loadNextPage();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }, 200);
    }

    @Override
    public void showMixContent(List<MixContentEntity> mixContents, String msg) {
        refreshLayout.setRefreshing(false);
        // presenter.isPlaying() serves as the first-page flag passed to the helper, with 18 as the
        // page size and the list's empty view enabled.
        boolean isFirstPage = presenter.isPlaying();
        boolean hasEmptyView = true;
        LoadMoreEmptyHelper.setListDataOrDefault(isFirstPage, mixContents, 18, adapter,
                msg, R.drawable.img_video_default, hasEmptyView, LayoutInflater.from(getContext()), recyclerView, null);
    }

    @Override
    public void showError(String msg) {
        refreshLayout.setRefreshing(false);
        // Both failure paths pass presenter.isPlaying() as the same first-page flag used in
        // showMixContent.
        LoadMoreEmptyHelper.showFailOrEmpty(adapter,
                presenter.isPlaying(), msg, R.drawable.img_video_default);
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(false);
        // The spinner is stopped and the context-aware fail-or-empty helper is called with no
        // extra listener.
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(),
                presenter.isPlaying(), null);
    }
}
