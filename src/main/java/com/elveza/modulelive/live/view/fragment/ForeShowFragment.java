/*
 * Lists upcoming shows with pull-to-refresh and paging of 20 items. A ForeShowPresenter built in
 * onCreate answers loadFirstPage and loadNextPage through showForeShows, showError or showLoading.
 * Each callback first stops the refresh spinner, then lets LoadMoreEmptyHelper fill the adapter or
 * show a fail or empty state. The first refresh is posted to delayHandler once the view is built.
 */
package com.elveza.modulelive.live.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.channel.model.ForeShowEntity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.presenter.ForeShowPresenter;
import com.elveza.modulelive.live.view.ForeShowView;
import com.elveza.modulelive.live.view.adapter.ForeShowAdapter;

import java.util.ArrayList;
import java.util.List;

public class ForeShowFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ForeShowView {
    private SwipeRefreshLayout refreshLayout;
    private ForeShowAdapter adapter;
    private RecyclerView recyclerView;
    private WeakHandler delayHandler;
    public ForeShowPresenter presenter;
    private LayoutInflater inflater;
    /**
     * Page size sent to the presenter. setupAdapter and showForeShows repeat it as the literal 20,
     * so change all three together.
     */
    private final int pageSize = 20;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ForeShowPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_scene, container, false);
        bindViews(rootView);
        setupRecyclerView(rootView);
        // delayHandler is first created here, so onLoadMoreRequested relies on onCreateView having
        // run.
        delayHandler = new WeakHandler();
        // A post with no delay still defers onRefresh until after onCreateView has returned the
        // root view.
        delayHandler.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Skipped while a request is in flight. The spinner is shown only when a request is
        // actually sent.
        if (presenter != null && presenter.isActive()) {
            refreshLayout.setRefreshing(true);
            presenter.loadFirstPage(pageSize);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is requested after the delay held in R.integer.load_more_delay; unlike
        // onRefresh, this path does not consult isActive.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadNextPage(pageSize);
            }
        }, getResources().getInteger(R.integer.load_more_delay));

    }

    @Override
    public void showForeShows(List<ForeShowEntity> foreShowList, String msg) {
        refreshLayout.setRefreshing(false);
        // presenter.isPlaying() is passed as the first-page flag, no inflater or recycler view is
        // given, and the helper's empty-view flag is false.
        boolean isFirstPage = presenter.isPlaying();
        LoadMoreEmptyHelper.setListDataOrDefault(isFirstPage, foreShowList, 20, adapter,
                msg, R.drawable.img_video_default, false, null, null, null);
    }

    @Override
    public void showError(String msg) {
        refreshLayout.setRefreshing(false);
        // The same first-page flag is passed along with msg and the default video image.
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(),
                msg, R.drawable.img_video_default);
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(false);
        // Shows the network_error string with the signal image instead of a message from the
        // presenter.
        String msg = getString(R.string.network_error);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(),
                msg, R.drawable.img_signal_default);
    }

    private void bindViews(View rootview) {
        refreshLayout = rootview.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootview.findViewById(R.id.recyclerview);
    }

    private void setupRecyclerView(View rootview) {
        // Refresh setup is done by hand here, with the accent colour and this fragment as the
        // listener.
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new ForeShowAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(20);
        // The auto-load size and the footer both use 20, matching pageSize.
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 20));
        setupEmptyView();
        recyclerView.setAdapter(adapter);
    }

    private void setupEmptyView() {
        // The empty view's retry calls onRefresh, so it goes through the same isActive check.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView,
                new LoadMoreEmptyHelper.RefreshListener() {
                    @Override
                    public void OnRefresh() {
                        onRefresh();
                    }
                });
    }

}
