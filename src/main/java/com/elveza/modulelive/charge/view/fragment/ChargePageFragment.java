/*
 * Builds the main charge page, a vertical list of live channels from LiveChannelPresenter with two
 * headers: a ChargeTrailerBanner fed by TrailerBannerPresenter and a BannerView fed by a
 * BannerPresenter. One refresh fires all three requests, and each presenter reports back through
 * its own view interface, so the list and both banners succeed or fail independently. Banner
 * scrolling follows onResume and onPause, and the banner presenter is unregistered on destroy. The
 * empty and error states pass listeners that place the message with a margin of 150.
 */
package com.elveza.modulelive.charge.view.fragment;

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
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.charge.model.ChargeTrailerBannerItem;
import com.elveza.modulebase.callback.BannerPresenter;
import com.elveza.modulebase.presenter.BannerPresenterImpl;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.modulebase.view.BannerListView;
import com.elveza.modulebase.widget.BannerView;
import com.elveza.modulelive.R;
import com.elveza.modulelive.charge.presenter.LiveChannelPresenter;
import com.elveza.modulelive.charge.presenter.TrailerBannerPresenter;
import com.elveza.modulelive.charge.presenter.impl.LiveChannelPresenterImpl;
import com.elveza.modulelive.charge.presenter.impl.TrailerBannerPresenterImpl;
import com.elveza.modulelive.charge.view.LiveChannelView;
import com.elveza.modulelive.charge.view.TrailerBannerView;
import com.elveza.modulelive.charge.view.adapter.ChargeLiveAdapter;
import com.elveza.modulelive.charge.view.adapter.ChargeTrailerBannerAdapter;
import com.elveza.modulelive.charge.widget.ChargeTrailerBanner;

import java.util.ArrayList;
import java.util.List;

