/*
 * Shows a paged list of the communities in a user's FollowUserSocialInfo, with pull-to-refresh, an
 * empty view that can retry, and load-more paging. The user id comes in through the fragment
 * arguments, and a FollowUserPresenter is built in onCreate with this fragment as its
 * FollowStatusView. Requests go out through onRefresh, the empty-view callback and
 * onLoadMoreRequested. Results come back through showFollowStatus, showMessage and hideLoading.
 * Each of those stops the refresh spinner and hands the list state to LoadMoreEmptyHelper,
 * together with the presenter's isPlaying() flag.
 */
package com.elveza.moduleme.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.sdk.social.model.FollowUserSocialInfo;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.FollowUserPresenter;
import com.elveza.moduleme.view.FollowStatusView;
import com.elveza.moduleme.view.adapter.HostSocialAdapter;

import java.util.ArrayList;

/**
 * 个人-主播-搜圈Fragment
 */

public class HostSocialFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, FollowStatusView {

    /**
     * Page size sent with every followUser and retryFollowUser request, and passed to
     * LoadMoreEmptyHelper with each result.
     */
    private static final int PAGE_SIZE = 20;
    private HostSocialAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private String userId;
    private FollowUserPresenter presenter;

    /**
     * The "userId" key written here must match the key that onCreate reads back.
     */
    public static HostSocialFragment newInstance(String userId) {
        HostSocialFragment fragment = new HostSocialFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, userId stays null and is passed to the presenter unchanged.
        if (args != null) {
            userId = args.getString("userId");
        }
        // The presenter is created here, before onCreateView runs, so the null check in onRefresh
        // passes on the first load.
        presenter = new FollowUserPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_host_social, container, false);
        initViews(view);
        // This runs after initViews because onRefresh uses refreshLayout. If the presenter is not
        // active, no first page is requested.
        onRefresh();
        initEmptyState();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.toggleFullScreen();
        }
    }

    private void initEmptyState() {

    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        SwipeRefreshUtils.setupRefresh(refreshLayout, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_host_social);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HostSocialAdapter(getContext(), new ArrayList<>());
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(5);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 5));
        // This must run after the adapter exists, because it attaches the empty view to that
        // adapter.
        bindRefreshCallback();
        recyclerView.setAdapter(adapter);
    }

    private void bindRefreshCallback() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                // Retrying from the empty view calls followUser directly. It skips the isActive
                // check and does not show the refresh spinner.
                presenter.followUser(userId, PAGE_SIZE);
            }
        });
    }

    @Override
    public void showFollowStatus(FollowUserSocialInfo info, String msg, boolean fetchMore) {
        refreshLayout.setRefreshing(false);
        // Reads communities from info without a null check, so the presenter must pass a non-null
        // info. The helper sets or appends the page depending on the presenter's isPlaying() flag.
        LoadMoreEmptyHelper.setListDataOrAppend(this.presenter.isPlaying(), info.getCommunities(), PAGE_SIZE, adapter, msg, R.drawable.img_content_default, false, null, null, null, true);
    }

    @Override
    public void showMessage(String message) {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, this.presenter.isPlaying(), message, R.drawable.img_content_default);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        // Shows the network-error text with the signal image, unlike showMessage, which uses the
        // presenter's message and the content image.
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, this.presenter.isPlaying(), getString(R.string.network_error), R.drawable.img_signal_default);
    }

    @Override
    public void onLoadMoreRequested() {
        // Later pages are requested through retryFollowUser rather than followUser.
        presenter.retryFollowUser(userId, PAGE_SIZE);
    }

    @Override
    public void onRefresh() {
        // Does nothing, and leaves the spinner unchanged, when there is no presenter or it reports
        // that it is not active.
        if (presenter == null || !presenter.isActive()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        presenter.followUser(userId, PAGE_SIZE);
    }
}
