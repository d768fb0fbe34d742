/*
 * Shows the user's blacklist in pages of 20 and handles removals from it. Each onResume posts a
 * reload of the first page. Swipe refresh and the empty view's refresh both go through onRefresh,
 * and the adapter's load-more calls refreshUsers after a delay. UserListPresenter2 answers through
 * showBlacklist and the error callbacks. Removal results reset the adapter's selected item, and a
 * successful removal also reloads the list. onDestroy calls presenter.toggleFullScreen, and
 * onRefresh loads only while presenter.isFullScreen() is false.
 */
package com.elveza.moduleme.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.UserListPresenter2;
import com.elveza.moduleme.view.FollowListView;
import com.elveza.moduleme.view.adapter.BlacklistAdapter;

import java.util.ArrayList;
import java.util.List;

public class BlackManagerFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        FollowListView {
    private static final String TAG = BlackManagerFragment.class.getSimpleName();
    /**
     * One page size drives the request size, the auto-load threshold and the load-more footer.
     */
    private final int pageSize = 20;
    private RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    private UserListPresenter2 presenter;
    /**
     * This list is handed to the adapter at setup. showBlacklist later points the field at each
     * new page, while the helper call updates the adapter's data.
     */
    private List<UserSimple> users;
    private BlacklistAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_black, container, false);

        findViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume waits 100ms, then turns the spinner on and reloads the first page. Unlike
        // onRefresh, this path skips the isFullScreen check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.loadUsers(pageSize);
            }
        }, 100L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.toggleFullScreen();
    }

    /**
     * Presenter回调，获取黑名单用户信息
     */
    @Override
    public void showBlacklist(List<UserSimple> users, String msg) {
        this.users = users;
        refreshLayout.setRefreshing(false);
        // presenter.isPlaying() decides whether this page replaces the list or is appended to it.
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), users, pageSize,
                adapter, msg, R.drawable.img_content_default,
                false, null,
                null, null);
    }

    @Override
    public void showBlacklistError(String msg) {
        // A server error takes the same path as a network failure.
        showBlacklistNetworkError();
    }

    /**
     * Presenter回调
     */
    @Override
    public void showBlacklistNetworkError() {
        refreshLayout.setRefreshing(false);
        // The helper either resets load-more or shows the network-error empty view, depending on
        // presenter.isPlaying().
        LoadMoreEmptyHelper.resetOrFail(adapter, presenter.isPlaying(), getString(R.string.network_error), R.drawable.img_signal_default);
        ToastUtil.showError();
    }

    /**
     * Presenter回调
     */
    @Override
    public void onAddBlackSucceed(String data) {

    }

    /**
     * Presenter回调
     */
    @Override
    public void onRemoveBlackSucceed(String data) {
        // A successful removal clears the selected item's state, reloads the first page and shows
        // the server message.
        adapter.refreshSelectedItem();
        onRefresh();
        ToastUtil.show(data);
    }

    /**
     * Presenter回调
     */
    @Override
    public void onAddBlackFailed(String data) {
        LogUtil.e(TAG, data);
        ToastUtil.show(data);
    }

    /**
     * Presenter回调
     */
    @Override
    public void onRemoveBlackFailed(String data) {
        // On a failed removal the selected item is reset, but the list is not reloaded.
        adapter.refreshSelectedItem();
        LogUtil.e(TAG, data);
        ToastUtil.show(data);
    }

    /**
     * Presenter回调
     */
    @Override
    public void onAddBlackNetworkError() {
        ToastUtil.show(R.string.network_error);
    }

    /**
     * Presenter回调
     */
    @Override
    public void onShieldSucceed(String s) {

    }

    /**
     * Presenter回调
     */
    @Override
    public void onRemoveBlackNetworkError() {
        adapter.refreshSelectedItem();
        ToastUtil.show(R.string.network_error);
    }

    @Override
    public void onRefresh() {
        // Reachable from both swipe refresh and the empty view. A load starts only when the
        // presenter exists and isFullScreen() is false.
        if (presenter != null) {
            if (!presenter.isFullScreen()) {
                refreshLayout.setRefreshing(true);
                presenter.loadUsers(pageSize);
            }
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Waits load_more_delay milliseconds, then asks for the next page of pageSize users.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.refreshUsers(pageSize);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    /**
     * 初始化控件
     */
    private void findViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_black);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.black_swipe_refresh_layout);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        users = new ArrayList<>();
        presenter = new UserListPresenter2(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);

        initAdapter();
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // Built over the users list created in initData, so the adapter starts empty.
        adapter = new BlacklistAdapter(getContext(), R.layout.item_user_relationship, users);
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(pageSize);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, pageSize));
        // The empty view is set before the adapter is attached to the list.
        initLoadMore();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置emptyview
     */
    private void initLoadMore() {
        // The empty view's refresh action calls onRefresh, so it follows the same presenter checks
        // as swipe refresh.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }
}
