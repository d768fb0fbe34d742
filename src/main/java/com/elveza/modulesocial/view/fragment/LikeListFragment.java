/*
 * Shows the users who liked one social item, whose id comes from newInstance, as a vertical list
 * with swipe refresh and paged load-more. onCreateView reads the id, wires the list, adapter and
 * refresh layout, then creates a UserLikeListPresenter and starts the first load. Refresh and
 * load-more both post a request to the presenter on one Handler 500 ms later. The presenter
 * answers through the LikeListView callbacks, which stop the spinner and pass the page or the
 * error to LoadMoreEmptyHelper.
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
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.presenter2.UserLikeListPresenter;
import com.elveza.modulesocial.view.LikeListView;
import com.elveza.modulesocial.view.adapter.LikeUserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表页面
 */
public class LikeListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, LikeListView {

    private final static String TAG = LikeListFragment.class.getSimpleName();
    private final static String SOCIAL_ID = "social_id";

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private UserLikeListPresenter presenter;
    private LikeUserAdapter adapter;
    /**
     * Shared by onRefresh and onLoadMoreRequested for their delayed requests, so onDestroy can
     * cancel both with one call.
     */
    private Handler handler = new Handler();
    private String socialId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_like_list, container, false);
        readArguments();
        findViews(rootView);
        setupViews();
        return rootView;
    }

    /**
     * The only place the social_id argument is set; if the fragment is created any other way,
     * getArguments() is null and readArguments throws.
     */
    public static LikeListFragment newInstance(String socialId) {
        Bundle args = new Bundle();
        args.putString(SOCIAL_ID, socialId);
        LikeListFragment fragment = new LikeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.toggleFullScreen();
        }
        if (handler != null) {
            // Removes every pending refresh or load-more runnable; without this, a request posted
            // less than 500 ms before destruction would still run and touch the presenter and the
            // swipe layout.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void readArguments() {
        socialId = getArguments().getString(SOCIAL_ID);
    }

    private void findViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.like_recycler);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.like_swipe);
    }

    private void setupViews() {
        // Order matters: the adapter must exist before initPresenter, because the first load it
        // starts ends in callbacks that write to the adapter.
        setupLayoutManager();
        setupAdapter();
        setupSwipeRefresh();
        initPresenter();
    }

    private void setupLayoutManager() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupAdapter() {
        adapter = new LikeUserAdapter(getContext(), R.layout.item_like, new ArrayList<UserSimple>(), true);
        adapter.setOnLoadMoreListener(this);
        // The page size of 50 is used here, in FooterLoadMoreView, in both presenter calls and in
        // setListData. Change all five together, or the list will misjudge when the last page has
        // arrived.
        adapter.setAutoLoadMoreSize(50);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 50));
        // The empty view is attached before the adapter is set on the RecyclerView. Its refresh
        // action goes through onRefresh, the same path as a swipe.
        setupAutoRefresh();
        recyclerView.setAdapter(adapter);
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initPresenter() {
        // The fragment passes itself as the LikeListView, so results come back to the
        // onGetLikeList callbacks below.
        presenter = new UserLikeListPresenter(this);
        onRefresh();
    }

    private void setupAutoRefresh() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The request runs 500 ms later on the main thread, after the spinner is turned on; this
        // first-page path calls loadLikeList.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                presenter.loadLikeList(socialId, 50);
            }
        }, 500L);
    }

    @Override
    public void onLoadMoreRequested() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                // Load-more goes through the presenter's refreshLikeList. Only the id and page
                // size are passed, so the fragment keeps no page counter of its own.
                presenter.refreshLikeList(socialId, 50);
            }
        }, 500L);
    }

    @Override
    public void onGetLikeListSucceed(List<UserSimple> users, String messageIfEmpty, boolean isRefresh) {
        swipeRefreshLayout.setRefreshing(false);
        // The presenter's isRefresh flag and its isPlaying result are passed along with the users;
        // the fragment adds nothing to the list itself.
        LoadMoreEmptyHelper.setListData(isRefresh, presenter.isPlaying(), users, 50,
                adapter, messageIfEmpty, R.drawable.img_content_default, false, null, null);
    }

    @Override
    public void onGetLikeListFailed(String message) {
        swipeRefreshLayout.setRefreshing(false);
        // Failure and network error both stop the spinner and hand the failed or empty state to
        // LoadMoreEmptyHelper. They differ only in text and image, and only the network case also
        // shows a toast.
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), message,
                R.drawable.img_content_default);
    }

    @Override
    public void onGetLikeListNetworkErr() {
        swipeRefreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), getString(R.string.network_error),
                R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }

}
