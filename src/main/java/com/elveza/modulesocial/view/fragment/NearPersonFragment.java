/*
 * Shows the nearby-people list with pull-to-refresh, paging and empty views. A refresh first asks
 * LocationHelper for coordinates. NearPersonPresenterImpl then fetches people and answers through
 * the NearPersonView callbacks, which stop the spinner and pass results or errors to
 * LoadMoreEmptyHelper. Load-more requests reach presenter.loadMore through the delayed runner.
 * Filter values arrive from outside through setSiftCondition, and the first refresh is posted 200
 * ms after the view is created.
 */
package com.elveza.modulesocial.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.DelayHandler;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.live.ui.NetworkTip;
import com.elveza.live.ui.FrescoScrollListener;
import com.elveza.live.ui.async.Disposables;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.likeimage.LocationHelper;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulebase.util.RefreshUtil;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.presenter.NearPersonPresenter;
import com.elveza.modulesocial.presenter.impl.NearPersonPresenterImpl;
import com.elveza.modulesocial.view.NearPersonView;
import com.elveza.modulesocial.view.adapter.PersonListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面的附近人
 */
public class NearPersonFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, NearPersonView {

    private LayoutInflater inflater;
    private SwipeRefreshLayout swipeRefreshLayout; //列表刷新控件
    private RecyclerView recyclerView;  //列表
    private PersonListAdapter personAdapter;
    private NearPersonPresenter presenter;
    private Disposables.Disposable disposable;
    /**
     * Runs the first refresh and the load-more work after their delays, and is also passed to
     * RefreshUtil.stopRefreshing.
     */
    private DelayHandler delayedRunner = new DelayHandler();

    public static NearPersonFragment newInstance(int num) {
        NearPersonFragment fragment = new NearPersonFragment();
        Bundle bundle = new Bundle();
        // Stored in the arguments bundle, which the framework restores along with the fragment.
        bundle.putInt("tab_num", num);
        fragment.setArguments(bundle);
        return fragment;
    }


    // 生命周期===========================================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionData.setSessionOrder("page.fjdr");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.fragment_near_person, container, false);
        bindViews(view);
        initViews(view);
        // The adapter is attached before the delayed refresh runs, so its results have a list to
        // land in.
        setupAdapter();

        presenter = new NearPersonPresenterImpl(this);

        // 延迟执行刷新
        delayedRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200L);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_fjdr");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fjdr");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
    }


    // Swipe刷新============================================================================

    @Override
    public void onRefresh() {
        // Logs 0 when a refresh is allowed and 1 when it is not.
        LogUtil.d("refresh " + (presenter.canRefresh() ? 0 : 1));
        if (presenter.canRefresh()) {
            // Null until onCreateView, for example when setSiftCondition triggers a refresh before
            // the view exists; the method then returns before the statistics call.
            if (swipeRefreshLayout == null) return;

            swipeRefreshLayout.setRefreshing(true);
            // 获取位置信息
            LocationHelper.getInstance().requestLocation(new LocationHelper.LocationCallback() {
                @Override
                public void onLocation(double latitude, double longitude) {
                    // The location arrives asynchronously, so it is dropped if the fragment has
                    // been detached in the meantime.
                    if (isAdded() && getActivity() != null) {
                        // 若定位不成功，提醒用户
                        boolean isPermit = LocationUtil.relocateIfZero(latitude, longitude, getActivity());
                        // isPermit is true when the location is unavailable. The spinner stops and
                        // the "no location permission" empty view is shown, and no request is
                        // sent with those coordinates.
                        if (isPermit) {
                            RefreshUtil.stopRefreshing(swipeRefreshLayout, delayedRunner);
                            LoadMoreEmptyHelper.bindEmptyText(personAdapter, "无定位权限", R.drawable.img_content_default, false);
                            return;
                        }

                        presenter.requestNearPersons(latitude, longitude);
                    }
                }
            });
        }
        // Recorded whether or not canRefresh allowed a request; only the early return on a missing
        // view skips it.
        StatisticsManager.getInstance().putButtonData("fjdr.re");
    }


    // 加载更多============================================================================

    @Override
    public void onLoadMoreRequested() {
        // The delay length comes from the load_more_delay integer resource.
        delayedRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter.hasMore()) {
                    presenter.loadMore();
                } else {
                    // With no more pages, loadMoreComplete ends the footer's loading state and no
                    // request is sent.
                    personAdapter.loadMoreComplete();
                }
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }


    // 网络控制实现===========================================================================

    @Override
    public void onNearPersonsLoaded(List<NearPersonEntity> beans, String msg, boolean refresh) {
        RefreshUtil.stopRefreshing(swipeRefreshLayout, delayedRunner);

        // Page size 30 matches setAutoLoadMoreSize and the footer set up in setupAdapter. The
        // refresh flag and whether the presenter is on its first page are passed along with the
        // list.
        LoadMoreEmptyHelper.setListData(refresh, presenter.isFirstPage(), beans, 30, personAdapter, msg, R.drawable.img_content_default, true, inflater, recyclerView);
    }


    @Override
    public void onNearPersonsFailed(String msg) {
        RefreshUtil.stopRefreshing(swipeRefreshLayout, delayedRunner);

        // Unlike the network case, no tip is shown; the server message is passed on with the
        // default content image.
        LoadMoreEmptyHelper.resetOrFail(personAdapter, presenter.isFirstPage(), msg, R.drawable.img_content_default);
    }

    @Override
    public void onNearPersonsNetworkError() {
        RefreshUtil.stopRefreshing(swipeRefreshLayout, delayedRunner);
        NetworkTip.show();
        // Network errors also show NetworkTip and use the network_error text with the signal
        // image.
        LoadMoreEmptyHelper.resetOrFail(personAdapter, presenter.isFirstPage(), getString(R.string.network_error), R.drawable.img_signal_default);
    }


    /**
     * sift timer and gender
     *
     * @param gender gender
     * @param time   posted time
     */
    public void setSiftCondition(int gender, int time) {
        // sift
        if (presenter == null) {
            // Creates the presenter when a filter arrives before onCreateView, so gender and time
            // still have somewhere to be stored.
            presenter = new NearPersonPresenterImpl(this);
        }
        if (presenter != null) {
            presenter.setGender(gender);
            presenter.setTime(time);
            // refresh
            onRefresh();
            // save
            PrefUtil.putInt("near_person_gender", gender);
            PrefUtil.putInt("near_person_time", time);
        }
    }


    // 界面初始化============================================================================

    /**
     * bind views with the field
     */
    private void bindViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    /**
     * initialize the view
     */
    private void initViews(View view) {
        // 刷新控件
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this);

        // RecyclerView基本设置
        BaseLinearLayoutManager layoutManager = new BaseLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addOnScrollListener(new FrescoScrollListener());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 设置适配器
     */
    private void setupAdapter() {
        // init list
        personAdapter = new PersonListAdapter(new ArrayList<NearPersonEntity>());
        personAdapter.setOnLoadMoreListener(this);
        // The same 30 is used here, in the footer's data source and as the page size in
        // onNearPersonsLoaded.
        personAdapter.setAutoLoadMoreSize(30);
        personAdapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(personAdapter, 30));
        initEmptyView();

        recyclerView.setAdapter(personAdapter);
    }

    /**
     * init empty view
     */
    private void initEmptyView() {
        // The empty view's refresh action goes to onRefresh, the same path as a swipe.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(personAdapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }
}
