/*
 * Shows a list of fans or of followed users for the profile userId, chosen by the relationshipType
 * argument ("fans" or "follow"). onRefresh asks FansFollowPresenter for the first page. It is
 * reached from view creation, the swipe gesture, the empty-view tap and UserBase events of types
 * 2, 6 and 8. The UserPageView callbacks showUserPage and showLoading then update the list. Only
 * the fans list pages further: each load-more request from the adapter calls loadMore after a
 * one-second delay. Each page also passes a count to the parent ContactListFragment, and the
 * EventBus subscription lasts from onCreate to onDestroy.
 */
package com.elveza.modulemessage.view.fragment;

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
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.animator.ItemAnimator;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.presenter.FansFollowPresenter;
import com.elveza.modulebase.statistics.UmengAnalytics;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.view.UserPageView;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的粉丝或关注界面
 */

public class RelationshipFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, UserPageView {
    protected SwipeRefreshLayout refreshLayout;
    private FansFollowPresenter presenter;
    private RecyclerView recyclerView;
    private UserListAdapter adapter;
    /**
     * 界面类型：fans粉丝界面，follow关注界面
     */
    private String relationshipType;
    private ContactListFragment contactListFragment;
    /**
     * 个人主页id
     */
    private String userId;

    /**
     * The parent is kept only in a field, not in the arguments. A copy the system recreates from
     * its arguments has no parent until setContactListFragment is called, and showUserPage checks
     * for null.
     */
    public static RelationshipFragment newInstance(ContactListFragment parent, String relationshipType, String userId) {
        Bundle args = new Bundle();
        args.putString("relationshipType", relationshipType);
        args.putString("userId", userId);
        RelationshipFragment fragment = new RelationshipFragment();
        fragment.setArguments(args);
        fragment.setContactListFragment(parent);
        return fragment;
    }

    public void setContactListFragment(ContactListFragment contactListFragment) {
        this.contactListFragment = contactListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type other than "fans" or "follow" gets no session order or page tracking.
        // initAdapter and showUserPage treat it like "follow": no load-more, and it takes the
        // empty-text path.
        relationshipType = getArguments().getString("relationshipType");
        userId = getArguments().getString("userId");
        presenter = new FansFollowPresenter(this);
        if ("fans".equals(relationshipType)) {
            sessionData.setSessionOrder("page.wdfs");
        } else if ("follow".equals(relationshipType)) {
            sessionData.setSessionOrder("page.wdgz");
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initAdapter() {
        // Starts from an empty list that showUserPage fills. The adapter also gets the list type
        // and the uid from AccountManager.getAccount2().
        adapter = new UserListAdapter(getContext(), R.layout.item_user,
                new ArrayList<UserSimple>(), relationshipType, AccountManager.getAccount2().getUid());
        if ("fans".equals(relationshipType)) {
            // Paging is set up only for fans. The 50 used here also matches the page size passed
            // to setListData in showUserPage.
            adapter.setOnLoadMoreListener(this);
            adapter.setAutoLoadMoreSize(50);
            adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 50));
        }   //加载更多
        setupLoadCallback();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new ItemAnimator());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: refreshLayout, the list and the adapter must all exist before
        // onRefresh, which turns on the spinner and starts a load whose results go into the
        // adapter.
        View view = inflater.inflate(R.layout.fragment_relationship, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_list);
        recyclerView = (RecyclerView) view.findViewById(R.id.search_result_list);
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerView.setHasFixedSize(true);

        initAdapter();
        onRefresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if ("fans".equals(relationshipType)) {
            UmengAnalytics.pageStart("page_wdfs");
        } else if ("follow".equals(relationshipType)) {
            UmengAnalytics.pageStart("page_wdgz");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserBase event) {
        // Types 2, 6 and 8 reload from the first page; every other type is ignored.
        switch (event.type) {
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
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and the adapter before dropping the event subscription. adapter
        // is null only if no view was ever created.
        presenter.toggleFullScreen();
        if (adapter != null) {
            adapter.refresh();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置列表加载时整个布局区域的点击刷新功能
     */
    private void setupLoadCallback() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    @Override
    public void showUserPage(int followUserCount, List<UserSimple> data, boolean hasMore, String pageInfo) {
        refreshLayout.setRefreshing(false);
        // A negative count skips the parent update but the list is still filled; for example,
        // followUserCount -1 leaves the parent unchanged. Follow counts go to onPageScrolled and
        // fan counts to onPageScrollStateChanged.
        if (contactListFragment != null && followUserCount >= 0) {
            if ("follow".equals(relationshipType)) {
                contactListFragment.onPageScrolled(followUserCount);
            } else if ("fans".equals(relationshipType)) {
                contactListFragment.onPageScrollStateChanged(followUserCount);
            }
        }
        // Fans pages go through setListData with page size 50 and no built empty view. Other types
        // use setListDataWithEmptyText, which also receives the inflater and the list so it can
        // build one.
        if ("fans".equals(relationshipType)) {
            LoadMoreEmptyHelper.setListData(hasMore, presenter.isPlaying(),
                    data, 50, adapter, pageInfo,
                    R.drawable.img_content_default,
                    false, null, null);
        } else {
            LoadMoreEmptyHelper.setListDataWithEmptyText(hasMore, data, adapter, true, 20,
                    LayoutInflater.from(getContext()), recyclerView, pageInfo,
                    R.drawable.img_content_default);
        }
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(false);
        // Stops the spinner and shows the no-network text with the signal image through
        // LoadMoreEmptyHelper, then dismisses any toast.
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(),
                getString(R.string.release_no_network),
                R.drawable.img_signal_default);
        ToastUtil.dismiss();
    }

    @Override
    public void onRefresh() {
        // Always restarts from the first page through loadAll. The spinner stays on until
        // showUserPage or showLoading turns it off.
        refreshLayout.setRefreshing(true);
        presenter.loadAll(relationshipType, userId);
    }

    @Override
    public void onLoadMoreRequested() {
        // The Handler uses the looper of the calling thread. loadMore runs 1000 ms after the
        // adapter's request, with the same type and userId as loadAll.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(relationshipType, userId);
            }
        }, 1000);
    }
}
