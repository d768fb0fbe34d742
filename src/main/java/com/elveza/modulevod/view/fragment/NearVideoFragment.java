/*
 * Shows nearby videos in a two-column staggered grid and auto-plays one muted video at a time on
 * Wi-Fi. onRefresh gets the device location and asks the presenter for nearby records, which come
 * back through showRecordFeed, showRecordFeedError or showRecordFeedLoading. When scrolling goes
 * idle, or on a fling with no vertical speed, autoPlayVisibleItems picks a visible video cell and
 * tells its AutoPlayNearVideoView to play. That view calls back into onStartPlay and onStopPlay,
 * which drive the single LivePlayer owned here. playingEntity, playingView and playingPosition
 * track the cell holding the player, and lifecycle callbacks pause, resume and release playback.
 */
package com.elveza.modulevod.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlivesdkandroid.LivePlayer;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.StreamConfig;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.FrescoScrollListener;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.likeimage.LocationHelper;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.RecordListCache;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulebase.util.ViewVisibilityUtil;
import com.elveza.modulevod.R;
import com.elveza.modulevod.a.LocationPresenter;
import com.elveza.modulevod.a.a.LocationVideoPresenter;
import com.elveza.modulevod.view.RecordFeedView;
import com.elveza.modulevod.view.adapter.NearVideoAdapter;
import com.elveza.modulevod.widget.AutoPlayNearVideoView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NearVideoFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, RecordFeedView,
        AutoPlayNearVideoView.PlayerActionListener {

    private LocationPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LayoutInflater layoutInflater;
    private NearVideoAdapter adapter;
    /**
     * The one player shared by every cell; onStartPlay binds it to whichever cell is starting, and
     * onDestroy stops and releases it.
     */
    private LivePlayer playerManager;
    private WeakHandler handler = new WeakHandler();
    /**
     * Non-null only while a cell holds the player; it is only ever set together with playingView
     * and playingPosition, which lets onResume and onPause use playingView directly.
     */
    private RecordEntity playingEntity;
    private AutoPlayNearVideoView playingView;
    /**
     * Adapter position of the playing cell (headers included), or -1 when none; stopIfScrolledAway
     * compares it with the first visible position.
     */
    private int playingPosition = -1;
    private StreamConfig playerConfig;
    /**
     * True until the first onStartPlay call, which uses startPlay; later calls use switchStream.
     */
    private boolean firstPlay = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LocationVideoPresenter(this);
        sessionData.setSessionOrder("page.fjsp");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
        initViews(view);
        initListeners(view);
        initAdapter();
        initPlayerManager();
        // Runs the first load 100 ms after the view is built, once initViews and initAdapter have
        // set refreshLayout and adapter.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100L);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_fjsp");
        // Restarts the cell that was playing when the fragment paused.
        if (playingEntity != null) {
            playingView.startPlay(playingEntity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fjsp");
        LogUtil.d("NVF on pause");
        if (playingEntity != null) {
            LogUtil.d("call pause not null");
            playingView.stopPlay(playingEntity);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the record cache filled by showRecordFeed before the player is torn down.
        RecordListCache.clearLiveRecordList();
        super.onDestroy();
        if (playerManager != null) {
            playerManager.stopPlay(true);
            playerManager.release();
        }
    }

    @Override
    public void onRefresh() {
        // Only logs the statistic unless the presenter is active. The location request is
        // asynchronous: loadNearby runs when the callback delivers coordinates, and the spinner is
        // scheduled to stop independently of it.
        if (presenter.isActive()) {
            SwipeRefreshUtils.stopRefreshWithDefaultDelay(refreshLayout, handler);
            LocationHelper.getInstance().requestLocation(new LocationHelper.LocationCallback() {
                @Override
                public void onLocation(double latitude, double longitude) {
                    presenter.loadNearby(latitude, longitude);
                }
            });
        }
        StatisticsManager.getInstance().putButtonData("fjsp.re");
    }

    @Override
    public void onLoadMoreRequested() {
        // After one second, loads the next page when presenter.isBusy() returns true; otherwise it
        // only ends the load-more footer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter.isBusy()) {
                    presenter.loadMoreNearby();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }, 1000L);
    }

    @Override
    public void showRecordFeed(List<RecordEntity> list, String totalText, final boolean refresh) {
        SwipeRefreshUtils.stopRefreshWithDefaultDelay(refreshLayout, handler);
        // The page size of 20 matches setAutoLoadMoreSize and the FooterLoadMoreView set in initAdapter.
        LoadMoreEmptyHelper.setListData(refresh, presenter.isPlaying(), list,
                20,
                adapter, totalText, R.drawable.img_video_default, true, layoutInflater,
                recyclerView);

        // Publishes every page loaded so far to RecordListCache, which onDestroy clears.
        RecordListCache.setLiveRecordList(adapter.getData());
        // Auto-play is re-run 300 ms later only for appended pages (refresh false) and only while
        // the fragment is resumed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed() && !refresh && presenter.isPlaying()) {
                    autoPlayVisibleItems();
                }
            }
        }, 300L);
    }

    @Override
    public void showRecordFeedError(String errorText) {
        SwipeRefreshUtils.stopRefreshWithDefaultDelay(refreshLayout, handler);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), errorText,
                R.drawable.img_video_default);
    }

    @Override
    public void showRecordFeedLoading() {
        SwipeRefreshUtils.stopRefreshWithDefaultDelay(refreshLayout, handler);
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), presenter.isPlaying(),
                null);
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    private void initListeners(View view) {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);

        // autoPlayVisibleItems and stopIfScrolledAway cast this manager and read span 0's first
        // visible position, so it must stay a StaggeredGridLayoutManager.
        recyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addOnScrollListener(new FrescoScrollListener());
        recyclerView.addItemDecoration(new LiveSmallVideoFragment.SpacingItemDecoration(
                DensityUtil.dp2px(6.0F)));
        recyclerView.addOnScrollListener(new FrescoScrollListener());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Auto-play is re-evaluated only when scrolling settles, while every scroll step
                // checks whether the playing cell has moved far off screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVisibleItems();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                stopIfScrolledAway();
            }
        });
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Evaluates auto-play for a fling with no vertical speed; returning false leaves
                // the fling to the RecyclerView's normal handling.
                if (velocityY == 0) {
                    autoPlayVisibleItems();
                }
                return false;
            }
        });
    }

    private void autoPlayVisibleItems() {
        if (adapter.getData() == null || adapter.getData().size() == 0 ||
                !NetworkUtil.isWifiConnected()) {
            return;
        }
        // Walks visibleCount consecutive adapter positions, starting from span 0's first visible
        // position.
        int visibleCount = recyclerView.getChildCount();
        int firstVisibleItem = ((StaggeredGridLayoutManager) recyclerView
                .getLayoutManager()).findFirstVisibleItemPositions(null)[0];
        LogUtil.d("NVF firstVisibleItem " + firstVisibleItem);
        for (int i = 0; i < visibleCount; i++) {
            int index = i + firstVisibleItem;
            LogUtil.d("NVF for i " + i + " index " + index);

            // Skips the load-more footer, which sits right after the data, and a header at
            // position 0; with one header and 10 records, the footer is at 11.
            if (index == adapter.getData().size() + adapter.getHeaderLayoutCount() ||
                    (index == 0 && adapter.getHeaderLayoutCount() > 0)) {
                LogUtil.d("NVF continue 1 i " + i);
                continue;
            }
            // Removes the headers from the position and clamps the result to the last record; with
            // one header, position 5 maps to record 4.
            int dataIndex = Math.min(index - adapter.getHeaderLayoutCount(),
                    adapter.getData().size() - 1);
            RecordEntity recordEntity = (RecordEntity) adapter.getData().get(dataIndex);
            if (recordEntity.getType() != 2) {
                //非视频不能播放
                continue;
            }
            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView
                    .findViewHolderForAdapterPosition(index);
            if (viewHolder == null || viewHolder.itemView == null) {
                LogUtil.d("NVF continue 2 i " + i + " dataIndex " + dataIndex);
                continue;
            }
            View coverView = viewHolder.getView(R.id.cover);
            AutoPlayNearVideoView autoPlayView = (AutoPlayNearVideoView) viewHolder.getView(R.id.auto_play_view);
            View btnPlay = viewHolder.getView(R.id.play_view);
            if (autoPlayView == null) {
                LogUtil.d("NVF continue 3 i " + i + " dataIndex " + dataIndex);
                continue;
            }

            autoPlayView.setPlayerActionListener(this);
            // Starts this cell only when it is visible at all, at least
            // SMALL_VIDEO_VISIBLE_PERCENT visible, and within 100 of the visibility stored on the
            // record; for example lastArea 60 and currentArea 80 pass if the threshold is at most
            // 80.
            int currentArea = ViewVisibilityUtil.visiblePercent(autoPlayView);
            int lastArea = recordEntity.getLastArea();
            if (currentArea > 0 && Math.abs(lastArea - currentArea) < 100
                    && currentArea >= AutoPlayNearVideoView.SMALL_VIDEO_VISIBLE_PERCENT) {
                LogUtil.d("NVF start play " + i + " dataIndex " + dataIndex +
                        " ... currentArea " + currentArea + "lastArea " + lastArea);
                recordEntity.setLastArea(currentArea);
                // Stops and forgets a different playing cell first, so only one cell holds the
                // player; for the same record, startPlay is simply called again.
                if (playingEntity != null) {
                    if (playingEntity != recordEntity) {
                        //当前正播放其他item
                        //停止当前播放
                        playingView.stopPlay(playingEntity);
                        resetPlayback();
                    }
                }
                //开始播放当前item
                if (autoPlayView.startPlay(recordEntity)) {
                    // On success the record, position and view are stored together and the pass
                    // ends, so cells after this one are not examined.
                    playingEntity = recordEntity;
                    LogUtil.d("NVF recordEntity equal to recordEntity" +
                            Boolean.toString(playingEntity.isPlaying()));
                    playingPosition = index;
                    playingView = autoPlayView;
                    return;
                }
            } else {
                //当前item不应该占有视频控制权
                LogUtil.d("NVF APNVV stop playing pre " + i + " dataIndex " + dataIndex +
                        " ... currentArea " + currentArea + "lastArea " + lastArea);
                // Only when the view reports that it actually stopped is the tracked state cleared
                // and the cover and play button shown again.
                if (autoPlayView.stopPlay(recordEntity)) {
                    LogUtil.d("NVF stopplay " + i + " dataIndex " + dataIndex +
                            " ... currentArea " + currentArea + "lastArea " + lastArea);
                    resetPlayback();
                    coverView.setVisibility(View.VISIBLE);
                    btnPlay.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void resetPlayback() {
        // Clears all three tracking fields together, keeping playingView set whenever
        // playingEntity is.
        playingPosition = -1;
        playingEntity = null;
        playingView = null;
    }

    private void stopIfScrolledAway() {
        if (playingView != null && playingView.isPlaying()) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView
                    .getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPositions(null)[0];
            // Stops playback once the playing cell is more than three positions from the first
            // visible one, e.g. playing at 2 with 6 first visible; the tracking fields are left
            // unchanged.
            if (playingPosition != -1 && Math.abs(playingPosition - firstVisibleItem) > 3) {
                playingView.stopPlay(playingEntity);
            }
        }
    }

    private void initAdapter() {
        adapter = new NearVideoAdapter(new ArrayList<RecordEntity>(), 0);
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(20);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(
                adapter, 20));

        initLoadMore();
        recyclerView.setAdapter(adapter);
    }

    private void initPlayerManager() {
        playerConfig = new StreamConfig();
        playerConfig.setEnabled(true);
        playerConfig.setMaxDelay(1);
        playerConfig.setLevel(1);
        // Built on the application context rather than the fragment's, set to loop, and uses
        // software decoding with the config above.
        playerManager = new LivePlayer(AppContext.getAppContext());
        playerManager.setLooping(true);
        playerManager.setHardwareDecode(false);
        playerManager.setConfig(playerConfig);
        playerManager.setRenderMode(1);
    }

    private void initLoadMore() {
        // The empty view's refresh action runs onRefresh again.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView,
                new LoadMoreEmptyHelper.RefreshListener() {
                    @Override
                    public void OnRefresh() {
                        onRefresh();
                    }
                });
    }

    @Override
    public void onPlayBegin() {
        //开始播放时设置静音，并开启播放循环
        LogUtil.d("NVF play begin mute looping");
        playerManager.setMute(true);
    }

    @Override
    public void onPlayNetErrDisconnect() {
        // A network disconnect stops the shared player without clearing the tracked cell.
        playerManager.stop();
    }

    @Override
    public boolean onStartPlay(EMLiveVideoView2 playerView,
                               PlayEventListener playEventListener, String playableUrl,
                               int connectionTimeout) {
        boolean flag = true;

        // Rebinds the shared player to the calling cell's view and listener on every call, before
        // any start or switch.
        playerManager.bindPlayerView(playerView, 3);
        playerManager.setPlayListener(playEventListener);

        //连接url并播放
        if (firstPlay) {
            // The first call opens the stream with startPlay and reports success only for a 0
            // result.
            firstPlay = false;
            LogUtil.d("NVF start play call");
            flag = playerManager.startPlay(playableUrl, connectionTimeout) == 0 ? true : false;
        } else if (isResumed()) {
            // Switches when the player is stopped or its source differs from playingEntity's. When
            // autoPlayVisibleItems moves to a new cell, playingEntity is null, so the comparison
            // is against an empty string and the stream switches. A non-zero result from
            // switchStream returns false.
            if (!playerManager.isPlaying() || !TextUtils.equals(playingEntity != null ? VideoCoverUtils
                    .getPlayableSource(playingEntity).first : "", playableUrl)) {
                //从前台再次进入时未播放当前url,则需要更换播放源
                LogUtil.d("NVF change video source call");
                if (playerManager.switchStream(playableUrl, connectionTimeout) != 0) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    @Override
    public boolean onStopPlay() {
        // Returns false only when there is no player; otherwise it stops the player and detaches
        // the listener and view, so the next onStartPlay can bind a different cell.
        boolean flag = false;
        if (playerManager != null) {
            LogUtil.d("NVF stop play call");
            playerManager.stop();
            playerManager.setPlayListener((PlayEventListener) null);
            playerManager.setPlayerView((EMLiveVideoView2) null);
            flag = true;
        }
        return flag;
    }
}
