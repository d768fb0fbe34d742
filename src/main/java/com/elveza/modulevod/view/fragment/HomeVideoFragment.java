/*
 * Hosts a pull-to-refresh vertical feed of MixContentEntity items, loaded through
 * VideoPresenterImpl, which reports back through the MixContentView methods here. onCreate builds
 * the presenter first because the views, the adapter and the first refresh in onCreateView all use
 * it. Scroll positions and lifecycle events are forwarded to HomeVideoAdapter to pause, resume and
 * seek inline playback, and the adapter asks canPlay before playing. When a page arrives, the
 * fragment can count the items above the previous first item and briefly slide in a tip showing
 * that count.
 */
package com.elveza.modulevod.view.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.MixContentEntity;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.view.visibility.FragmentVisibility;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.modulevod.R;
import com.elveza.modulevod.a.VideoPresenter;
import com.elveza.modulevod.a.a.VideoPresenterImpl;
import com.elveza.modulevod.view.MixContentView;
import com.elveza.modulevod.view.adapter.HomeVideoAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, MixContentView, HomeVideoAdapter.PlayGuard {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView countView;
    private HomeVideoAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LayoutInflater inflater;
    private VideoPresenter presenter;
    private AnimatorSet tipAnimator;
    private WeakHandler handler = new WeakHandler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VideoPresenterImpl(this);
        sessionData.setSessionOrder("page.sysp");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View fm = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
        initViews(fm);
        setupRecycler(fm);
        setupAdapter();
        // The first load is posted with a 100ms delay instead of running inline, so it starts only
        // after onCreateView has returned the view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100);
        return fm;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_sysp");
        // adapter stays null until onCreateView runs, hence the checks. Playback resumes here only
        // while auto-play is off, and resumeContent then keeps auto-play off and resumes.
        if (adapter != null) {
            adapter.onPageResume();
        }

        if (adapter != null && !adapter.isAutoPlayEnabled()) {
            resumeContent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_sysp");
        LogUtil.d("NVF on pause");
        pauseContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.setup();
        }
        if (tipAnimator != null) {
            tipAnimator.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This handles the result of the screen started with request code 47. social_id defaults
        // to -1 to mark a missing id, and seek_value defaults to 0, so only a present id with a
        // non-negative seek reaches the adapter.
        if (requestCode == 47 && resultCode == Activity.RESULT_OK) {
            if (adapter != null && data != null) {
                int socialId = data.getIntExtra("social_id", -1);
                int seekValue = data.getIntExtra("seek_value", 0);
                if (socialId != -1 && seekValue >= 0) {
                    adapter.seekPlayingRecord(socialId, seekValue);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews(View fm) {
        refreshLayout = (SwipeRefreshLayout) fm.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) fm.findViewById(R.id.recycler_view);
        countView = (TextView) fm.findViewById(R.id.tvRefreshCount);
    }

    private void setupRecycler(View parent) {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Positions are passed as (last, first) in that order, and only while the fragment
                // is resumed, so scrolling a paused fragment is not forwarded.
                if (adapter != null && isResumed()) {
                    adapter.onVisibleRangeChanged(lastVisibleItem, firstVisibleItem);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void setupAdapter() {
        adapter = new HomeVideoAdapter(new ArrayList<MixContentEntity>(), this, presenter, getActivity());
        adapter.setOnLoadMoreListener(this);
        // The value 12 is used here, in FooterLoadMoreView and in setListData. Change all three
        // together.
        adapter.setAutoLoadMoreSize(12);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 12));
        // The empty view with a refresh action is installed before the adapter is attached, and
        // its callback goes through onRefresh just as a swipe does.
        setupPullRefresh();
        recyclerView.setAdapter(adapter);
    }

    private void setupPullRefresh() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {

            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    /**
     * showContent turns auto-play on and pauses current playback. resumeContent is its inverse: it
     * turns auto-play off and resumes.
     */
    public void showContent() {
        if (adapter != null) {
            adapter.setAutoPlayEnabled(true);
        }
        pauseContent();
    }

    public void pauseContent() {
        if (adapter != null) {
            adapter.pausePlayback();
        }
    }

    public void resumeContent() {
        if (adapter != null) {
            adapter.setAutoPlayEnabled(false);
            adapter.resumePlayback();
        }
    }

    @Override
    public void onRefresh() {
        // Loads are requested only while presenter.isActive(). showMixContentList and
        // showMixContentError stop the spinner again when the result arrives.
        if (presenter.isActive()) {
            refreshLayout.setRefreshing(false);
            presenter.loadVideos();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The load-more check waits 1000ms. It then asks for the next page if presenter.isBusy()
        // is true, and otherwise ends the footer's loading state with loadMoreComplete.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter.isBusy()) {
                    presenter.loadMoreVideos();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }, 1000);
    }

    @Override
    public void showMixContentList(List<MixContentEntity> list, String toast, boolean replace) {
        SwipeRefreshUtils.stopRefreshWithDefaultDelay(refreshLayout, handler);
        // The count is taken before setListData changes the adapter, so getFirstItemId still reads
        // the item that was first before this page. If that item sits at index 3 of list, the tip
        // shows 3 new items.
        if (!replace && presenter.isPlaying()) {
            showNewCount(findPositionById(list, getFirstItemId()));
        }
        LoadMoreEmptyHelper.setListData(replace, presenter.isPlaying(), list, 12,
                adapter, toast, R.drawable.img_video_default, true, inflater, recyclerView);
    }

    @Override
    public void showMixContentError(String msg, boolean failure) {
        SwipeRefreshUtils.stopRefreshWithDefaultDelay(refreshLayout, handler);

        // A failure shows the context-based failure view; otherwise msg is shown with the default
        // video image.
        if (failure) {
            LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(),
                    presenter.isPlaying(), null);
        } else {
            LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(),
                    msg, R.drawable.img_video_default);
        }
    }

    @Override
    public void onFollowSuccess(String targetId, int isFollow) {
        adapter.onFollowSuccess(targetId, isFollow);
    }

    @Override
    public void onFollowFailed(String error, String targetId, int isFollow) {
        adapter.onFollowFailed(error, targetId, isFollow);
    }

    @Override
    public void onUnfollowSuccess(String targetId, int isFollow) {
        adapter.onUnfollowSuccess(targetId, isFollow);
    }

    @Override
    public void onUnfollowFailed(String error, String targetId, int isFollow) {
        adapter.onUnfollowFailed(error, targetId, isFollow);
    }

    @Override
    public boolean canPlay() {
        return isResumed();
    }

    /**
     * Returns the index of the item with the given record id, or the list size when it is absent.
     */
    private int findPositionById(List<MixContentEntity> list, int id) {
        // A null or empty list gives 0. An id of -1, meaning there was no previous first item,
        // skips the search and returns the size, so a first load of 12 items reports 12.
        if (list != null && list.size() != 0) {
            int size = list.size();
            if (id != -1) {
                for (int i = 0; i < list.size(); i++) {
                    RecordEntity entity = list.get(i).getRecordEntity();
                    if (entity != null && id == entity.getId()) {
                        return i;
                    }
                }
            }
            return size;
        } else {
            return 0;
        }
    }

    public int getFirstItemId() {
        // -1 means no id: there is no adapter, the list is empty, or the first entry has no
        // RecordEntity.
        if (adapter == null || adapter.getData().size() == 0) {
            return -1;
        }
        RecordEntity entity = adapter.getData().get(0).getRecordEntity();
        return entity != null ? entity.getId() : -1;
    }

    private void showNewCount(int newCount) {
        // No tip is shown for a zero count or while a previous tip is still animating, so a new
        // page never restarts a slide in progress.
        if (newCount <= 0) {
            return;
        }
        if (tipAnimator != null && tipAnimator.isRunning()) {
            return;
        }
        countView.setText(String.format(getResources().getString(R.string.tip_refresh_new_data), newCount));
        startTipAnimation();
    }

    private void startTipAnimation() {
        // The set is built once and then reused. Both animators start together: a1 slides the tip
        // down from 32dp above to 0 over 200ms, and a2 waits 2700ms, then slides it back up over
        // 200ms. Each tip therefore lasts 2900ms and is fully shown for about 2500ms of that.
        if (tipAnimator == null) {
            tipAnimator = new AnimatorSet();
            ObjectAnimator a1 = ObjectAnimator.ofFloat(countView, "translationY", -DensityUtil.dpToPx(32), 0);
            a1.setDuration(200);
            ObjectAnimator a2 = ObjectAnimator.ofFloat(countView, "translationY", 0, -DensityUtil.dpToPx(32));
            a2.setStartDelay(2700);
            a2.setDuration(200);
            tipAnimator.playTogether(a1, a2);
        }
        tipAnimator.start();
    }

    @Override
    public void setScrollEnabled(boolean isVisible) {
        // The flag is only forwarded as the parent fragment's visibility through
        // FragmentVisibility; nothing here changes scrolling.
        setParentPageVisible(isVisible);
    }

    public void setParentPageVisible(boolean visible) {
        FragmentVisibility.setVisible(getParentFragment(), visible);
    }
}
