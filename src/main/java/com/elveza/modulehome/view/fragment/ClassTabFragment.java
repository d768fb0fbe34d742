/*
 * Lists lessons with pull-to-refresh and paging, on top of a LessonPresenter that reports back
 * through the LessonView methods. The presenter is created in onCreate, and onCreateView schedules
 * the first refresh once the views and adapter are built; later refreshes come from the swipe
 * gesture or from the empty view. Results, errors and network failures each stop the spinner and
 * hand the adapter to LoadMoreEmptyHelper. Load-more requests wait 200 ms before asking the
 * presenter. The page size 18 is passed in three places: auto-load, the footer and showLessons.
 */
package com.elveza.modulehome.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.lesson.model.Lesson;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulehome.R;
import com.elveza.modulehome.callback.ShowHideCallback;
import com.elveza.modulehome.presenter.LessonPresenter;
import com.elveza.modulehome.view.LessonView;
import com.elveza.modulehome.view.adapter.LessonAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, LessonView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Declared as ShowHideCallback but holds the LessonPresenter built in onCreate; it is public
     * and is read on every refresh, result and load-more callback.
     */
    public ShowHideCallback presenter;
    private LessonAdapter adapter;
    /**
     * One handler carries both the delayed first refresh and the delayed load-more checks.
     */
    private WeakHandler handler = new WeakHandler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LessonPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
        bindViews(view);
        initRecyclerView(view);
        // The 100 ms delay makes onRefresh run after onCreateView has returned, when refreshLayout
        // and the adapter are already bound and set up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        },100);
        return view;
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    private void initRecyclerView(View view) {
        SwipeRefreshUtils.setupRefresh(refreshLayout, this);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        adapter = new LessonAdapter(new ArrayList<Lesson>());
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView,
                new LoadMoreEmptyHelper.RefreshListener() {
                    @Override
                    public void OnRefresh() {
                        ClassTabFragment.this.onRefresh();
                    }
                });
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(18);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 18));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // When the presenter is missing or reports itself inactive, nothing happens, not even the
        // spinner.
        if (presenter != null && presenter.isActive()) {
            refreshLayout.setRefreshing(true);
            presenter.refreshLessons();
        }
    }

    @Override
    public void showLessons(List<Lesson> models, String demotionExplain) {
        refreshLayout.setRefreshing(false);
        // presenter.isPlaying() and the same page size of 18 go to the helper, together with the
        // img_video_default drawable.
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), models, 18,
                adapter, demotionExplain, R.drawable.img_video_default, true,
                LayoutInflater.from(getContext()), recyclerView, null);
    }

    @Override
    public void showError(String error) {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter,
                presenter.isPlaying(), error, R.drawable.img_video_default);
    }

    @Override
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);
        // The spinner is stopped and the empty-state view takes its place.
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), presenter.isPlaying(), null);
    }

    @Override
    public void onLoadMoreRequested() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 200 ms, more lessons are requested only when presenter.isBusy() returns
                // true; otherwise the footer is told that loading has completed, so it stops
                // waiting.
                if (presenter.isBusy()) {
                    presenter.loadMoreLessons();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }, 200L);
    }
}
