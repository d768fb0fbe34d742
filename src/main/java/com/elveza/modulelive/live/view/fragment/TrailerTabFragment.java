/*
 * Lists trailer entries in a pull-to-refresh list, twenty per page, driven by ForeShowPresenter
 * through the ProgressView interface. The presenter is created in onCreate; the views and adapter
 * are built in onCreateView, which posts the first refresh 100 ms later on the inherited
 * weakHandler. While the key_foreShow preference is true, becoming visible or resuming also
 * reloads the first page. Presenter results come back through the ForeShowView callbacks, which
 * stop the spinner and pass data or errors to LoadMoreEmptyHelper. Each delivered page posts a
 * ForeShowEvent, but only while this tab is visible.
 */
package com.elveza.modulelive.live.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.im.impl.event.ForeShowEvent;
import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.channel.model.ForeShowEntity;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.modulebase.view.fragment.BaseLiveListFragment;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.contract.ProgressView;
import com.elveza.modulelive.live.presenter.ForeShowPresenter;
import com.elveza.modulelive.live.view.ForeShowView;
import com.elveza.modulelive.live.view.adapter.LiveTrailerAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TrailerTabFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, ForeShowView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Typed as the ProgressView interface. It is created in onCreate, so it already exists when
     * onCreateView posts its delayed refresh.
     */
    public ProgressView presenter;
    private LiveTrailerAdapter adapter;
    /**
     * Starts false and is changed only by setUserVisibleHint.
     */
    private boolean isUserVisible;

    public static TrailerTabFragment newInstance() {
        Bundle args = new Bundle();
        TrailerTabFragment fragment = new TrailerTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ForeShowPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
        initViews(v);
        initList();
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100L);
        return v;
    }

    private void initViews(View v) {
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
    }

    private void initList() {
        SwipeRefreshUtils.setupRefresh(swipeRefreshLayout, this);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        adapter = new LiveTrailerAdapter(new ArrayList<>());
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });

        adapter.setOnLoadMoreListener(this);
        // 20 is the page size, and it must stay equal to the sizes passed to loadFirstPage,
        // loadNextPage and setListDataOrDefault.
        adapter.setAutoLoadMoreSize(20);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 20));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This file only reads key_foreShow. While it is true, every resume reloads the first
        // page.
        if (PrefUtil.getBoolean("key_foreShow", false)) {
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Tracks tab visibility so showForeShows() posts its ForeShowEvent only while this tab is
            // the one shown.
            isUserVisible = true;
            // Becoming visible with the flag set also reloads, so one return to this tab can
            // trigger both this refresh and the one in onResume.
            if (PrefUtil.getBoolean("key_foreShow", false)) {
                onRefresh();
            }
        } else {
            isUserVisible = false;
        }
    }


    @Override
    public void onRefresh() {
        // Skipped while the presenter is null or inactive. Otherwise it shows the spinner and
        // requests the first 20 entries; the answer comes back through showForeShows, showError or
        // showLoading.
        if (presenter != null && presenter.isActive()) {
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadFirstPage(20);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * No RecordEntity list is kept here; the rows arrive through showForeShows as ForeShowEntity.
     */
    @Override
    protected List<RecordEntity> getRecordList() {
        return null;
    }

    @Override
    public void showForeShows(List<ForeShowEntity> foreShows, String entityCursor) {
        swipeRefreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), foreShows, 20, adapter,
                entityCursor, R.drawable.img_content_default, true,
                LayoutInflater.from(getContext()), recyclerView, null);
        // ForeShowEvent(false) is posted after every delivered page, whether a refresh or a
        // load-more, but only while isUserVisible is true.
        if (isUserVisible) {
            EventBus.getDefault().post(new ForeShowEvent(false));
        }
    }

    @Override
    public void showError(String error) {
        swipeRefreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), error, R.drawable.img_content_default);
    }

    @Override
    public void showLoading() {
        swipeRefreshLayout.setRefreshing(false);
        // Shows the helper's fail-or-empty state, built from the context, with a null message
        // instead of error text.
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), presenter.isPlaying(), null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Runs 200 ms later on the inherited weakHandler.
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next page of 20 is requested only when presenter.isBusy() returns true.
                // Otherwise the footer is just marked complete, and the adapter may request again
                // on a later scroll.
                if (presenter.isBusy()) {
                    presenter.loadNextPage(20);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }, 200L);
    }
}
