/*
 * Lists the user's joined groups as share targets and shares to the group that is tapped, after a
 * confirmation dialog. Two presenters are built in onCreate with this fragment as their view.
 * presenter loads the list, which is requested on every resume, swipe and empty-view retry, and it
 * answers through showGroups, showError(String) or showLoading. sharePresenter sends the share and
 * answers through showProgress, showContent or showError(). The views and adapter exist only after
 * onCreateView, so those callbacks rely on it having run.
 */
package com.elveza.modulemessage.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.sdk.groupmessage.model.JoinedGroupInfo;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter2.ContentView;
import com.elveza.modulemessage.presenter2.ErrorView;
import com.elveza.modulemessage.presenter.NearbyGroupsPresenter;
import com.elveza.modulemessage.presenter.ShareMessagePresenter;
import com.elveza.modulemessage.view.JoinedGroupView;
import com.elveza.modulemessage.view.StateView;
import com.elveza.modulemessage.view.activity.ShareFriendListActivity;
import com.elveza.modulemessage.view.group.adapter.ContactGroupAdapter;
import com.vellebex.android.socialsdk.event.ShareEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareGroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        JoinedGroupView, ContactGroupAdapter.OnGroupClickListener, StateView {

    /**
     * Typed as ContentView but holds a NearbyGroupsPresenter; onRefresh calls its showContent to
     * trigger a load.
     */
    public ContentView presenter;
    private ErrorView sharePresenter;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ContactGroupAdapter adapter;
    /**
     * Both values come from the arguments: shareSocial goes into the share call and shareId into
     * the posted event.
     */
    private String shareSocial;
    private int shareId;


    public static ShareGroupFragment newInstance(String shareSocial, int shareId) {
        Bundle args = new Bundle();
        args.putString("share_social", shareSocial);
        args.putInt("share_id", shareId);
        ShareGroupFragment fragment = new ShareGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was not built through newInstance, which would
        // make these calls throw.
        shareSocial = getArguments().getString("share_social");
        shareId = getArguments().getInt("share_id");
        presenter = new NearbyGroupsPresenter(this);
        sharePresenter = new ShareMessagePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
        bindViews(view);
        setupRefresh();
        initAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground triggers a new load, so coming back to the page refetches
        // the list.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        // Both presenters are called before the base teardown runs.
        presenter.toggleFullScreen();
        sharePresenter.dismissError();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        presenter.showContent();
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    private void setupRefresh() {
        // Registers this fragment as the swipe listener, so a pull gesture calls onRefresh.
        SwipeRefreshUtils.setupRefresh(refreshLayout, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
    }

    private void initAdapter() {
        // Starts empty; rows only arrive through showGroups.
        adapter = new ContactGroupAdapter(new ArrayList<>());
        adapter.setOnGroupClickListener(this);
        // The empty view carries its own retry action, which is routed to the same onRefresh as a
        // swipe.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                ShareGroupFragment.this.onRefresh();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showGroups(List<JoinedGroupInfo> groupInfoList, String message) {
        // The spinner is stopped first so that it does not stay on, whatever the result.
        refreshLayout.setRefreshing(false);
        // 20 is passed as the page size, and message is what the empty state shows when
        // groupInfoList has no entries.
        LoadMoreEmptyHelper.applyListDataWithEmpty(groupInfoList, 20,
                adapter, message, R.drawable.img_content_default, true,
                LayoutInflater.from(getContext()), recyclerView, null,
                false, false);
    }


    @Override
    public void showError(String msg) {
        refreshLayout.setRefreshing(false);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, true, msg,
                R.drawable.img_content_default);
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(false);
        // Passes a null message, unlike showError.
        LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), true, null);
    }

    @Override
    public void onGroupClick(int groupId) {
        showShareConfirm(groupId);
    }

    /**
     * groupId is final so that the positive-button callback can capture it; cancelling just closes
     * the dialog without sharing.
     */
    private void showShareConfirm(final int groupId) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.notify)
                .content(R.string.social_share_dialog_title)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The share carries the group id and shareSocial; shareId is used only in
                        // the event that showContent posts.
                        sharePresenter.showErrorCode(groupId, shareSocial);
                        dialog.dismiss();
                    }
                })

                .positiveText(R.string.sure_share)
                .negativeText(R.string.cancel)
                .build();
        dialog.show();
    }

    /**
     * The cast assumes the host is a ShareFriendListActivity; any other host makes this throw a
     * ClassCastException.
     */
    @Override
    public void showProgress() {
        ((ShareFriendListActivity) getActivity()).finishAndPostResult();
        ToastUtil.show(R.string.social_share_succ);
    }

    @Override
    public void showContent() {
        // Posts a ShareEvent built from two fixed codes and shareId, then shows the
        // social_share_failed text.
        EventBus.getDefault().post(new ShareEvent(1, 9, shareId));
        ToastUtil.show(R.string.social_share_failed);
    }

    @Override
    public void showError() {
        ToastUtil.showError();
    }
}
