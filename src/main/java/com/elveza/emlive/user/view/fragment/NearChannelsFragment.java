/*
 * Shows a nearby page whose content depends on whether a location is cached. With a cached
 * location it shows FeedPresenter channels in a three-column grid that loads more in pages of 30.
 * Without one it shows hot lives from LiveListPresenter2 in NoLocationAdapter. Both modes share
 * one header, which holds up to five nearby persons and a location tip, and one empty view. Setup
 * order matters: initLocationViews sets hasLocation and creates noLocationAdapter before the
 * adapters take the header and empty view. Presenter callbacks stop the spinner and pass each page
 * to AdapterHelper, whose callbacks show or hide the empty message.
 */
package com.elveza.emlive.user.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.BaseGridLayoutManager;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.helper.AdapterHelper;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.home.presenter.impl.FeedPresenter;
import com.elveza.emlive.home.presenter.impl.LiveListPresenter2;
import com.elveza.emlive.home.view.HotLoadView;
import com.elveza.emlive.home.view.LiveListView2;
import com.elveza.emlive.home.view.adapter.ChannelAdapter;
import com.elveza.emlive.home.view.adapter.NearPersonAdapter;
import com.elveza.emlive.home.view.adapter.NoLocationAdapter;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近频道
 */
public class NearChannelsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, LiveListView2, HotLoadView {

    private RecyclerView channelList;
    private SwipeRefreshLayout refreshLayout;
    private ChannelAdapter channelAdapter;
    /**
     * Created only when no usable location is cached and null otherwise, so every use of it sits
     * on a no-location branch.
     */
    private NoLocationAdapter noLocationAdapter;
    private ImageView emptyImage;
    private TextView emptyText;
    private View emptyLayout;
    private FeedPresenter presenter;
    private LiveListPresenter2 channelPresenter;
    private LayoutInflater inflater;
    private NearPersonAdapter personAdapter;
    private RecyclerView personList;
    private TextView moreText;
    /**
     * Header attached to whichever adapter is active; showEmpty reads its visibility to decide
     * where the empty message goes.
     */
    private View headView;
    private View noLocationTip;
    private View personLayout;
    private ImageView closeTipImage;
    /**
     * Posts the delayed first load; onDestroy clears its pending callbacks so that load cannot run
     * after destruction.
     */
    private Handler handler;
    /**
     * Set once in initLocationViews during onCreateView. It picks the adapter, the presenter used
     * by onRefresh and the empty view, so it must be set before any of those read it.
     */
    private boolean hasLocation;

