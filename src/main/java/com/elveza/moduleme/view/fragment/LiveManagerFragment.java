/*
 * Lists the live-room managers of the signed-in account and lets the user add or remove them.
 * managerLoader loads the list on pull-to-refresh and 300 ms after each resume. showUsers rebuilds
 * one ManagerView per user inside listContainer and records each in managerViews, which the count
 * text, dividers, id list and removal lookup all read. Deleting a row sends a request through
 * managerPresenter, and the row leaves both the container and managerViews only when setUserFlag
 * reports that id. The empty and list states switch layout gravity and also call into the host
 * LiveManagerActivity to leave edit mode.
 */
package com.elveza.moduleme.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.CommentLikePresenter;
import com.elveza.modulebase.callback.ReplyPresenter;
import com.elveza.modulebase.presenter.ImMessagePresenter;
import com.elveza.modulebase.presenter.UserListPresenter;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.view.UserListView;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.activity.LiveManagerActivity;
import com.elveza.moduleme.widget.ManagerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LiveManagerFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, UserListView, LiveManagerActivity.EditModeListener, ManagerView.OnDelManagerListener {

    private View managerView;
    private SwipeRefreshLayout swipeLayout;
    private ViewGroup listContainer;
    private View emptyView;
    /**
     * Mirrors the children of listContainer in the same order. Every add or remove must touch
     * both.
     */
    private ArrayList<ManagerView> managerViews = new ArrayList<>();
    private TextView currentCountText;
    private TextView addBottomText;

    /**
     * Created in setupRefresh as an ImMessagePresenter. It sends the manager-removal request.
     */
    private CommentLikePresenter managerPresenter;
    /**
     * Created in setupRefresh as a UserListPresenter. It loads the manager list.
     */
    private ReplyPresenter managerLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_manager, container, false);
        initViews(view);
        // Runs after initViews because it uses swipeLayout, and through updateCountText it uses
        // currentCountText.
        setupRefresh();
        sessionData.setSessionOrder("page.cklb");
        return view;
    }

    private void initViews(View view) {
        managerView = view.findViewById(R.id.manager_view);
        listContainer = (ViewGroup) view.findViewById(R.id.manager_list_container);
        emptyView = view.findViewById(R.id.manager_empty_view);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.manager_swipe);
        currentCountText = (TextView) view.findViewById(R.id.current_manager);
        addBottomText = (TextView) view.findViewById(R.id.add_manager_bottom);
        addBottomText.setOnClickListener(this);
    }

    private void setupRefresh() {
        swipeLayout.setColorSchemeResources(R.color.colorAccent);
        swipeLayout.setOnRefreshListener(this);
        managerPresenter = new ImMessagePresenter(this);
        managerLoader = new UserListPresenter(this);
        updateCountText();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads every time the fragment resumes, such as after returning from the
        // add-manager screen, which is how additions appear.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 300);
        // Paired with onPageEnd in onPause so each visit is counted once.
        MobclickAgent.onPageStart("page_cklb");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_cklb");
    }

    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(true);
        managerLoader.loadUserList(AccountManager.getAccount2().getUid());
    }

    @Override
    public void showUsers(List<UserSimple> data) {
        // The rebuild starts from empty in both managerViews and the container so the two stay
        // aligned.
        managerViews.clear();
        listContainer.removeAllViews();
        swipeLayout.setRefreshing(false);
        if (data == null || data.size() == 0) {
            showEmptyState();
        } else {
            showListState();
            for (UserSimple user : data) {
                ManagerView mv = new ManagerView(getContext());
                mv.setData(user);
                mv.setOnDelManagerListener(this);
                listContainer.addView(mv);
                managerViews.add(mv);
            }
        }
        updateCountText();
        updateDividers();
    }

    @Override
    public void showLogoutDialog(String msg) {
        ToastUtil.show(msg);
        swipeLayout.setRefreshing(false);
        showEmptyState();
    }

    /**
     * Only updates the count text from the current rows and shows the add-success toast. No row is
     * added here.
     */
    @Override
    public void setUserState(String userId, int flag) {
        swipeLayout.setRefreshing(false);
        updateCountText();
        ToastUtil.show(R.string.add_manager_succeed);
    }

    @Override
    public void setUserStateError(String msg, int flag) {
        swipeLayout.setRefreshing(false);
        ToastUtil.show(msg);
    }

    @Override
    public void setUserFlag(String userId, int initFlag) {
        ToastUtil.show(R.string.cancel_manager_succeed);
        swipeLayout.setRefreshing(false);
        // Matches rows by manager id, and getManagerId must not return null. The loop leaves right
        // after the remove, by return or break, so it never continues over the changed list.
        for (ManagerView mv : managerViews) {
            if (mv.getManagerId().equals(userId)) {
                managerViews.remove(mv);
                listContainer.removeView(mv);
                updateDividers();
                // Removing the last row switches to the empty state. The count is updated first so
                // it reads zero.
                if (managerViews.isEmpty()) {
                    updateCountText();
                    showEmptyState();
                    return;
                }
                break;
            }
        }
        updateCountText();
    }

    @Override
    public void setUserFlagError(String msg, int flag) {
        ToastUtil.show(msg);
        // A failed removal stops the loading state on every row, since the failing row is not
        // known here.
        for (ManagerView mv : managerViews) {
            mv.stopLoading();
        }
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void showCount(int count) {
        for (ManagerView mv : managerViews) {
            mv.stopLoading();
        }
        swipeLayout.setRefreshing(false);
        ToastUtil.dismiss();
        // Falls back to the empty state only when count is -1 and no rows exist.
        if (count == -1 && managerViews.size() == 0) {
            showEmptyState();
        }
    }

    @Override
    public void onEditModeChanged(boolean edit) {
        // Edit mode shows or hides the delete button on every current row. Rows built later by
        // showUsers do not get this call.
        for (ManagerView mv : managerViews) {
            mv.setDeleteButton(edit);
        }
    }

    @Override
    public void onDelManager(ManagerView view) {
        String userId = UserManager.getUser2().getId();
        String managerId = view.getManagerId();
        // The row stays in the list until setUserFlag confirms this manager id.
        managerPresenter.sendCustomMessage(userId, managerId, -1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_manager_bottom) {
            StatisticsManager.getInstance().putButtonData("cklb.tjck");
            // The current manager ids, in display order, go to the add screen.
            AppNavigator.openAddManager(getContext(), collectManagerIds());
        }
    }

    private void showEmptyState() {
        listContainer.setVisibility(View.GONE);
        // Casting to FrameLayout.LayoutParams assumes managerView sits in a FrameLayout. The later
        // cast assumes the host is LiveManagerActivity.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) managerView.getLayoutParams();
        lp.gravity = Gravity.CENTER_VERTICAL;
        managerView.setLayoutParams(lp);
        emptyView.setVisibility(View.VISIBLE);
        currentCountText.setVisibility(View.GONE);
        ((LiveManagerActivity) getActivity()).exitEditMode();
    }

    private void showListState() {
        listContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) managerView.getLayoutParams();
        lp.gravity = Gravity.NO_GRAVITY;
        managerView.setLayoutParams(lp);
        currentCountText.setVisibility(View.VISIBLE);
        ((LiveManagerActivity) getActivity()).exitEditModeWithTitle();
    }

    private void updateCountText() {
        // Formats the current row count next to the fixed value 5. For example, 3 rows pass 3 and
        // 5 to the current_manager string.
        currentCountText.setText(String.format(getString(R.string.current_manager),
                managerViews.size(), 5));
    }

    /**
     * Only the last row gets setDivider(4), and earlier rows are not reset here. An empty list
     * returns early so get() never sees index -1.
     */
    private void updateDividers() {
        if (managerViews == null || managerViews.size() < 1) {
            return;
        }
        managerViews.get(managerViews.size() - 1).setDivider(4);
    }

    private ArrayList<String> collectManagerIds() {
        ArrayList<String> managerIds = new ArrayList<>();
        for (ManagerView mv : managerViews) {
            managerIds.add(mv.getManagerId());
        }
        return managerIds;
    }
}
