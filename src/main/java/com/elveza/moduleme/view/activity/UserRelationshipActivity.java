/*
 * Shows a paged list of users linked to one user, as fans or as follows, with pull-to-refresh and
 * load-more. onCreate reads the two intent extras, then builds the presenter and the adapter, then
 * posts a first onRefresh. Each load goes through FansFollowPresenter, which reports back through
 * showUserPage with a page of users or through showLoading on failure. Both callbacks stop the
 * spinner and pass the outcome to LoadMoreEmptyHelper, which fills the adapter or shows an empty
 * or failure view. The relationship type also picks the session order, the analytics page names
 * and the title.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.anim.ListItemAnimator;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.presenter.FansFollowPresenter;
import com.elveza.modulebase.statistics.UmengAnalytics;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.view.UserPageView;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.adapter.FollowListAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserRelationshipActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, UserPageView {

    /**
     * Created in onCreate and used by every load. Its isActive and isBusy checks decide whether
     * refresh and load-more requests are actually sent.
     */
    public FansFollowPresenter presenter;
    protected SwipeRefreshLayout refreshLayout;
    private FollowListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Taken from the intent. Only "fans" and "follow" are acted on: exactly for session order and
     * analytics, ignoring case for the title. Null or any other value leaves all three unset, but
     * the value is still passed to the adapter and presenter.
     */
    private String relationshipType;
    /**
     * Passed unchanged to the adapter and to every refresh and loadMore call.
     */
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be read before initAdapter, because the adapter constructor takes them.
        relationshipType = getIntent().getStringExtra("relationshipType");
        userId = getIntent().getStringExtra("userId");
        setContentView(R.layout.activity_relationship);
        // The presenter must exist before initAdapter and the posted refresh, since both callbacks
        // reach it.
        presenter = new FansFollowPresenter(this);
        initAdapter();
        if(("fans".equals(relationshipType))) {
            sessionData.setSessionOrder("page.wdfs");
        }else if(("follow".equals(relationshipType))){
            sessionData.setSessionOrder("page.wdgz");
        }
        // The first load runs 100 ms later on the main thread, not inline. It still goes through
        // onRefresh, so it is skipped when presenter.isActive() is false.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100);
    }

    private void initAdapter() {
        // The adapter starts with an empty list; rows arrive only through
        // LoadMoreEmptyHelper.setListData in showUserPage. This method reads recyclerView, so
        // initViews must already have set it.
        adapter = new FollowListAdapter(this, R.layout.item_user_relationship, new ArrayList(),
                relationshipType, userId);
        adapter.setOnLoadMoreListener(this);
        // 50 is the page size. The same 50 is passed to FooterLoadMoreView and to
        // LoadMoreEmptyHelper.setListData, so all three must stay equal.
        adapter.setAutoLoadMoreSize(50);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 50));
        // The empty view's refresh action calls back into onRefresh, so a tap on the empty or
        // failure view reloads the same way as a swipe.
        initRefreshHelper();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new ListItemAnimator());
    }

    private void initRefreshHelper() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, this, recyclerView, new LoadMoreEmptyHelper
                .RefreshListener() {
            @Override
            public void OnRefresh() {
                UserRelationshipActivity.this.onRefresh();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onPause uses the same branch, so each pageStart has a matching pageEnd with the same
        // name.
        if(("fans".equals(relationshipType))) {
            UmengAnalytics.pageStart("page_wdfs");
        }else if(("follow".equals(relationshipType))){
            UmengAnalytics.pageStart("page_wdgz");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(("fans".equals(relationshipType))) {
            UmengAnalytics.pageEnd("page_wdfs");
        }else if(("follow".equals(relationshipType))){
            UmengAnalytics.pageEnd("page_wdgz");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown calls the presenter and then, if the adapter was created, adapter.reloadData.
        presenter.toggleFullScreen();
        if (adapter != null) {
            adapter.reloadData();
        }
    }

    @Override
    public void initContent() {
        // A null or empty type leaves the title as the base activity set it. Unlike the other
        // checks, the comparison here ignores case.
        if (relationshipType != null && !relationshipType.isEmpty()) {
            if (relationshipType.equalsIgnoreCase("fans")) {
                setTitleRes(R.string.fan);
            } else if (relationshipType.equalsIgnoreCase("follow")) {
                setTitleRes(R.string.followed);
            }
        }
    }

    @Override
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_list);
        recyclerView = (RecyclerView) findViewById(R.id.search_result_list);
    }

    @Override
    public void initData() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void showUserPage(int totalCount, List<UserSimple> userSimpleList, boolean isRefresh, String cursor) {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.setListData(isRefresh, presenter.isPlaying(), userSimpleList, 50, adapter,
                cursor, R.drawable.img_content_default, false, null, null);
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), getString(R.string.release_no_network),
                R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onRefresh() {
        // When the presenter is not active, nothing happens: the spinner is not shown and no
        // request is sent.
        if (presenter.isActive()) {
            refreshLayout.setRefreshing(true);
            presenter.refresh(relationshipType, userId);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The delay comes from the load_more_delay integer resource. After it, loadMore is sent
        // only when presenter.isBusy() returns true. Otherwise loadMoreComplete ends the footer's
        // loading state without a request.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter.isBusy()) {
                    presenter.loadMore(relationshipType, userId);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }
}
