/*
 * Shows a pull-to-refresh, paged list of the users who liked one social item, whose id comes from
 * the arguments bundle built by newInstance. A swipe, AdapterHelper's refresh callback or the
 * adapter's load-more request each post a presenter load 500 ms later, always for 50 items. The
 * presenter answers through showUsers, showError or showNetworkError; each stops the spinner and
 * hands the outcome to AdapterHelper. onDestroy stops the presenter and drops any delayed load
 * that has not run yet.
 */
package com.elveza.emlive.social.view.fragment;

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
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.social.presenter.impl.LikePresenter;
import com.elveza.emlive.social.view.LikeListView;
import com.elveza.emlive.social.view.adapter.LikeAdapter;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LikeListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, LikeListView
{
    private static final String TAG = LikeListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private LikeAdapter adapter;
    private LikePresenter presenter;

    /**
     * Built together with the fragment, so it is bound to the looper of the constructing thread;
     * every delayed load below runs on it.
     */
    private Handler handler = new Handler();
    private String socialId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_like_list, container, false);
        // init has to come before setupViews, because setupPresenter starts the first load and
        // that load reads socialId.
        init();
        initViews(view);
        setupViews();
        return view;
    }

    /**
     * Stores the id under "social_id", the key init reads back; a fragment created without these
     * arguments fails in init.
     */
    public static LikeListFragment newInstance(String socialId)
    {
        Bundle args = new Bundle();
        args.putString("social_id", socialId);
        LikeListFragment instance = new LikeListFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (presenter != null)
        {
            presenter.destroy();
        }
        if (handler != null)
        {
            // Clearing every pending runnable keeps a delayed load from touching the destroyed
            // presenter or the views of a finished fragment.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void init()
    {
        socialId = getArguments().getString("social_id");
    }

    private void initViews(View view)
    {
        recyclerView = (RecyclerView) view.findViewById(R.id.like_recycler);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.like_swipe);
    }

    private void setupViews()
    {
        setupLayoutManager();
        setupAdapter();
        setupRefresh();
        setupPresenter();
    }

    private void setupLayoutManager()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupAdapter()
    {
        // The 50 given to setPageSize is the same count passed to loadFirstPage, loadNextPage and
        // handleListData, so all four must change together.
        adapter = new LikeAdapter(getContext(), R.layout.item_like, new ArrayList<>());
        adapter.setOnLoadMoreListener(this);
        adapter.setPageSize(50);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        // AdapterHelper receives the adapter before it is attached to the list, and its refresh
        // callback routes back into onRefresh.
        setupLoadMore();
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh()
    {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
    }

    private void setupPresenter()
    {
        presenter = new LikePresenter(this);
        // Starts the first load as soon as the presenter exists, with no gesture from the user.
        onRefresh();
    }

    private void setupLoadMore()
    {
        AdapterHelper.initAdapter(adapter, getContext(), recyclerView, new AdapterHelper.ListRefreshCallback()
        {
            @Override
            public void OnRefresh()
            {
                LikeListFragment.this.onRefresh();
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // Both the spinner and the request run 500 ms later on the handler, so two swipes inside
        // that window queue two separate first-page loads.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                refreshLayout.setRefreshing(true);
                presenter.loadFirstPage(socialId, 50);
            }
        }, 500L);
    }

    @Override
    public void onLoadMoreRequested()
    {
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                refreshLayout.setRefreshing(true);
                // The presenter tracks which page comes next; this call only supplies the id and
                // the page size.
                presenter.loadNextPage(socialId, 50);
            }
        }, 500L);
    }

    @Override
    public void showUsers(List<UserSimple> userSimples, String errorMsg, boolean isFirstPage)
    {
        refreshLayout.setRefreshing(false);
        // Passes the page flag from the callback, the presenter's own isFirstPage(), the page size
        // 50 and the empty-state image, leaving AdapterHelper to place the rows and show any empty
        // or error state.
        AdapterHelper.handleListData(isFirstPage, presenter.isFirstPage(),
                userSimples, 50, adapter, errorMsg, R.drawable.img_content_default, false, null, null);
    }

    @Override
    public void showError(String errorMsg)
    {
        refreshLayout.setRefreshing(false);
        AdapterHelper.handleError(adapter, presenter.isFirstPage(), errorMsg, R.drawable.img_content_default);
    }

    @Override
    public void showNetworkError()
    {
        refreshLayout.setRefreshing(false);
        // A network failure uses the signal image and the network_error text, and unlike showError
        // it also raises a toast.
        AdapterHelper.handleError(adapter, presenter.isFirstPage(), getString(R.string.network_error),
                R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }
}
