/*
 * Shows small videos in a two-column staggered grid with pull-to-refresh and paging, loaded
 * through ChannelPresenter, which reports back through the RecordListView methods. After each
 * delivered page, the adapter's full data is copied into RecordListCache as the replay list, and
 * the cache is cleared in onDestroy. The fragment registers on the EventBus in onCreate and
 * unregisters in onDestroy, and it redraws the whole grid on social events 101 and 102.
 */
package com.elveza.modulevod.view.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.live.ui.FrescoScrollListener;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.RecordListCache;
import com.elveza.modulevod.R;
import com.elveza.modulevod.a.a.ChannelPresenter;
import com.elveza.modulevod.view.RecordListView;
import com.elveza.modulevod.view.adapter.SmallVideoAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveSmallVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, RecordListView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SmallVideoAdapter adapter;
    private LayoutInflater inflater;
    private ChannelPresenter presenter;
    private WeakHandler handler = new WeakHandler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ChannelPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View fm = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
        // The background of the shared layout is made transparent so whatever lies behind the
        // fragment shows through.
        fm.setBackgroundColor(Color.TRANSPARENT);

        initViews(fm);
        setupRecycler();
        setupAdapter();
        // The first load is posted rather than run inline, so it runs after onCreateView has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        return fm;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_xy");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_xy");
    }

    @Override
    public void onDestroy() {

        if (presenter != null) {
            presenter.toggleFullScreen();
        }
        // Scroll listeners and all pending handler messages are removed first, so a delayed
        // load-more runnable cannot run after destruction. Unregistering before super.onDestroy
        // stops further events from reaching the fragment.
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        RecordListCache.clearReplayRecordList();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (presenter != null && presenter.isActive()) {
            // The spinner is shown here and hidden again by showRecordList, showRecordListError or
            // showRecordListLoading.
            refreshLayout.setRefreshing(true);
            presenter.loadChannels();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // After a 1000ms delay, the next page is loaded if presenter.isBusy() is true; otherwise
        // loadMoreComplete ends the footer's loading state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter.isBusy()) {
                    presenter.loadMoreChannels();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }, 1000);
    }

    @Override
    public void showRecordList(List<RecordEntity> list, String toast, boolean replace) {
        refreshLayout.setRefreshing(false);
        // The value 20 must match the auto-load size and the FooterLoadMoreView page size in
        // setupAdapter.
        LoadMoreEmptyHelper.setListData(replace, presenter.isPlaying(), list, 20,
                adapter, toast, R.drawable.img_video_default, true, inflater, recyclerView);
        // The cache is written after setListData, so it holds every item now in the adapter,
        // including appended pages, and not just this page's list.
        RecordListCache.setReplayRecordList(adapter.getData());
    }

    @Override
    public void showRecordListError(String toast) {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(),
                toast, R.drawable.img_video_default);
    }

    @Override
    public void showRecordListLoading() {
        refreshLayout.setRefreshing(false);
        ToastUtil.showLoading();
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(),
                presenter.isPlaying(), null);
    }

    private void initViews(View fm) {
        refreshLayout = (SwipeRefreshLayout) fm.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) fm.findViewById(R.id.recycler_view);
    }

    private void setupRecycler() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);

        // Two columns laid out vertically, with each cell taking its own height within its column.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtil.dpToPx(6)));

        recyclerView.addOnScrollListener(new FrescoScrollListener());
    }

    private void setupAdapter() {
        adapter = new SmallVideoAdapter(new ArrayList<RecordEntity>(), 1);
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(20);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 20));
        setupPullRefresh();
        recyclerView.setAdapter(adapter);
        // Tells RecyclerView that adapter changes never change the RecyclerView's own size, so
        // item updates do not relayout the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
    }

    private void setupPullRefresh() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {

            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialUpdateEvent(SocialEvent event) {
        // With POSTING, this runs on whichever thread posted the event. Types 101 and 102 both
        // rebind every visible cell, and all other types are ignored.
        switch (event.getEventType()) {
            case 101:
                adapter.notifyDataSetChanged();
                break;
            case 102:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Spaces grid cells using the span index, so it casts each child's params to
     * StaggeredGridLayoutManager.LayoutParams and works only with that layout manager.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adapter positions 0 and 1 are normally the first cell in each of the two columns, so
            // they get the top spacing.
            if (parent.getChildAdapterPosition(view) < 2) {
                outRect.top = spacing;
            }

            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int column = lp.getSpanIndex();

            // Side and bottom spacing is applied only when the adapter is a BaseQuickAdapter with
            // at least one data item; otherwise only the top offset can be set.
            if (parent.getAdapter() != null && parent.getAdapter() instanceof BaseQuickAdapter) {
                BaseQuickAdapter adapter = ((BaseQuickAdapter) (parent.getAdapter()));
                if (adapter.getData() != null && adapter.getData().size() > 0) {
                    // Outer edges get the full spacing and inner edges half of it, so the middle
                    // gap matches the outer ones. At 18px, column 0 gets left 18 and right 9, and
                    // column 1 gets left 9 and right 18, leaving 9+9=18 between them. An odd
                    // spacing such as 17 leaves a 16px middle gap.
                    if (column == 0) {
                        outRect.left = spacing;
                        outRect.right = spacing / 2;
                    } else {
                        outRect.left = spacing / 2;
                        outRect.right = spacing;
                    }
                    outRect.bottom = spacing;
                }
            }
        }
    }
}
