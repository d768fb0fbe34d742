/*
 * Shows a pull-to-refresh, paged list of reward entries for one social item, whose id comes from
 * the arguments bundle built by newInstance. A swipe, AdapterHelper's refresh callback or the
 * adapter's load-more request each post a RewardPresenter load 500 ms later, always for 50
 * entries. The presenter answers through showUsers, showError or showNetworkError, which end the
 * spinner and pass the result to AdapterHelper. onDestroy stops the presenter and removes any load
 * still waiting on the handler.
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
import com.elveza.emlive.sdk.social.model.RewardUserInfo;
import com.elveza.emlive.social.presenter.impl.RewardPresenter;
import com.elveza.emlive.social.view.RewardListView;
import com.elveza.emlive.social.view.adapter.RewardAdapter2;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RewardListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, RewardListView
{
    private static final String TAG = RewardListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private RewardAdapter2 adapter;
    private RewardPresenter presenter;

    /**
     * Bound to the looper of the thread that constructs the fragment; all delayed loads run on it.
     */
    private Handler handler = new Handler();
    private String socialId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_reward_list, container, false);
        // socialId must be read before setupViews, since setupPresenter immediately triggers a
        // load that uses it.
        init();
        initViews(view);
        setupViews();
        return view;
    }

    /**
     * The id is stored under "social_id", which init reads; a fragment created without these
     * arguments fails in init.
     */
    public static RewardListFragment newInstance(String socialId)
    {
        Bundle args = new Bundle();
        args.putString("social_id", socialId);
        RewardListFragment instance = new RewardListFragment();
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
            // Dropping pending runnables stops a delayed load from calling the presenter after
            // destroy() or touching a finished view.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void init()
    {
        socialId = getArguments().getString("social_id");
    }

    private void initViews(View view)
    {
        recyclerView = (RecyclerView) view.findViewById(R.id.reward_recycler);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.reward_swipe);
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
        adapter = new RewardAdapter2(getContext(), R.layout.item_reward, new ArrayList<>());
        adapter.setOnLoadMoreListener(this);
        adapter.setPageSize(50);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        // The load-more setup in AdapterHelper happens before the adapter is attached, and its
        // refresh callback leads back to onRefresh.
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
        presenter = new RewardPresenter(this);
        // Starts the first load as soon as the presenter is ready, without waiting for a swipe.
        onRefresh();
    }

    private void setupLoadMore()
    {
        AdapterHelper.initAdapter(adapter, getContext(), recyclerView, new AdapterHelper.ListRefreshCallback()
        {
            @Override
            public void OnRefresh()
            {
                RewardListFragment.this.onRefresh();
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // The spinner and the request both run 500 ms later; repeated refreshes within that window
        // each queue their own load.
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
                // Only the id and page size are supplied; the presenter keeps track of which page
                // follows.
                presenter.loadNextPage(socialId, 50);
            }
        }, 500L);
    }

    @Override
    public void showUsers(List<RewardUserInfo> users, String errorMsg, boolean isFirstPage)
    {
        refreshLayout.setRefreshing(false);
        // Hands over the callback's page flag, presenter.isFirstPage(), page size 50 and the
        // default content image, so AdapterHelper places the entries and any empty or error state.
        AdapterHelper.handleListData(isFirstPage, presenter.isFirstPage(),
                users, 50, adapter, errorMsg, R.drawable.img_content_default, false, null, null);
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
        // A network failure shows the signal image and network_error text, and unlike showError it
        // also shows a toast.
        AdapterHelper.handleError(adapter, presenter.isFirstPage(), getString(R.string.network_error),
                R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }
}
