/*
 * Shows a refreshable, paged list of RecordEntity items through FollowUserAdapter, fed by a
 * RecordListPresenterImpl created in onCreate. A first refresh is posted 100 ms after the view is
 * built, and pull-to-refresh, the empty view's refresh action and that post all go through
 * onRefresh, which loads only while presenter.isActive() is true. Load-more requests wait for a
 * delay from resources and then either load more or close the footer. Results and failures come
 * back through the RecordListView callbacks, which stop the spinner and pass list, empty and
 * failure display to LoadMoreEmptyHelper.
 */
package com.elveza.moduleme.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.FollowPresenter;
import com.elveza.moduleme.presenter.impl.RecordListPresenterImpl;
import com.elveza.moduleme.view.RecordListView;
import com.elveza.moduleme.view.adapter.FollowUserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注：正在直播
 */
public class FollowUserLiveFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, RecordListView {

    public FollowPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FollowUserAdapter adapter;
    /**
     * The one Handler for the delayed first refresh and for load-more posts; onDestroy clears all
     * of its pending work.
     */
    private Handler handler = new Handler();
    /**
     * Kept from onCreateView so that showRecords can pass it to LoadMoreEmptyHelper.
     */
    private LayoutInflater inflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it already exists when onCreateView and any later callback uses
        // it.
        presenter = new RecordListPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
        initViews(view);
        setupViews(view);
        setupAdapter();

        // Posting the first refresh makes it run on a later main-thread pass, after onCreateView
        // has returned its view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100);

        return view;
    }

    @Override
    public void onDestroy() {
        presenter.toggleFullScreen();
        // Removing every pending post keeps a queued refresh or load-more from running after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // When isActive is false nothing loads and the refresh spinner is not turned on.
        if (presenter.isActive()) {
            refreshLayout.setRefreshing(true);
            presenter.loadRecords();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If isBusy is true more records are requested; otherwise the adapter's load-more
                // state is ended without any request.
                if (presenter.isBusy())
                    presenter.loadMoreRecords();
                else
                    adapter.loadMoreComplete();
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void showRecords(List<RecordEntity> records, String emptyInfo) {
        refreshLayout.setRefreshing(false);
        // The page size of 20 matches setAutoLoadMoreSize and the footer size in setupAdapter, and
        // presenter.isPlaying() is passed as the helper's first argument.
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), records, 20, adapter, emptyInfo, R.drawable.img_content_default, true, inflater, recyclerView, null);
    }

    @Override
    public void showMessage(String msg) {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), msg, R.drawable.img_content_default);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        // Passes null as the message here, while showMessage passes the text it received.
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), presenter.isPlaying(), null);
    }

    private void initViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }

    private void setupViews(View view) {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void setupAdapter() {
        adapter = new FollowUserAdapter(new ArrayList<RecordEntity>());
        adapter.setOnLoadMoreListener(this);
        // Load-more is triggered when 20 or fewer items remain below the visible ones, the same 20
        // used as page size elsewhere in this class.
        adapter.setAutoLoadMoreSize(20);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 20));
        // The empty view's refresh action reuses onRefresh, so it obeys the same isActive check as
        // pull-to-refresh.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }
}
