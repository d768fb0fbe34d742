/*
 * Lets the user choose a friend as the recipient of a share described by share_social and
 * share_id. FriendListPresenter, held as a LoadView, is asked for data through showLoading.
 * showFriends turns each FriendUser into a UserSimple for BaseUserAdapter, and a hand-built empty
 * view replaces the list when no friends come back. The swipe gesture, a tap on the empty image
 * and DirectMessageEvent type 103 all make that same presenter call. Confirming the dialog for a
 * tapped user passes the user id and share_social to ShareMessagePresenter, with this fragment as
 * its StateView.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.FriendUser;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.view.adapter.BaseUserAdapter;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter2.ErrorView;
import com.elveza.modulemessage.presenter2.LoadView;
import com.elveza.modulemessage.presenter.FriendListPresenter;
import com.elveza.modulemessage.presenter.ShareMessagePresenter;
import com.elveza.modulemessage.view.FriendListView;
import com.elveza.modulemessage.view.StateView;
import com.elveza.modulemessage.view.activity.ShareFriendListActivity;
import com.vellebex.android.socialsdk.event.ShareBusEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareFriendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,BaseUserAdapter.OnItemClickListener, FriendListView, StateView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * These empty-state views are switched by hand through showEmptyView and hideEmptyView, not
     * through LoadMoreEmptyHelper.
     */
    private View emptyView;
    private TextView emptyTextView;
    private ImageView emptyImageView;

    private BaseUserAdapter adapter;
    /**
     * Its showLoading is the call that onRefresh and event 103 use to reload, and hideLoading is
     * called from onDestroy.
     */
    private LoadView presenter;
    private ErrorView shareActionPresenter;
    private String shareSocial;
    private int shareId;

    public static ShareFriendFragment newInstance(String share_social,int id) {

        Bundle args = new Bundle();
        args.putString("share_social",share_social);
        args.putInt("share_id",id);
        ShareFriendFragment fragment = new ShareFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareSocial = getArguments().getString("share_social");
        shareId = getArguments().getInt("share_id");
        presenter = new FriendListPresenter(this);
        shareActionPresenter = new ShareMessagePresenter(this);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run first, because initRecyclerView and onRefresh use refreshLayout and
        // recyclerView, which it binds.
        View view = inflater.inflate(R.layout.fragment_share_friend, container, false);
        initViews(view);
        initRecyclerView();
        onRefresh();
        return view;
    }

    private void initRecyclerView() {
        // The refresh colour and listener are set here, not in initViews, so this requires
        // refreshLayout to be bound already.
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new BaseUserAdapter(new ArrayList<UserSimple>());
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_list);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_friends);
        emptyView = view.findViewById(R.id.emptyview_layout);
        emptyTextView = (TextView) view.findViewById(R.id.tv_empty);
        emptyImageView = (ImageView) view.findViewById(R.id.img_empty);
        // Only the image is tappable for a retry, not the whole empty area.
        emptyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until showFriends, the one-argument showError or showLoading turns
        // it off.
        refreshLayout.setRefreshing(true);
        presenter.showLoading();
    }

    @Override
    public void showFriends(List<FriendUser> friendUserList) {
        refreshLayout.setRefreshing(false);
        // A null list stops the spinner but keeps the old rows and empty-view state. Otherwise the
        // rows are replaced: three friends give three rows with the empty view hidden, and zero
        // friends show the empty view.
        if(friendUserList != null) {
            List<UserSimple> items = new ArrayList<>();
            for (FriendUser friendUser : friendUserList) {
                items.add(new UserSimple(friendUser));
            }
            adapter.setNewData(items);

            if (items.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    @Override
    public void showError(String errString) {
        // The message is ignored. Only the spinner stops, and the existing rows stay.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        // In this fragment the callback only stops the spinner.
        refreshLayout.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectMessageEvent(DirectMessageEvent event) {
        // Only type 103 reloads. It makes the same presenter call as onRefresh but does not start
        // the spinner.
        switch (event.type) {
            case 103:
                if(presenter != null) {
                    presenter.showLoading();
                }
                break;
        }
    }

    /**
     * Finishes the host through finishAndPostResult and shows the success toast. The cast requires
     * the host to be a ShareFriendListActivity.
     */
    @Override
    public void showProgress() {
        ((ShareFriendListActivity) getActivity()).finishAndPostResult();
        ToastUtil.show(R.string.social_share_succ);
    }

    @Override
    public void showContent() {
        // Posts a ShareBusEvent with the fixed values 1 and 9 plus shareId, then shows the failure
        // toast. The activity stays open.
        EventBus.getDefault().post(new ShareBusEvent(1, 9, shareId));
        ToastUtil.show(R.string.social_share_failed);
    }

    @Override
    public void showError() {
        ToastUtil.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both presenters before unregistering from EventBus.
        presenter.hideLoading();
        shareActionPresenter.dismissError();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides the list and shows the empty area with the no-friends hint and the default image.
     * hideEmptyView undoes each of these visibility changes.
     */
    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyTextView.setText(R.string.direct_msg_empty_friend_hint);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyImageView.setImageResource(R.drawable.img_content_default);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.GONE);
        emptyImageView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(final UserSimple user) {
        showShareDialog(user.getId());
    }

    private void showShareDialog(final String userId) {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.notify)
                .content(R.string.social_share_dialog_title)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // Only the positive button passes userId and shareSocial to the share
                        // presenter; cancel just closes the dialog.
                        shareActionPresenter.showErrorDetail(userId, shareSocial);
                        materialDialog.dismiss();
                    }
                })
                .positiveText(R.string.sure_share)
                .negativeText(R.string.cancel)
                .build()
                .show();
    }
}
