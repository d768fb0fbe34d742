/*
 * Shows a refreshable two-column grid of records below two headers, a banner and a user header
 * holding a four-column grid of at most four users. SchoolHotPresenter and BannerPresenter load
 * the data and answer through the SchoolHotView and BannerCallback methods. Those methods stop the
 * spinner, bind records through AdapterHelper, and fill, show or hide the user header. A refresh
 * runs once after the view is created, then on swipe or from AdapterHelper's refresh callback.
 * From onCreate to onDestroy the fragment is registered on the default EventBus, and it turns
 * ConcernRefreshEvent into visibility changes.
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

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseGridLayoutManager;
import com.elveza.emlive.common.d.AdapterHelper;
import com.elveza.emlive.common.widget.BannerView;
import com.elveza.emlive.home.a.ConcernRefreshEvent;
import com.elveza.emlive.home.d.a.BannerPresenter;
import com.elveza.emlive.home.d.a.SchoolHotPresenter;
import com.elveza.emlive.home.view.BannerCallback;
import com.elveza.emlive.home.view.SchoolHotView;
import com.elveza.emlive.home.view.adapter.SchoolHotAdapter;
import com.elveza.emlive.home.view.adapter.SchoolHotPersonAdapter;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SchoolHotFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener,
        BannerCallback, SchoolHotView {
    private SchoolHotPresenter schoolHotPresenter;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SchoolHotAdapter adapter;
    private LayoutInflater inflater;
    private View headerView;
    private RecyclerView personRecyclerView;
    private SchoolHotPersonAdapter personAdapter;
    private TextView personTitle;
    /**
     * Tracks the user header's visibility and is set together with it in hidePersonHeader and
     * showPersonHeader.
     */
    private boolean personVisible = true;

    public SchoolHotFragment() {
        // Never runs; only references the Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static SchoolHotFragment newInstance(int type) {
        SchoolHotFragment fragment = new SchoolHotFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab_num", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments from newInstance; without them getArguments() is null.
        setType(getArguments().getInt("tab_num"));
        // 39 is the same value BannerView is built with in addHeaders.
        bannerPresenter = new BannerPresenter(this, 39);
        schoolHotPresenter = new SchoolHotPresenter(this);
        // Paired with the unregister in onDestroy, so onEvent receives events for as long as the
        // fragment exists.
        EventBus.getDefault().register(this);
        sessionData.setSessionOrder("page.xy");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_schoolhot, null);
        bindViews(view);
        setupRefresh(view);
        // Posted so the first refresh runs after onCreateView has returned and every view is set
        // up.
        new Handler().post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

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
        if (isBannerScrolling()) {
            bannerView.startScrollBanner();
        }
        MobclickAgent.a("page_xy");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner whether or not onResume started it.
        bannerView.stopScrollBanner();
        MobclickAgent.b("page_xy");
    }

    @Override
    public void onDestroy() {
        if (schoolHotPresenter != null) {
            schoolHotPresenter.release();
        }
        // bannerView is only assigned in addHeaders, so it is null if the fragment is destroyed
        // before its view was ever created.
        if (bannerView != null) {
            bannerView.stopScrollBanner();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        LogUtil.i("OnRefresh");
        // Guarded by isLoading so a second refresh during a load does nothing; the banner and the
        // records reload together.
        if (schoolHotPresenter != null && !schoolHotPresenter.isLoading()) {
            refreshLayout.setRefreshing(true);
            bannerPresenter.loadBanner();
            schoolHotPresenter.refresh();
        }
    }

    @Override
    public void showBanner(List<BannerItem> data) {
        bannerView.setBannerSucc(data);
    }

    @Override
    public void onBannerError() {
        bannerView.setBannerErr();
    }

    @Override
    public void onBannerFailure() {
        bannerView.setBannerErr();
    }

    @Override
    public void showPersons(List<User> persons, String errMsg, boolean loadMore) {
        // Only the first four users are shown, one per grid column: 7 users give subList(0, 4) and
        // 3 users give all 3. An empty load-more result leaves the header as it is, while an empty
        // refresh hides it and clears the user adapter.
        if (loadMore) {
            if (persons != null && persons.size() > 0) {
                personAdapter.a(persons.subList(0, persons.size() > 4 ? 4 : persons.size()));
                showPersonHeader();
            }
        } else {
            if (persons != null && persons.size() > 0) {
                personAdapter.a(persons.subList(0, persons.size() > 4 ? 4 : persons.size()));
                showPersonHeader();
            } else {
                hidePersonHeader();
                personAdapter.a(new ArrayList<User>());
            }
        }
    }

    @Override
    public void showPersonError(String errMsg) {
        // Hides the header only when personAdapter.d() is null or empty; otherwise the header
        // keeps its current state.
        if (personAdapter.d() == null || personAdapter.d().size() <= 0) {
            hidePersonHeader();
        }
    }

    @Override
    public void onBecomeVisible() {
        // The same check runs on becoming visible, so an empty user header is hidden again each
        // time onBecomeVisible is called.
        if (personAdapter.d() == null || personAdapter.d().size() <= 0) {
            hidePersonHeader();
        }
    }

    @Override
    public void showRecords(List<RecordEntity> records, final String errMsg, boolean loadMore) {
        refreshLayout.setRefreshing(false);
        // bindData gets loadMore, the records and two callbacks: onLoaded hides the loading state,
        // and onEmpty shows errMsg with the default video image.
        AdapterHelper.bindData(loadMore, records, adapter, true, 10, inflater, recyclerView,
                new AdapterHelper.ListLoadCallback() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onLoaded() {
                        hideLoading();
                    }

                    @Override
                    public void onEmpty() {
                        showRecordEmpty(errMsg);
                    }
                });
        // onRefreshComplete is called only for refresh results, not for loaded-more pages.
        if (!loadMore) {
            onRefreshComplete();
        }
    }

    @Override
    public void showRecordError(final String errMsg) {
        refreshLayout.setRefreshing(false);
        // The empty view with errMsg is shown only when adapter.d() is null or empty; otherwise
        // the bound list is left as it is.
        if (adapter.d() == null || adapter.d().size() <= 0) {
            showRecordEmpty(errMsg);
        }
    }

    @Override
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);
        // When adapter.d() is null or empty, the network error view replaces the toast; otherwise
        // the toast appears, and only while the fragment is visible.
        if (adapter.d() == null || adapter.d().size() <= 0) {
            showNetworkErrorView();
            return;
        }
        if (isVisibleToUser()) {
            ToastUtil.showNetworkErrorToast();
        }
    }

    /**
     * Called by EventBus for each posted ConcernRefreshEvent. Only type 0 is handled: a nonzero
     * value such as 1 calls onVisibilityChanged(true), 0 calls onVisibilityChanged(false), and
     * other types are ignored.
     */
    public void onEvent(ConcernRefreshEvent event) {
        switch (event.getType()) {
            case 0:
                if (event.getValue() != 0) {
                    onVisibilityChanged(true);
                } else {
                    onVisibilityChanged(false);
                }
                break;
        }
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
    }

    private void setupRefresh(View anchorView) {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, refreshLayout.getProgressViewStartOffset(),
                getScrollAnimPos().second);
        // Two columns for the record grid.
        recyclerView.setLayoutManager(new BaseGridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);
        setupAdapter();
    }

    /**
     * The adapter must exist before addHeaders adds headers to it. recyclerView must already be
     * bound, since its parent is used for inflation.
     */
    private void setupAdapter() {
        adapter = new SchoolHotAdapter(new ArrayList<RecordEntity>());
        addHeaders();
        setupEmptyRefresh();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                dispatchScroll(1, -adapter.j().getTop());
            }
        });
    }

    private void setupEmptyRefresh() {
        AdapterHelper.bindRefreshCallback(adapter, getContext(), recyclerView, new AdapterHelper.ListRefreshCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    private void addHeaders() {
        bannerView = new BannerView(getActivity(), 39);
        // Inflated with recyclerView's parent only for its layout parameters, because attachToRoot
        // is false; the header is then added to the adapter at index 1, below the banner at index
        // 0.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.partial_school_hot_person_header,
                (ViewGroup) recyclerView.getParent(), false);
        personRecyclerView = (RecyclerView) headerView.findViewById(R.id.school_hot_person_recyclerview);
        // Four columns hold the at most four users that showPersons passes in, in one row.
        personRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        personRecyclerView.setHasFixedSize(true);
        personTitle = (TextView) headerView.findViewById(R.id.school_hot_person_text);
        personAdapter = new SchoolHotPersonAdapter(new ArrayList<User>());
        personRecyclerView.setAdapter(personAdapter);
        adapter.a((View) bannerView, 0);
        adapter.a(headerView, 1);
        adapter.c(true);
        // A base banner height of 0 keeps BannerView's own height.
        if (getBannerHeight() != 0) {
            bannerView.setBannerHeight(getBannerHeight());
        }

    }

    private void hidePersonHeader() {
        personVisible = false;
        headerView.setVisibility(View.GONE);
    }

    private void showPersonHeader() {
        personVisible = true;
        headerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the onEmpty callback in showRecords and by showRecordError.
     */
    public void showRecordEmpty(final String errMsg) {
        AdapterHelper.showEmptyView(adapter, errMsg, R.drawable.img_video_default, true,
                100);
    }

    public void showNetworkErrorView() {
        // Used by showNetworkError when adapter.d() is null or empty.
        AdapterHelper.showNetworkErrorView(adapter, getContext(), true, 100);
    }

    private void hideLoading() {
        AdapterHelper.hideLoading(adapter);
    }
}
