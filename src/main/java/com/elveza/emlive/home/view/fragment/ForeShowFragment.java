/*
 * Shows a swipe-to-refresh, paged list of ForeShowEntity items backed by ForeShowPresenter.
 * onCreateView builds the views and then posts an initial refresh; pull-to-refresh, the empty-view
 * retry callback and this first load all go through onRefresh, while load-more requests call
 * presenter.loadMore after a configured delay. Results and errors come back through the
 * ForeShowView callbacks, which stop the refresh spinner and hand the adapter to AdapterHelper,
 * with presenter.isFirstPage telling it whether the result belongs to the first page.
 */
package com.elveza.emlive.home.view.fragment;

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
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.adapter.AdapterHelper;
import com.elveza.emlive.home.presenter.impl.ForeShowPresenter;
import com.elveza.emlive.home.view.adapter.ForeShowAdapter;
import com.elveza.emlive.home.view.ForeShowView;
import com.elveza.emlive.sdk.channel.model.ForeShowEntity;

import java.util.ArrayList;
import java.util.List;

public class ForeShowFragment
        extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ForeShowView {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Sent with every refresh and load-more request and passed to AdapterHelper with each result.
     */
    private final int pageSize = 20;
    private ForeShowAdapter sceneAdapter;
    private ForeShowPresenter presenter;

    private LayoutInflater inflater;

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
        setupViews(rootView);
        // Posting runs the first refresh after onCreateView has returned and the views are set up.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Skipped while a load is running, so pulling again does not start a second request.
        if ((presenter != null) && (!presenter.isLoading())) {
            swipeRefreshLayout.setRefreshing(true);
            presenter.refresh(this.pageSize);
        }
    }



    @Override
    public void onLoadMoreRequested() {
        // The delay length comes from the load_more_delay integer resource.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(pageSize);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void showForeShows(List<ForeShowEntity> channels, String more) {
        swipeRefreshLayout.setRefreshing(false);
        // The placeholder image and the more value go to the helper together with the page size
        // used for the request.
        AdapterHelper.handleLoadSuccess(presenter.isFirstPage(), channels, pageSize, sceneAdapter, more, R.drawable.img_video_default, false, null, null, null);
    }

    @Override
    public void showError(String message) {
        swipeRefreshLayout.setRefreshing(false);
        // Generic errors use the video placeholder image; the network error below uses the signal
        // image and a fixed message.
        AdapterHelper.handleLoadError(sceneAdapter, presenter.isFirstPage(), message, R.drawable.img_video_default);
    }

    @Override
    public void showNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        AdapterHelper.handleLoadError(sceneAdapter, presenter.isFirstPage(), getString(R.string.network_error), R.drawable.img_signal_default);
    }


    private void bindViews(View rootView) {
        this.swipeRefreshLayout = ((SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout));
        this.recyclerView = ((RecyclerView)rootView.findViewById(R.id.recyclerview));
    }

    private void setupViews(View rootView) {
        this.swipeRefreshLayout.setColorSchemeResources(new int[]{R.color.colorAccent});
        this.swipeRefreshLayout.setOnRefreshListener(this);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setHasFixedSize(true);
        init();
    }

    private void init() {
        // Starts empty; rows arrive only through AdapterHelper in the result callbacks.
        this.sceneAdapter = new ForeShowAdapter(new ArrayList<>());
        this.sceneAdapter.a(this);
        this.sceneAdapter.c(pageSize);
        this.sceneAdapter.a(new DefaultLoadMoreView());
        setupFooter();
        this.recyclerView.setAdapter(sceneAdapter);
    }

    private void setupFooter() {
        // The empty view's retry reruns onRefresh, so it follows the same isLoading guard as a
        // pull.
        AdapterHelper.initEmptyView(this.sceneAdapter, getContext(), this.recyclerView, new AdapterHelper.ListRefreshCallback() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }
}