public class ChargePageFragment extends ChargeBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BannerListView, TrailerBannerView, LiveChannelView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BannerView bannerView;
    public ChargeTrailerBanner banner;
    private ChargeTrailerBannerAdapter bannerAdapter;
    /**
     * Loads the items for bannerView; of the three presenters it is the only one unregistered in
     * onDestroy.
     */
    private BannerPresenter tracker;
    public TrailerBannerPresenter bannerPresenter;
    public LiveChannelPresenter presenter;
    private ChargeLiveAdapter adapter;

    /**
     * Used for setAutoLoadMoreSize and setListDataOrDefault, while the footer receives the literal
     * 20, which is the same value.
     */
    private final int pageSize = 20;
    private LayoutInflater inflater;
    /**
     * Carries the first refresh and the delayed load-more checks.
     */
    private Handler handler3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerPresenter = new TrailerBannerPresenterImpl(this);
        presenter = new LiveChannelPresenterImpl(this);
        tracker = new BannerPresenterImpl(this, 49);
        handler3 = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
        bindViews(view);
        initRecyclerView();

        // Posted without a delay, unlike the 100 ms used by the other list fragments; it still
        // runs only after onCreateView has returned.
        handler3.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // bannerView is only created in initAdapter during onCreateView, so the check covers a
        // resume with no view built yet.
        if(bannerView!=null)
            bannerView.startScrollBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scrolling is stopped while the fragment is paused and started again in onResume.
        if(bannerView!=null)
            bannerView.stopScrollBanner();
    }

    @Override
    public void onDestroy() {
        if (tracker != null) {
            // The banner presenter is unregistered before super.onDestroy clears the inherited
            // handler.
            tracker.unregister();
        }
        super.onDestroy();
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    // region Recycler view

    private void initRecyclerView() {
        SwipeRefreshUtils.setupRefresh(refreshLayout, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new ChargeLiveAdapter(new ArrayList<RecordEntity>(), this);
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(pageSize);
        // The footer is given the adapter and a page size of 20.
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 20));

        // register head view
        bannerView = new BannerView(getActivity(), 39, R.layout.partial_old_banner);
        banner = new ChargeTrailerBanner(getContext());
        bannerAdapter = new ChargeTrailerBannerAdapter(new ArrayList<ChargeTrailerBannerItem>());
        banner.setAdapter(bannerAdapter);
        // Index 0 places the trailer banner above bannerView at index 1. setHeaderAndEmpty(true)
        // keeps both headers shown while the list is empty.
        adapter.addHeaderView(banner, 0);
        adapter.addHeaderView(bannerView, 1);
        adapter.setHeaderAndEmpty(true);
        // register empty view
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Only the channel presenter's state gates the whole refresh, so while it is inactive
        // neither banner reloads either.
        if (presenter == null || !presenter.isActive()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        // The three requests are fired one after another without waiting. Only the channel-list
        // callbacks stop the spinner; banner results never touch it.
        presenter.refreshChannels();
        tracker.loadBanners();//加载banner
        bannerPresenter.loadBanner();
    }

    @Override
    public void onLoadMoreRequested() {
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(presenter.isBusy()){
                    presenter.loadMoreChannels();
                }else{
                    adapter.loadMoreComplete();
                }
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    // endregion

    // region banner view
    @Override
    public void showBanners(List<BannerItem> bannerItems) {
        // A null or empty list counts as failure: setBannerErr is called and the view is hidden,
        // so it takes no space in the header.
        if (bannerItems != null && bannerItems.size() != 0) {
            bannerView.setBannerSucc(bannerItems);
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setBannerErr();
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannersRefused() {
        // A refusal is handled the same way as an empty result.
        bannerView.setVisibility(View.GONE);
        bannerView.setBannerErr();
    }

    @Override
    public void onBannersNetworkError() {
        bannerView.setVisibility(View.GONE);
        // A network error is handled the same way as an empty result.
        bannerView.setBannerErr();
    }
    // endregion

    // region charge banner view

    @Override
    public void showTrailerBanners(List<ChargeTrailerBannerItem> data, String msg) {
        if(data!=null && data.size()>0){
            // The adapter gets the new items before startTurnAndLoadAnim, so the animation runs
            // over the fresh data.
            bannerAdapter.setNewData(data);
            banner.startTurnAndLoadAnim();
        }else{
            // An empty or null list hides the trailer banner, as do both error callbacks below.
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTrailerBannerError(String msg) {
        banner.setVisibility(View.GONE);
    }

    @Override
    public void showTrailerBannerNetworkError() {
        banner.setVisibility(View.GONE);
    }

    // endregion

    // region Channel view

    @Override
    public void showChannels(List<RecordEntity> list, final String errorMsg) {
        refreshLayout.setRefreshing(false);
        // errorMsg is final so the anonymous listener can use it. OnHideEmpty clears the empty
        // views, and OnShowEmpty binds the message and default image with a margin of 150.
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), list, pageSize, adapter, errorMsg, R.drawable.img_video_default, false, inflater, recyclerView, new LoadMoreEmptyHelper.EmptyStateListener() {
            @Override
            public void OnHideEmpty() {
                LoadMoreEmptyHelper.hideEmptyViews(adapter);
            }

            @Override
            public void OnShowEmpty() {
                //show the error message when List is empty
                LoadMoreEmptyHelper.bindEmptyTextWithMargin(adapter, errorMsg, R.drawable.img_video_default, true, 150);
            }
        });
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        // When the helper decides to show the empty state after a failed load, the listener binds
        // the network-error view with a margin of 150.
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), presenter.isPlaying(), new LoadMoreEmptyHelper.EmptyShownListener() {
            @Override
            public void OnShowEmpty() {
                //show network error
                LoadMoreEmptyHelper.bindNetworkErrorWithMargin(adapter, getContext(), true, 150);
            }
        });
    }

    @Override
    public void showError(final String errorMsg) {
        refreshLayout.setRefreshing(false);
        // Unlike hideLoading, this binds the presenter's error text with the default image instead
        // of a network-error view.
        LoadMoreEmptyHelper.showFailOrEmptyCallback(adapter, presenter.isPlaying(), new LoadMoreEmptyHelper.EmptyShownListener() {
            @Override
            public void OnShowEmpty() {
                //show the error message when load failed
                LoadMoreEmptyHelper.bindEmptyTextWithMargin(adapter, errorMsg, R.drawable.img_video_default, true, 150);
            }
        });
    }

    @Override
    public void enterChargeRoom(RecordEntity recordEntity) {
        super.enterChargeRoom(recordEntity);
        // The record is stored first, then the pay dialog opens without the channel list and
        // without a pay listener.
        showPayDialog(false, null);
    }
}
