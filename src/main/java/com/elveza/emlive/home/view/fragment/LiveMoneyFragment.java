/*
 * Shows a refreshable two-column grid of live records, with a scrolling banner and a row of up to
 * five users as list headers. The header views and adapters are built in onCreateView; a posted
 * onRefresh then has the banner presenter and presenter4 load their data. Results come back
 * through the callback methods, which fill the banner, the user row or the grid and stop the
 * refresh spinner. The user header is hidden whenever no users are kept and shown again once some
 * arrive.
 */
package com.elveza.emlive.home.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseGridLayoutManager;
import com.elveza.emlive.common.d.AdapterHelper;
import com.elveza.emlive.common.widget.BannerView;
import com.elveza.emlive.home.a.ConcernRefreshEvent;
import com.elveza.emlive.home.d.a.BannerPresenter;
import com.elveza.emlive.home.d.a.PersonListPresenter;
import com.elveza.emlive.home.view.BannerCallback;
import com.elveza.emlive.home.view.BannerListener;
import com.elveza.emlive.home.view.adapter.RecordAdapter;
import com.elveza.emlive.home.view.adapter.UserAdapter;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LiveMoneyFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BannerCallback, BannerListener {

    /**
     * Bound in bindViews; the refresh and record callbacks below assume onCreateView has run
     * first.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    private RecordAdapter hotAdapter;

    private RecyclerView personRecyclerView;
    private TextView personTitle;
    private UserAdapter personAdapter;
    /**
     * Set by hideHeader and showHeader so that it follows the visibility of headerView.
     */
    private boolean headerVisible = true;

    private View headerView;

    private PersonListPresenter presenter4;

    private LayoutInflater inflater;

    /**
     * The type is passed through the argument bundle under "tab_num", and onCreate reads it back
     * from there, so instances are expected to come from this method.
     */
    public static LiveMoneyFragment newInstance(int type) {
        LiveMoneyFragment liveFragment = new LiveMoneyFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("tab_num", type);
        liveFragment.setArguments(arguments);
        return liveFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() has a value only when the fragment was made by newInstance.
        setType(getArguments().getInt("tab_num"));
        bannerPresenter = new BannerPresenter(this, 40);
        presenter4 = new PersonListPresenter(this);
        sessionData.setSessionOrder("page.cf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View result = inflater.inflate(R.layout.fragment_live_money, container, false);
        bindViews(result);
        setupRefreshLayout();
        setupAdapter();
        // The first load runs on a later pass of this thread's message loop, after this method has
        // returned the inflated view, rather than inside view creation.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolling resumes only when isBannerScrolling allows it, while onPause stops it every
        // time.
        if (isBannerScrolling()) {
            bannerView.startScrollBanner();
        }
        // Paired with onPageEnd in onPause, so each visible period is reported as one page view
        // under the same name.
        MobclickAgent.onPageStart("page_cf");
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerView.stopScrollBanner();
        MobclickAgent.onPageEnd("page_cf");
    }

    @Override
    public void onDestroy() {

        // Scrolling is stopped before super.onDestroy(), and presenter4 is released after it.
        if (bannerView != null)
            bannerView.stopScrollBanner();
        super.onDestroy();
        presenter4.destroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Only presenter4's state is checked: while a user list load is still running, a pull or
        // retry starts neither load again.
        if (presenter4.isLoading()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        bannerPresenter.loadBanner();
        presenter4.loadPersonList();
    }

    @Override
    public void onRecordListSucceed(List<RecordEntity> newRecords, final boolean isLoadMore, final String error) {
        // The spinner is turned off after the delay from the load_more_delay resource, not right
        // away; each record callback does the same.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
        // AdapterHelper merges or replaces the grid data depending on isLoadMore. It reports
        // through onNoMore and onEmpty, and the empty case shows the error text that came with the
        // result.
        AdapterHelper.bindListData(isLoadMore, newRecords, hotAdapter, true, 10, inflater, listView, new AdapterHelper.ListLoadCallback() {
            @Override
            public void onNoMore() {
                showNoMore();
            }

            @Override
            public void onEmpty() {
                showError(error);
            }
        });
        // Only a full reload, not an appended page, counts as a refresh.
        if (!isLoadMore) {
            markRefreshed();
        }
    }

    @Override
    public void onRecordListFailed(final String errorMessage) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
        // The toast is shown only while the page is visible, but the error view below does not
        // depend on visibility.
        if (isVisibleToUser()) {
            ToastUtil.show(errorMessage);
        }
        // When records are already on screen they stay there and only the toast reports the
        // failure; the error view replaces the grid only when it holds no data.
        if (hotAdapter.getData() == null || hotAdapter.getData().size() <= 0) {
            showError(errorMessage);
        }
    }

    @Override
    public void onRecordListNetworkError() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, getResources().getInteger(R.integer.load_more_delay));

        // With no data, the network error view fills the grid; with data, the grid stays and a
        // toast is shown only if the page is visible.
        if (hotAdapter.getData() == null || hotAdapter.getData().size() <= 0) {
            showNetworkErrorView();
        } else if (isVisibleToUser()) {
            ToastUtil.showNetworkError();
        }
    }

    @Override
    public void onBannerSucceed(List<BannerItem> list) {
        bannerView.setBannerSucc(list);
    }

    @Override
    public void onBannerFailed() {
        // Failures and network errors both put the banner into the same error state.
        bannerView.setBannerErr();
    }

    @Override
    public void onBannerNetworkError() {
        bannerView.setBannerErr();
    }

    @Override
    public void onPersonListSucceed(List<UserSimple> newRecords, boolean isLoadMore, String error) {
        // On a load-more result an empty or null list changes nothing, so the current users and
        // the header stay as they are.
        if (isLoadMore) {
            int max = 5;
            if (newRecords != null && newRecords.size() > 0) {
                // At most five users are kept to match the five-column grid; for example, eight
                // users give subList(0, 5) and three users give subList(0, 3).
                personAdapter.setNewData(newRecords.subList(0, newRecords.size() > max ? max : newRecords.size()));
                showHeader();
            }
        } else {
            if (newRecords != null && newRecords.size() > 0) {
                personAdapter.setNewData(newRecords.subList(0, newRecords.size() > 5 ? 5 : newRecords.size()));
                showHeader();
            } else {
                // A full reload with no users hides the header and clears the adapter, so the
                // failure callbacks below will also see it as empty.
                hideHeader();
                personAdapter.setNewData(new ArrayList<UserSimple>());
            }
        }
    }

    @Override
    public void onPersonListFailed(String error) {
        // A failed load hides the header only when no users are held from an earlier load;
        // otherwise the old row stays visible.
        if (personAdapter.getData() == null || personAdapter.getData().size() <= 0) {
            hideHeader();
        }
    }

    @Override
    public void onPersonListNetworkError() {
        if (personAdapter.getData() == null || personAdapter.getData().size() <= 0) {
            hideHeader();
        }
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.live_hot_swipe_refresh_layout);
        listView = (RecyclerView) view.findViewById(R.id.live_list_view);
    }

    private void setupRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, refreshLayout.getProgressViewStartOffset(), getScrollAnimPos().second);
        // The record grid has two columns; the user row in the header uses its own five-column
        // GridLayoutManager.
        listView.setLayoutManager(new BaseGridLayoutManager(getActivity(), 2));
        listView.setHasFixedSize(true);
    }

    private void setupAdapter() {
        // The adapter must exist before setupHeaders and setupEmptyView, because both attach views
        // to it; it is set on the list only after that.
        hotAdapter = new RecordAdapter(new ArrayList<RecordEntity>());
        setupHeaders();
        setupEmptyView();
        listView.setAdapter(hotAdapter);
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The header's top becomes more negative as the list scrolls up, so negating it
                // gives a positive scroll distance; a top of -120 passes 120.
                dispatchScroll(2, -hotAdapter.getHeaderLayout().getTop());

            }
        });
    }

    private void setupHeaders() {
        bannerView = new BannerView(getContext(), 40);
        // listView's parent is passed only so the layout params resolve; the view is not attached
        // there, because it goes into the adapter as a header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.partial_money_hot_header, (ViewGroup) listView.getParent(), false);
        this.personRecyclerView = (RecyclerView) headerView.findViewById(R.id.money_hot_person_recyclerview);
        this.personRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        this.personRecyclerView.setHasFixedSize(true);
        this.personTitle = (TextView) headerView.findViewById(R.id.money_hot_person_title);
        personAdapter = new UserAdapter(new ArrayList<UserSimple>());
        personRecyclerView.setAdapter(personAdapter);
        // The banner is header 0 and the user row is header 1, so the banner always stays above
        // the users.
        hotAdapter.addHeaderView(bannerView, 0);
        hotAdapter.addHeaderView(headerView, 1);
        // The headers stay visible even when the grid shows its empty or error view.
        hotAdapter.setShowHeaderWithEmpty(true);
        // A height of 0 leaves the banner at the height it was given when it was created.
        if (getBannerHeight() != 0) {
            bannerView.setBannerHeight(getBannerHeight());
        }
    }

    private void setupEmptyView() {
        AdapterHelper.initEmptyView(hotAdapter, getContext(), listView, new AdapterHelper.ListRefreshCallback() {
            @Override
            public void OnRefresh() {
                // The retry action on the empty view goes through the same onRefresh as a pull, so
                // the isLoading guard applies to it too.
                onRefresh();
            }
        });
    }

    public void showError(String errorMessage) {
        AdapterHelper.showError(hotAdapter, errorMessage, R.drawable.img_video_default, true, 100);
    }

    private void showNoMore() {
        AdapterHelper.showNoMore(hotAdapter);
    }

    private void hideHeader() {
        // The grid, the title and the whole header view are hidden together, so the hidden header
        // leaves no gap in the list.
        personRecyclerView.setVisibility(View.GONE);
        personTitle.setVisibility(View.GONE);
        headerVisible = false;
        headerView.setVisibility(View.GONE);
    }

    private void showHeader() {
        personRecyclerView.setVisibility(View.VISIBLE);
        personTitle.setVisibility(View.VISIBLE);
        headerVisible = true;
        headerView.setVisibility(View.VISIBLE);
    }

    public void showNetworkErrorView() {
        AdapterHelper.showNetworkError(hotAdapter, getContext(), true, 100);
    }

    public void onEvent(ConcernRefreshEvent messageEvent) {
        // Only type 0 is handled: a non-zero value makes the page visible, zero makes it hidden,
        // and any other type is ignored.
        switch (messageEvent.getType()) {
            case 0:
                if (messageEvent.getValue() != 0)
                    onVisibilityChanged(true);
                else {
                    onVisibilityChanged(false);
                }
                break;
        }
    }

}
