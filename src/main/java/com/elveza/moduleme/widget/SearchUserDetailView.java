/*
 * Shows the full, paged list of users that match a search term, inside a pull-to-refresh
 * container. The caller sets the term with setQueryName. A pull, or the retry in the empty view,
 * calls onRefresh, which asks SearchUserPresenter for the first page; reaching the end of the list
 * asks it for the next page. The presenter answers through the UserListView callbacks. These stop
 * the spinner, hand the page to LoadMoreEmptyHelper and notify an optional
 * OnUserDetailClickListener.
 */
package com.elveza.moduleme.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.SearchUserPresenter;
import com.elveza.moduleme.view.UserListView;
import com.elveza.moduleme.view.adapter.FollowListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户详细页布局
 **/

public class SearchUserDetailView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, UserListView {

    private RecyclerView mRecyclerView;

    private FollowListAdapter mAdapter;

    private SearchUserPresenter mSearchUserPresenter;

    /**
     * Search term used for the first page and for every load-more request; it stays empty until
     * setQueryName is called.
     */
    private String mQueryName;

    private OnUserDetailClickListener mOnUserDetailClickListener;

    public SearchUserDetailView(Context context) {
        this(context, null);
    }

    public SearchUserDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The RecyclerView is built in code and added as this layout's child, filling it in both
     * directions.
     */
    private void init(Context context) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        setColorSchemeResources(R.color.colorAccent);
        setOnRefreshListener(this);

        mSearchUserPresenter = new SearchUserPresenter(this);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initUserAdapter();

        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(mRecyclerView, layoutParams);
    }

    //初始化关注用户的Adapter
    private void initUserAdapter() {
        // The 50 here matches the page size passed to the helper in onLoadDataSuccess. enableEmpty
        // runs before the adapter is attached, so the empty view is already set up when the list
        // first appears.
        mAdapter = new FollowListAdapter(getContext(), R.layout.item_user_relationship, new ArrayList<UserSimple>());
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setAutoLoadMoreSize(50);
        enableEmpty();

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Stores the term for later requests and gives it to the adapter; it does not start a search
     * by itself.
     */
    public void setQueryName(String queryName) {
        mQueryName = queryName;
        mAdapter.setKeyword(mQueryName);
    }

    //释放资源
    public void onDestroy() {
        if (mSearchUserPresenter != null) {
            mSearchUserPresenter.toggleFullScreen();
        }
    }

    /**
     * Empties the list but keeps the stored term, so a later refresh repeats the same search.
     */
    public void cleanSearchData() {
        mAdapter.setNewData(null);
    }

    /**
     * The empty view's retry goes into onRefresh, so it passes the same empty-term check as a
     * pull.
     */
    private void enableEmpty() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(mAdapter, getContext(), mRecyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // With no term there is nothing to search. A toast is shown and the spinner is stopped
        // here, because no presenter callback will come to stop it.
        if (TextUtils.isEmpty(mQueryName)) {
            ToastUtil.showToast(R.string.search_null_input);
            setRefreshing(false);
        } else {
            mSearchUserPresenter.searchUser(mQueryName);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is requested one second after the adapter asks, using whatever term is
        // stored at that moment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchUserPresenter.loadMoreUsers(mQueryName);
            }
        }, 1000);
    }

    //查看全部&&搜索默认结果加载成功
    @Override
    public void onLoadDefaultDataSuccess(List<UserSimple> data, String nextPageUrl) {

    }

    @Override
    public void onLoadDefaultDataFailed() {

    }

    /**
     * The listener is notified first, then the spinner stops. The page then goes to the helper
     * along with the presenter's isPlaying flag and the page size 50. The helper switches the
     * empty view through OnShowEmpty or OnHideEmpty.
     */
    @Override
    public void onLoadDataSuccess(List<UserSimple> data, final String nextPageUrl) {
        if (mOnUserDetailClickListener != null) {
            mOnUserDetailClickListener.onUserDetailLoadDataSuccess();
        }

        setRefreshing(false);
        LoadMoreEmptyHelper.setListDataOrDefault(mSearchUserPresenter.isPlaying(), data, 50, mAdapter, null, 0, false, null, null,
                new LoadMoreEmptyHelper.EmptyStateListener() {
                    @Override
                    public void OnShowEmpty() {
                        mAdapter.setHeaderAndEmpty(false);
                        LoadMoreEmptyHelper.bindEmptyText(mAdapter, nextPageUrl, R.drawable.img_content_default, false);
                    }

                    @Override
                    public void OnHideEmpty() {
                        LoadMoreEmptyHelper.hideEmptyViews(mAdapter);
                    }
                });
    }

    @Override
    public void onLoadDataFailed() {
        if (mOnUserDetailClickListener != null) {
            mOnUserDetailClickListener.onUserDetailLoadDataFailed();
        }

        setRefreshing(false);
        final Context context = getContext();
        LoadMoreEmptyHelper.resetOrFail(mAdapter, mSearchUserPresenter.isPlaying(), context.getString(R.string.no_network_tip), R.drawable.img_signal_default);
    }

    public void setOnUserDetailListener(OnUserDetailClickListener onUserDetailListener) {
        this.mOnUserDetailClickListener = onUserDetailListener;
    }

    public interface OnUserDetailClickListener {
        void onUserDetailLoadDataSuccess();

        void onUserDetailLoadDataFailed();
    }
}
