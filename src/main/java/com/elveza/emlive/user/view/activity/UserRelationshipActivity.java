/*
 * Shows a paged list of users related to a given user, either followers ("fans") or followed users
 * ("follow"), chosen by the relationshipType and userId intent extras. UserListPresenterImpl
 * answers through showUsers or showNetworkError, which stop the refresh spinner and hand the
 * result to AdapterHelper for the adapter. Pull-to-refresh, the adapter helper's refresh callback
 * and a delayed call from onCreate all go through onRefresh, which loads the first page. Load-more
 * requests go through onLoadMoreRequested. The relationship type also picks the session order, the
 * page statistics names and the title.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.helper.AdapterHelper;
import com.elveza.emlive.common.statistics.PageStatistics;
import com.elveza.emlive.common.util.RecyclerItemAnimator;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.impl.UserListPresenterImpl;
import com.elveza.emlive.user.view.UserListView;
import com.elveza.emlive.user.view.adapter.UserRelationshipAdapter;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注/粉丝的Activity
 */

public class UserRelationshipActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener,UserListView{

    private UserListPresenterImpl presenter;

    private RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private UserRelationshipAdapter adapter;

    /**
     * Expected to be "fans" or "follow"; any other value, including null, still loads but sets no
     * session order, statistics or title.
     */
    private String relationshipType;//关注/粉丝列表
    private String userId;//用户userId

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before initAdapter because the adapter is built with them and every
        // load passes them to the presenter.
        relationshipType = getIntent().getStringExtra("relationshipType");
        userId = getIntent().getStringExtra("userId");
        setContentView(R.layout.activity_relationship);
        presenter = new UserListPresenterImpl(this);
        // initAdapter calls setAdapter on recyclerView, so initView must already have assigned it
        // by this point.
        initAdapter();
        if("fans".equals(relationshipType)){//我的粉丝
            sessionData.setSessionOrder("page.wdfs");
        }else if("follow".equals(relationshipType)){//我的关注
            sessionData.setSessionOrder("page.wdgz");
        }
        //刷新数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs about 100 ms after onCreate posts it on the main thread, so the first load
                // starts after creation has finished. Because it goes through onRefresh, it is
                // skipped when there is no network.
                onRefresh();
            }
        },100);


    }

    private void initAdapter() {
        // The adapter starts with an empty list; rows arrive later through showUsers.
        adapter = new UserRelationshipAdapter(this,R.layout.item_user_relationship,new ArrayList<UserSimple>(),relationshipType,userId);
        adapter.a(this);
        adapter.c(50);
        adapter.a(new DefaultLoadMoreView());
        initRefreshCallback();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new RecyclerItemAnimator());
    }

    private void initRefreshCallback() {
        // The helper's refresh callback reuses onRefresh, so retries get the same network check
        // and first-page load as a pull-to-refresh.
        AdapterHelper.setRefreshCallback(adapter, this, recyclerView, new AdapterHelper.ListRefreshCallback() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These page names pair with the ones in onPause, so each start event has a matching end
        // event.
        if ("fans".equals(relationshipType)) {
            PageStatistics.onPageStart("page_wdfs");
        } else if ("follow".equals(relationshipType)) {
            PageStatistics.onPageStart("page_wdgz");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if ("fans".equals(relationshipType)) {
            PageStatistics.onPageEnd("page_wdfs");
        } else if ("follow".equals(relationshipType)) {
            PageStatistics.onPageEnd("page_wdgz");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        if (adapter != null) {
            adapter.o();
        }
    }

    @Override
    public void initListener() {
        if (relationshipType != null && !relationshipType.isEmpty()){
            // Unlike the case-sensitive checks in onCreate, onResume and onPause, the title match
            // ignores case, so a value such as "Fans" gets a title but no statistics.
            if (relationshipType.equalsIgnoreCase("fans")){//我的粉丝
                setTitleRes(R.string.fan);
            }else if (relationshipType.equalsIgnoreCase("follow")){//我关注的人
                setTitleRes(R.string.followed);
            }
        }
    }

    @Override
    public void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_list);
        recyclerView = (RecyclerView) findViewById(R.id.search_result_list);
    }

    @Override
    public void initData() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void showUsers(int page, List<UserSimple> users, boolean hasMore, String cursor) {
        // Stops the spinner started by onRefresh before the users go to the adapter helper, for
        // first pages and later pages alike.
        swipeRefreshLayout.setRefreshing(false);
        AdapterHelper.handleListResult(hasMore, presenter.getContext(), users, 50, adapter, cursor, R.drawable.img_content_default, false, null, null);
    }

    @Override
    public void showNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        AdapterHelper.showErrorView(adapter, presenter.getContext(),
                getString(R.string.release_no_network), R.drawable.img_signal_default);
        ToastUtil.showNoNetwork();
    }

    @Override
    public void onRefresh() {
        // Without a network nothing happens here: the spinner is not shown and no request is made.
        if (presenter.isNetworkAvailable()) {
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadFirstPage(relationshipType,userId);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The check runs only after the delay from the load_more_delay resource. When the
        // presenter reports no further pages, it calls into the adapter instead of requesting
        // another page.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (presenter.hasMore()) {
                    presenter.loadMore(relationshipType,userId);
                } else {
                    adapter.b();
                }
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }
}