    public NearChannelsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near_channels, container, false);

        bindViews(view);
        initRecyclerView();
        // Needs bindViews and initRecyclerView first, because header and empty-view inflation use
        // channelList's parent.
        initAdapters();

        this.inflater = inflater;
        presenter = new FeedPresenter(this);
        if (handler == null) {
            handler = new Handler();
        }
        // With a location, cached channels are shown at once while the network load is still
        // pending.
        if (hasLocation) {
            presenter.loadFromCache();
        }
        // After 100 ms, the location mode calls loadChannels(30, true) directly, skipping
        // onRefresh's in-progress check. The no-location mode goes through onRefresh, which
        // creates LiveListPresenter2 on first use.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasLocation) {
                    if (presenter != null) {
                        refreshLayout.setRefreshing(true);
                        presenter.loadChannels(30, true);
                    }
                } else {
                    // 刷新热门直播
                    onRefresh();
                }
            }
        }, 100);
        sessionData.setSessionOrder("page.fj");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for "page_fj" is opened here and closed in onPause, so the two calls stay
        // paired with the visible lifecycle.
        MobclickAgent.onPageStart("page_fj");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fj");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // channelPresenter needs the null check because it exists only after a no-location refresh
        // has run.
        if (presenter != null) {
            presenter.release();
        }
        if (channelPresenter != null) {
            channelPresenter.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRefresh() {
        // Each mode returns early while its own presenter is already loading, so repeated swipes
        // or taps on the empty image don't stack requests.
        if (hasLocation) {
            if (presenter == null || presenter.isChannelsLoading()) {
                return;
            }

            refreshLayout.setRefreshing(true);
            presenter.loadChannels(30, true);
        } else {
            // Created on first use here rather than in onCreateView, so the location mode never
            // builds it.
            if (channelPresenter == null) {
                channelPresenter = new LiveListPresenter2(this);
            }

            if (channelPresenter.isLoading()) return;
            refreshLayout.setRefreshing(true);
            channelPresenter.refresh();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Only channelAdapter registers this listener, and only in the location mode, so presenter
        // is always the one queried. The loading state is checked again after the
        // R.integer.load_more_delay wait; if a load began in between, loadMoreEnd is called on
        // channelAdapter instead of loading another page.
        if (!presenter.isChannelsLoading()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!presenter.isChannelsLoading()) {
                        presenter.loadChannels(30, false);
                    } else {
                        channelAdapter.loadMoreEnd();
                    }
                }
            }, getResources().getInteger(R.integer.load_more_delay));
        }
    }

    @Override
    public void showPersons(List<NearPersonEntity> persons, String message, boolean hasMore) {
        // Caps the header at five persons to match its five-column grid. For example, 8 persons
        // become subList(0, 5) and 3 persons stay 3. With hasMore true, an empty list leaves the
        // header as it was; with hasMore false, an empty list hides it.
        int shownCount = 5;
        if (hasMore) {
            if (persons != null && persons.size() > 0) {
                //上拉加载更多的时候不addData()
                personAdapter.replaceData(
                        persons.subList(0, persons.size() > shownCount ? shownCount : persons.size()));
            }
        } else {
            if (persons != null && persons.size() > 0) {
                personAdapter.replaceData(
                        persons.subList(0, persons.size() > shownCount ? shownCount : persons.size()));
            } else {
                //没有主播默认隐藏
                headView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showPersonsEmpty(String message) {
        //没有主播默认隐藏
        if (personAdapter.getData() == null || personAdapter.getData().size() <= 0) {
            headView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPersonsError() {
        //没有主播默认隐藏
        if (personAdapter.getData() == null || personAdapter.getData().size() <= 0) {
            headView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showChannels(List<RecordEntity> recordEntities, final String message, boolean refresh, boolean isFirstPage) {
        // Stops the spinner before handing the page to AdapterHelper.
        refreshLayout.setRefreshing(false);

        // Passes page size 30 and the presenter's hasMore. The onEmpty callback hides the empty
        // text and image; onError shows the presenter's message with the content icon.
        AdapterHelper.loadPagedList(refresh, presenter.hasMore(), recordEntities, 30,
                channelAdapter, true, inflater, channelList, new AdapterHelper.ListLoadCallback() {
                    @Override
                    public void onEmpty() {
                        hideEmpty();
                    }

                    @Override
                    public void onError() {
                        showEmpty(message, R.drawable.img_content_default);
                    }
                });
    }

    @Override
    public void showChannelsEmpty(final String message) {
        refreshLayout.setRefreshing(false);

        // Uses the presenter's own message with the content icon, whereas showChannelsError uses
        // the network-error text with the signal icon.
        AdapterHelper.showListError(channelAdapter, presenter.hasMore(),
                new AdapterHelper.ListErrorCallback() {
                    @Override
                    public void onError() {
                        showEmpty(message, R.drawable.img_content_default);
                    }
                });
    }

    @Override
    public void showChannelsError() {
        refreshLayout.setRefreshing(false);
        // Also closes any ToastUtil loading indicator; the empty-reply path does not do this.
        ToastUtil.dismissLoading();

        AdapterHelper.showListError(channelAdapter, presenter.hasMore(),
                new AdapterHelper.ListErrorCallback() {
                    @Override
                    public void onError() {
                        showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
                    }
                });
    }

    /**
     * Left empty; progress is shown only by the SwipeRefreshLayout spinner.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showHot(List<RecordEntity> recordEntities, boolean refresh) {
        refreshLayout.setRefreshing(false);

        // Hot lists always pass hasMore as true and, on error, show the no_live_hint text.
        AdapterHelper.loadPagedList(refresh, true, recordEntities, 30,
                noLocationAdapter, true, inflater, channelList, new AdapterHelper.ListLoadCallback() {
                    @Override
                    public void onEmpty() {
                        hideEmpty();
                    }

                    @Override
                    public void onError() {
                        showEmpty(getString(R.string.no_live_hint), R.drawable.img_content_default);
                    }
                });
    }

    @Override
    public void showHotEmpty(final String message) {
        refreshLayout.setRefreshing(false);

        // Shows the network-error text and signal icon; the message argument is not used here.
        AdapterHelper.showListError(noLocationAdapter, true,
                new AdapterHelper.ListErrorCallback() {
                    @Override
                    public void onError() {
                        showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
                    }
                });
    }

    @Override
    public void showHotError() {
        refreshLayout.setRefreshing(false);

        AdapterHelper.showListError(noLocationAdapter, true,
                new AdapterHelper.ListErrorCallback() {
                    @Override
                    public void onError() {
                        showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
                    }
                });
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.near_channel_swipe_refresh_layout);
        channelList = (RecyclerView) view.findViewById(R.id.near_channel_list);
    }

    private void initRecyclerView() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);

        // Three columns for the channel grid.
        BaseGridLayoutManager manager = new BaseGridLayoutManager(getActivity(), 3);
        channelList.setLayoutManager(manager);
        channelList.setHasFixedSize(true);
    }

    private void initAdapters() {
        channelAdapter = new ChannelAdapter(getActivity(), new ArrayList<RecordEntity>());
        // Must run before initEmptyView and the adapter choice below, since it sets hasLocation
        // and creates noLocationAdapter.
        initHeader();
        initEmptyView();
        if (hasLocation) {
            channelList.setAdapter(channelAdapter);
        } else {
            channelList.setAdapter(noLocationAdapter);
        }
    }

    private void initHeader() {
        // The parent is passed only for layout params; attachToRoot is false because the adapter
        // adds the header as its own row.
        headView = LayoutInflater.from(getContext())
                .inflate(R.layout.partial_near_persons_head, (ViewGroup) channelList.getParent(), false);

        // Runs first because the adapter branch at the end of this method reads hasLocation.
        initLocationViews();

        personList = (RecyclerView) headView.findViewById(R.id.head_recyclerview);
        // Five columns, matching the cap of five in showPersons.
        personList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        personList.setHasFixedSize(true);

        moreText = (TextView) headView.findViewById(R.id.near_person_more_text);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openNearbyPage(getContext());
                EventTracker.getInstance().trackEvent("fj.fjdrgd");
            }
        });

        personAdapter = new NearPersonAdapter(new ArrayList<NearPersonEntity>());
        personList.setAdapter(personAdapter);

        // Only channelAdapter gets this fragment as load-more listener and a page size of 30.
        // noLocationAdapter gets load-more enabled but no listener here.
        if (hasLocation) {
            channelAdapter.setLoadMoreListener(this);
            channelAdapter.setPageSize(30);
            channelAdapter.setLoadMoreView(new DefaultLoadMoreView());
            channelAdapter.addHeaderView(headView);
            channelAdapter.setEnableLoadMore(true);
            channelAdapter.setHeaderFooterEnabled(true);
        } else {
            noLocationAdapter.addHeaderView(headView);

            noLocationAdapter.setEnableLoadMore(true);
            noLocationAdapter.setHeaderFooterEnabled(true);
        }
    }

    private void initLocationViews() {
        noLocationTip = headView.findViewById(R.id.no_location_tip_layout);
        personLayout = headView.findViewById(R.id.near_person_layout);
        closeTipImage = (ImageView) headView.findViewById(R.id.close_tip_img);

        // The cached value counts only if splitting on ';' gives exactly two non-empty parts. For
        // example, "a;b" passes. "a;" fails, because String.split drops the trailing empty string
        // and leaves one part. "a;b;c" fails with three parts.
        if (PreferenceUtil.getString("location_cache", null) != null
                && PreferenceUtil.getString("location_cache", null).split(";").length == 2
                && !TextUtils.isEmpty(PreferenceUtil.getString("location_cache", null).split(";")[0])
                && !TextUtils.isEmpty(PreferenceUtil.getString("location_cache", null).split(";")[1])) {
            noLocationTip.setVisibility(View.GONE);
            personLayout.setVisibility(View.VISIBLE);
            hasLocation = true;
        } else {
            noLocationTip.setVisibility(View.VISIBLE);
            personLayout.setVisibility(View.GONE);
            // The close icon hides only the tip; hasLocation and the chosen adapter stay
            // unchanged.
            closeTipImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noLocationTip.setVisibility(View.GONE);
                }
            });
            hasLocation = false;
            // Created here; initAdapters and initEmptyView depend on this when hasLocation is
            // false.
            noLocationAdapter = new NoLocationAdapter(getContext(), new ArrayList<RecordEntity>());
        }
    }

    private void initEmptyView() {
        // The empty-view fields point into whichever adapter is active, so showEmpty and hideEmpty
        // act on the list the user actually sees. Tapping the image retries through onRefresh.
        if (hasLocation) {
            channelAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_base, (ViewGroup) channelList.getParent(), false));
            emptyText = (TextView) channelAdapter.getEmptyView().findViewById(R.id.tv_empty);
            emptyImage = (ImageView) channelAdapter.getEmptyView().findViewById(R.id.img_empty);
            emptyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
            emptyLayout = channelAdapter.getEmptyView().findViewById(R.id.layout_empty);
        } else {
            noLocationAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_base, (ViewGroup) channelList.getParent(), false));
            emptyText = (TextView) noLocationAdapter.getEmptyView().findViewById(R.id.tv_empty);
            emptyImage = (ImageView) noLocationAdapter.getEmptyView().findViewById(R.id.img_empty);
            emptyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
            emptyLayout = noLocationAdapter.getEmptyView().findViewById(R.id.layout_empty);
        }
    }

    /**
     * 头部可见时提示置于头部下方，否则居中
     */
    private void showEmpty(String message, int icon) {
        // The cast assumes layout_empty sits inside a FrameLayout in view_empty_base.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
        if (headView.getVisibility() == View.VISIBLE) {
            params.topMargin = DensityUtil.dpToPx(100.0F);
            params.gravity = Gravity.TOP;
        } else {
            params.topMargin = 0;
            params.gravity = Gravity.CENTER;
        }
        emptyLayout.setLayoutParams(params);

        emptyText.setText(message);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(icon);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the text and image; the margin and gravity set by showEmpty stay until its next
     * call.
     */
    private void hideEmpty() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }
}
