/*
 * Lists RewardUserInfo entries for the social id from the arguments, in a pull-to-refresh list
 * that pages in batches of 50. Refresh, load-more and the empty view's retry all post a delayed
 * request to the presenter through one Handler. The presenter answers through the three
 * RewardListView callbacks, which stop the spinner and pass data or a hint to LoadMoreEmptyHelper.
 * onDestroy clears pending posts so no delayed request fires after the fragment is gone.
 */
package com.elveza.modulesocial.view.fragment;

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
import com.elveza.emlive.sdk.social.model.RewardUserInfo;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.presenter2.RewardListPresenter;
import com.elveza.modulesocial.view.adapter.RewardUserAdapter;
import com.elveza.modulesocial.view.RewardListView;

import java.util.ArrayList;
import java.util.List;

public class RewardListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener
        , RewardListView {
    private static final String TAG = RewardListFragment.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private RewardUserAdapter rewardAdapter;
    /**
     * Every delayed load is posted here, so onDestroy can cancel them all with one call.
     */
    private Handler handler = new Handler();
    private String socialId;

    private RewardListPresenter presenter;

    public static RewardListFragment newInstance(String socialId) {
        Bundle args = new Bundle();
        args.putString("social_id", socialId);

        RewardListFragment fragment = new RewardListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reward_list, container, false);
        // This must run before setupViews, because loadData starts a refresh that sends socialId.
        loadArguments();
        initViews(view);
        setupViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is only created in loadData, so it is still null if the view was never
        // created.
        if (presenter != null) {
            presenter.toggleFullScreen();
        }
        if (handler != null) {
            // Passing null drops every pending runnable, so a refresh or load-more posted within
            // the last 500 ms never reaches the presenter.
            handler.removeCallbacksAndMessages(null);
        }
    }


    private void loadArguments() {
        socialId = getArguments().getString("social_id");
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.reward_recycler);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.reward_swipe);
    }

    private void setupViews() {
        setupLayoutManager();
        setupAdapter();
        setupRefresh();
        loadData();
    }

    private void setupLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupAdapter() {
        // The list starts empty; rows arrive only through onGetRewardListSucceed.
        rewardAdapter = new RewardUserAdapter(getContext(), R.layout.item_reward, new ArrayList<RewardUserInfo>());
        rewardAdapter.setOnLoadMoreListener(this);
        // The 50 here, in the footer, in both presenter calls and in setListData all describe the
        // same page size and must stay equal.
        rewardAdapter.setAutoLoadMoreSize(50);
        rewardAdapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(rewardAdapter, 50));
        setupLoadListener();
        recyclerView.setAdapter(rewardAdapter);
    }

    private void setupRefresh() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 加载默认数据
     */
    private void loadData() {
        // The presenter is created before the first onRefresh; the posted runnable reads it 500 ms
        // later.
        presenter = new RewardListPresenter(this);
        onRefresh();
    }

    private void setupLoadListener() {
        // Retry from the empty or error view goes through onRefresh, so it gets the same delay and
        // spinner as a pull.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(rewardAdapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner turns on only when the runnable runs, 500 ms after the pull or retry.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.loadRewardList(socialId, 50);
            }
        }, 500);
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more also shows the pull-to-refresh spinner, and it calls refreshRewardList,
        // whereas onRefresh calls loadRewardList.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.refreshRewardList(socialId, 50);
            }
        }, 500);
    }

    @Override
    public void onGetRewardListSucceed(List<RewardUserInfo> rewardUserList, int rewardNum, String hint, boolean hasMore) {
        // Each callback turns the spinner off first, so it stops on success, failure and network
        // error alike.
        refreshLayout.setRefreshing(false);
        // rewardNum is not used here; the helper receives the page, hasMore, the page size of 50,
        // the hint and the default image.
        LoadMoreEmptyHelper.setListData(hasMore, presenter.isPlaying(), rewardUserList, 50, rewardAdapter
                , hint, R.drawable.img_content_default, false, null, null);
    }

    @Override
    public void onGetRewardListFailed(String hint) {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(rewardAdapter, presenter.isPlaying(), hint, R.drawable.img_content_default);
    }

    @Override
    public void onGetRewardListNetworkErr() {
        refreshLayout.setRefreshing(false);
        // The network case uses the signal image and a fixed string instead of a server hint, and
        // it also shows a toast.
        LoadMoreEmptyHelper.showFailOrEmpty(rewardAdapter, presenter.isPlaying(), getString(R.string.network_error), R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }

}
