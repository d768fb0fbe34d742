/*
 * Shows a pull-to-refresh list of users for one relationship type, "fans" or "follow", of a given
 * user id, loading through UserListPresenterImpl. onCreateView builds the adapter and starts the
 * first refresh. The presenter answers through onUsersLoaded or onLoadFailed; both stop the
 * spinner and hand the result to AdapterHelper. Only the fans list pages with load-more, which
 * calls presenter.loadMore one second after the request. The count from each result is pushed to
 * the owning ContactFragment, and UserEvents of types 2, 6 and 8 trigger a new refresh.
 */
package com.elveza.emlive.privatemsg.view.fragment;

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
import com.elveza.emlive.common.animator.RecyclerItemAnimator;
import com.elveza.emlive.common.statistics.PageStatistics;
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserEvent;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.impl.UserListPresenterImpl;
import com.elveza.emlive.user.view.UserListView;
import com.elveza.emlive.user.view.adapter.UserListAdapter;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RelationshipFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , BaseQuickAdapter.RequestLoadMoreListener, UserListView
{
    private UserListPresenterImpl presenter;

    protected SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private UserListAdapter adapter;
    private String relationshipType;
    private String userId;


    public RelationshipFragment()
    {
        super();
    }

    /**
     * @param relationshipType "fans" or "follow"
     * @param userId           userId
     * @return RelationshipFragment instance
     */
    public static RelationshipFragment newInstance(ContactFragment fragment, String relationshipType, String userId)
    {
        Bundle args = new Bundle();
        args.putString("relationshipType", relationshipType);
        args.putString("userId", userId);
        RelationshipFragment instance = new RelationshipFragment();
        instance.setArguments(args);
        // The ContactFragment is held only in a field, not in the arguments, so a fragment the
        // system recreates has none and onUsersLoaded skips the count update.
        instance.setContactFragment(fragment);
        return instance;
    }

    private ContactFragment contactFragment;

    public void setContactFragment(ContactFragment contactFragment)
    {
        this.contactFragment = contactFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments are read without a null check, so the fragment has to be built through
        // newInstance.
        this.relationshipType = getArguments().getString("relationshipType");
        this.userId = getArguments().getString("userId");

        presenter = new UserListPresenterImpl(this);

        // Any type other than "fans" or "follow" sets no session order here and records no page
        // statistic in onResume.
        if ("fans".equals(relationshipType))
        {
            sessionData.setSessionOrder("page.wdfs");
        }
        else if ("follow".equals(relationshipType))
        {
            sessionData.setSessionOrder("page.wdgz");
        }

        EventBus.getDefault().register(this);
    }

    private void setupAdapter()
    {
        int layoutResId = R.layout.item_user;
        List<UserSimple> data = new ArrayList<>();
        // The adapter starts with an empty list and receives the current account's uid along with
        // the type; rows arrive later through AdapterHelper.
        adapter = new UserListAdapter(getContext(), layoutResId, data, relationshipType, AccountManager.getAccount().getUid());

        // Only the fans list pages: load-more opens with a page size of 50, the same 50 later
        // passed to showPagedResult.
        if ("fans".equals(relationshipType))
        {
            adapter.setOnLoadMoreListener(this);
            adapter.openLoadMore(50);
            adapter.setLoadMoreView(new DefaultLoadMoreView());
        }

        // Runs for both types, so every list gets the AdapterHelper refresh binding, whose
        // callback runs onRefresh again.
        setupLoadMore();

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new RecyclerItemAnimator());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_relationship, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_list);
        recyclerView = (RecyclerView) view.findViewById(R.id.search_result_list);
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        setupAdapter();
        // Starts the first load as soon as the views exist; refreshLayout has to be assigned by
        // then, because onRefresh turns on its spinner.
        onRefresh();

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if ("fans".equals(relationshipType))
        {
            PageStatistics.onPageShown("page_wdfs");
        }
        else if ("follow".equals(relationshipType))
        {
            PageStatistics.onPageShown("page_wdgz");
        }
    }

    /**
     * EventBus delivers this on the main thread because of its onEventMainThread naming rule;
     * types 2, 6 and 8 refresh the list and every other type is ignored.
     */
    public void onEventMainThread(UserEvent event)
    {
        switch (event.type)
        {
            case 2:
            case 6:
            case 8:
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        presenter.destroy();
        // The adapter is created only in onCreateView, so it is null if the view was never built.
        if (adapter != null)
        {
            adapter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    private void setupLoadMore()
    {
        AdapterHelper.bindRefresh(adapter, getContext(), recyclerView, new AdapterHelper.ListRefreshCallback()
        {
            @Override
            public void OnRefresh()
            {
                onRefresh();
            }
        });
    }

    @Override
    public void onUsersLoaded(int count, List<UserSimple> list, boolean canLoadMore, String error)
    {
        refreshLayout.setRefreshing(false);
        // A negative count is not passed on, so the ContactFragment keeps its previous totals.
        if (contactFragment != null && count >= 0)
        {
            if ("follow".equals(relationshipType))
            {
                contactFragment.setFollowCount(count);
            }
            else if ("fans".equals(relationshipType))
            {
                contactFragment.setFansCount(count);
            }
        }

        // Fans results go to the paged display with the presenter's first-page state and a page
        // size of 50. Any other type is shown as one list through showListResult, which also gets
        // the inflater and the RecyclerView.
        if ("fans".equals(relationshipType))
        {
            AdapterHelper.showPagedResult(canLoadMore, presenter.isFirstPage(), list, 50, adapter, error
                    , R.drawable.img_content_default, false, null, null);
        }
        else
        {
            AdapterHelper.showListResult(
                    canLoadMore
                    , list
                    , adapter
                    , true
                    , 20
                    , this.getLayoutInflater(null)
                    , recyclerView
                    , error
                    , R.drawable.img_content_default
            );
        }
    }

    @Override
    public void onLoadFailed()
    {
        refreshLayout.setRefreshing(false);
        // The failure is shown through the adapter with the no-network text and signal image,
        // together with the presenter's first-page state, and a network-error toast follows.
        AdapterHelper.showLoadError(adapter, presenter.isFirstPage(), getString(R.string.release_no_network)
                , R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onRefresh()
    {
        // The spinner is turned on before the request; onUsersLoaded and onLoadFailed both turn it
        // off.
        refreshLayout.setRefreshing(true);
        presenter.refresh(relationshipType, userId);
    }

    @Override
    public void onLoadMoreRequested()
    {
        // The Handler binds to the looper of the thread that asks for more items, and
        // presenter.loadMore runs on that looper 1000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                presenter.loadMore(relationshipType, userId);
            }
        }, 1000L);
    }
}
