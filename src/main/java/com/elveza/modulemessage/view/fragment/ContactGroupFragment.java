/*
 * Shows a refreshable list of joined groups. NearbyGroupsPresenter, held as a ContentView, is
 * created in onCreate; onCreateView binds the views, sets up the list and installs an empty
 * adapter. Loading starts through onRefresh, which runs on every resume, on pull to refresh and
 * from the empty view, and the presenter answers through showGroups, showError or showLoading.
 * Tapping a group passes its position to AppNavigator.
 */
package com.elveza.modulemessage.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.sdk.groupmessage.model.JoinedGroupInfo;
import com.elveza.modulebase.R;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.modulemessage.presenter2.ContentView;
import com.elveza.modulemessage.presenter.NearbyGroupsPresenter;
import com.elveza.modulemessage.view.JoinedGroupView;
import com.elveza.modulemessage.view.group.adapter.ContactGroupAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, JoinedGroupView, ContactGroupAdapter.OnGroupClickListener {

    public ContentView presenter;
    private ContactGroupAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    public static ContactGroupFragment newInstance() {
        ContactGroupFragment fragment = new ContactGroupFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onResume first calls onRefresh.
        presenter = new NearbyGroupsPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from the base module's R, which supplies both view ids used below.
        View mView = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
        bindViews(mView);
        setupRecycler();
        setupAdapter();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the foreground, not only on first display.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Results come back through showGroups or showError.
        presenter.showContent();
    }

    private void bindViews(View mView) {
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
    }

    private void setupRecycler() {
        // Wires pull to refresh to this fragment's onRefresh.
        SwipeRefreshUtils.setupRefresh(refreshLayout, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
    }

    private void setupAdapter() {
        // Starts empty; data arrives only through showGroups.
        adapter = new ContactGroupAdapter(new ArrayList<>());
        adapter.setOnGroupClickListener(this);
        // The empty view's refresh action calls onRefresh, like a pull.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView,
                new LoadMoreEmptyHelper.RefreshListener() {
                    @Override
                    public void OnRefresh() {
                        onRefresh();
                    }
                });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showGroups(List<JoinedGroupInfo> groupResult, String groupListError) {
        // Every presenter callback stops the refresh indicator first, so it never stays spinning.
        refreshLayout.setRefreshing(false);
        // Hands the groups and any error text to the helper, which fills the adapter or shows the
        // empty view with the default content image.
        LoadMoreEmptyHelper.applyListDataWithEmpty(groupResult, 20, adapter,
                groupListError, R.drawable.img_content_default, true,
                LayoutInflater.from(getContext()), recyclerView, null, false, false);
    }

    @Override
    public void showError(String msg) {
        refreshLayout.setRefreshing(false);
        // Shows msg through the adapter's fail-or-empty view with the default content image.
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, true, msg, R.drawable.img_content_default);
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), true, null);
    }

    @Override
    public void onGroupClick(int position) {
        // Passes the clicked row position straight to the navigator.
        AppNavigator.openGroupHome(position);
    }
}
