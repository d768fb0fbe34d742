/*
 * Lets the user choose a followed user as the recipient of a share described by share_social and
 * share_id. FansFollowPresenter loads the follow list of the id from UserManager.getUser2() into a
 * BaseUserAdapter, leaving out entries whose id type is 1. The swipe gesture, the empty-view tap
 * and UserBase events of types 2, 6 and 8 reload it. Tapping a user opens a confirmation dialog,
 * and its positive button passes the user id and share_social to ShareMessagePresenter, which was
 * given this fragment as its StateView. Both presenters and the EventBus subscription live from
 * onCreate to onDestroy.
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
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.presenter.FansFollowPresenter;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.view.UserPageView;
import com.elveza.modulebase.view.adapter.BaseUserAdapter;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter2.ErrorView;
import com.elveza.modulemessage.presenter.ShareMessagePresenter;
import com.elveza.modulemessage.view.StateView;
import com.elveza.modulemessage.view.activity.ShareFriendListActivity;
import com.vellebex.android.socialsdk.event.ShareBusEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareConcernFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseUserAdapter.OnItemClickListener, UserPageView, StateView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseUserAdapter adapter;
    private FansFollowPresenter presenter;
    private ErrorView shareActionPresenter;
    private String shareSocial;
    /**
     * Read from the share_id argument; used only as the payload of the ShareBusEvent in
     * showContent.
     */
    private int shareId;
    /**
     * Its pending callbacks and messages are cleared in onDestroy.
     */
    private WeakHandler requestTask = new WeakHandler();

    public static ShareConcernFragment newInstance(String share_social, int id) {
        Bundle args = new Bundle();
        args.putString("share_social", share_social);
        args.putInt("share_id", id);
        ShareConcernFragment fragment = new ShareConcernFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareSocial = getArguments().getString("share_social");
        shareId = getArguments().getInt("share_id");
        presenter = new FansFollowPresenter(this);
        // This fragment's showProgress, showContent and showError serve as the StateView callbacks
        // for this presenter.
        shareActionPresenter = new ShareMessagePresenter(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Finishes the host through finishAndPostResult and shows the success toast. The cast requires
     * the host to be a ShareFriendListActivity, otherwise it throws ClassCastException.
     */
    @Override
    public void showProgress() {
        ((ShareFriendListActivity) getActivity()).finishAndPostResult();
        ToastUtil.show(R.string.social_share_succ);
    }

    @Override
    public void showContent() {
        // Posts a ShareBusEvent with the fixed values 1 and 9 plus shareId, then shows the failure
        // toast. The activity is not finished here.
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
        // Tears down both presenters and clears the handler before unregistering from EventBus.
        presenter.toggleFullScreen();
        shareActionPresenter.dismissError();
        requestTask.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_concern, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_list);
        recyclerView = (RecyclerView) view.findViewById(R.id.search_result_list);
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        initRecyclerView();
        // Must come after initRecyclerView, because the results are written into the adapter
        // created there.
        onRefresh();
        return view;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseUserAdapter(new ArrayList<UserSimple>());
        // Lets BaseQuickAdapter show a header together with the empty view.
        adapter.setHeaderAndEmpty(true);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserBase event) {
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
    public void onRefresh() {
        // While the presenter reports inactive, nothing happens and the spinner is not started.
        // The load always fetches "follow" for the user from UserManager.getUser2(), never a user
        // taken from the arguments.
        if (presenter.isActive()) {
            refreshLayout.setRefreshing(true);
            presenter.loadAll("follow", UserManager.getUser2().getId());
        }
    }

    @Override
    public void showUserPage(int followUserCount, List<UserSimple> data, boolean hasMore, String pageInfo) {
        refreshLayout.setRefreshing(false);

        // Builds a new filtered list. For example, a page of five users with two of id type 1
        // shows three rows. The helper then sees three items against page size 50, while hasMore
        // is passed through unchanged.
        List<UserSimple> userSimpleList = new ArrayList<>();
        for (UserSimple userSimple : data) {
            if (userSimple.getIdType() != 1) {
                userSimpleList.add(userSimple);
            }
        }
        // Passing true with the inflater and the list lets the helper build an empty view when the
        // filtered list is empty.
        LoadMoreEmptyHelper.setListData(hasMore, presenter.isPlaying(), userSimpleList, 50, adapter, pageInfo,
                R.drawable.img_content_default, true,
                LayoutInflater.from(getContext()), recyclerView);
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(false);
        // Stops the spinner, shows the no-network text and signal image through
        // LoadMoreEmptyHelper, and dismisses any toast.
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), getString(R.string.release_no_network), R.drawable.img_signal_default);
        ToastUtil.dismiss();
    }

    @Override
    public void onItemClick(final UserSimple user) {
        // The dialog is the only path to sending; the tap alone sends nothing.
        showShareDialog(user.getId());
    }

    private void showShareDialog(final String userId) {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.notify)
                .content(R.string.social_share_dialog_title)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // Only the positive button calls the presenter; the cancel button just
                        // closes the dialog.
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
