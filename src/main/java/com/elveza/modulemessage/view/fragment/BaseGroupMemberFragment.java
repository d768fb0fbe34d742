/*
 * Base fragment that shows a group's members in a pull-to-refresh list and relays list results and
 * member changes from a GroupSettingPresenter, which calls back through the GroupMemberView
 * methods. The calls happen in lifecycle order. onCreate reads the arguments and builds the
 * presenter, but only when an account exists. onCreateView inflates the subclass layout and finds
 * the views. onActivityCreated builds the adapter and wires the list before calling initData.
 * Swipe refresh and the adapter's load-more both call loadGroupMembers, passing true for a refresh
 * and false for the next page. Pending load-more runnables live in a WeakHandler that onDestroy
 * clears.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.emlive.sdk.groupmessage.model.UserGroupSetting;
import com.elveza.live.ui.FrescoScrollListener;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter.GroupSettingPresenter;
import com.elveza.modulemessage.view.GroupMemberView;
import com.elveza.modulemessage.view.group.adapter.GroupMemberAdapter;

import java.util.List;

public abstract class BaseGroupMemberFragment extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        GroupMemberView {

  /**
   * Holds the delayed load-more runnables; onDestroy removes them so none run on a destroyed
   * fragment.
   */
  private WeakHandler delayedRunner = new WeakHandler();

  /**
   * Read from the arguments with -1 as the default, and passed unchanged to every loadGroupMembers
   * call.
   */
  protected int groupId;
  protected String groupName;
  protected String userId;
  protected GroupSettingPresenter presenter;
  protected GroupMemberAdapter adapter;
  protected RecyclerView recyclerView;
  protected SwipeRefreshLayout swipeRefreshLayout;
  protected LayoutInflater inflater;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no account, arguments are not read and presenter stays null until onRefresh creates it.
    if (AccountManager.getAccount2() != null) {
      readArguments();
      presenter = new GroupSettingPresenter(this);
    }
  }

  protected abstract int getLayoutId();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.inflater = inflater;
    // Inflated with no parent, so the returned view is not attached to any container.
    View root = inflater.inflate(getLayoutId(), null, false);
    findViews(root);
    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // initList must run first so the adapter and list exist when the subclass's initData starts
    // loading.
    initList();
    initData();
  }

  protected abstract void initData();

  protected abstract GroupMemberAdapter createAdapter();

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (delayedRunner != null) {
      delayedRunner.removeCallbacksAndMessages(null);
    }
    if (presenter != null) {
      presenter.toggleFullScreen();
    }
  }

  /**
   * Needs findViews to have run, because recyclerView and swipeRefreshLayout are used directly.
   */
  protected void initList() {

    adapter = createAdapter();
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.addOnScrollListener(new FrescoScrollListener());
    recyclerView.setHasFixedSize(true);
    swipeRefreshLayout.setColorSchemeResources(R.color.haitun_blue);
    swipeRefreshLayout.setOnRefreshListener(this);
    // The empty view is configured on the adapter before the adapter is attached to the list.
    setupEmptyState();
    recyclerView.setAdapter(adapter);
  }

  protected void findViews(View root) {
    recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView_group);
    swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout_list);
  }

  protected void readArguments() {
    groupId = getArguments().getInt("groupId", -1);
    groupName = getArguments().getString("groupName");
    userId = getArguments().getString("userId");
  }

  protected void setupEmptyState() {
    LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, null);
  }

  @Override
  public void showMembers(List<GroupUser> members, String message, int totalCount) {
    // When the presenter reports isPlaying, the adapter's role-first users are cleared first; the
    // same flag tells the helper whether to replace or append the rows.
    if (presenter.isPlaying()) adapter.clearRoleFirstUsers();
    // Every result callback in this class stops the refresh spinner first, so a finished or failed
    // load never leaves it running.
    swipeRefreshLayout.setRefreshing(false);
    LoadMoreEmptyHelper.setListDataOrDefault(
        presenter.isPlaying(),
        members,
        20,
        adapter,
        message,
        R.drawable.img_video_default,
        true,
        inflater,
        recyclerView,
        null);
  }

  @Override
  public void showGroupSetting(UserGroupSetting setting) {}

  @Override
  public void showWarning(String warning) {
    swipeRefreshLayout.setRefreshing(false);
    // showWarning and showToast behave the same: the text goes to the helper with the content
    // placeholder image.
    LoadMoreEmptyHelper.showFailOrEmpty(
        adapter,
        presenter.isPlaying(),
        warning,
        R.drawable.img_content_default);
  }

  @Override
  public void showToast(String message) {
    swipeRefreshLayout.setRefreshing(false);
    LoadMoreEmptyHelper.showFailOrEmpty(
        adapter,
        presenter.isPlaying(),
        message,
        R.drawable.img_content_default
    );
  }

  @Override
  public void showLoading() {
    swipeRefreshLayout.setRefreshing(false);
    // showLoading and hideLoading are identical: both stop the spinner and let the helper pick the
    // fail or empty state with a null extra.
    LoadMoreEmptyHelper.showFailOrEmptyWithContext(
        adapter,
        getContext(),
        presenter.isPlaying(),
        null);
  }

  @Override
  public void hideLoading() {
    swipeRefreshLayout.setRefreshing(false);
    LoadMoreEmptyHelper.showFailOrEmptyWithContext(
        adapter,
        getContext(),
        presenter.isPlaying(),
        null);
  }

  @Override
  public void onSettingChanged(boolean status, int userId, String message) {
    // Each change callback below passes the status and user id to a specific adapter method, then
    // toasts the server message.
    adapter.updateMemberRole(status, userId);
    ToastUtil.show(message);
  }

  @Override
  public void onAdminChanged(boolean status, int userId, String message) {
    adapter.updateMute(status, userId);
    ToastUtil.show(message);
  }

  @Override
  public void onBlockChanged(boolean status, int userId, String message) {
    adapter.onRoleReasonChanged(status, userId, message);
    ToastUtil.show(message);
  }

  @Override
  public void onRoleChanged(boolean status, int userId, String message) {
    adapter.onMuteReasonChanged(status, userId, message);
    ToastUtil.show(message);
  }

  @Override
  public void onSettingSaved(boolean status, int userId) {
    // onSettingSaved and onMuteChanged show the fixed net_work_error string instead of a server
    // message.
    adapter.onRoleUpdated(status, userId);
    ToastUtil.showRes(R.string.net_work_error);
  }

  @Override
  public void onMuteChanged(boolean status, int userId) {
    adapter.onMuteUpdated(status, userId);
    ToastUtil.showRes(R.string.net_work_error);
  }

  @Override
  public void showErrorMessage(int userId, String message) {
    // The member's row is removed by user id before the message is shown.
    adapter.removeMember(userId);
    ToastUtil.show(message);
  }

  @Override
  public void showMemberError(int userId, String message) {
    adapter.onMemberEvent(userId, message);
    ToastUtil.show(message);
  }

  @Override
  public void showErrorCode(int position) {
    // Unlike the other callbacks, this one receives an adapter position, not a user id.
    adapter.onMemberIndexEvent(position);
    ToastUtil.showRes(R.string.net_work_error);
  }

  @Override
  public void onRefresh() {
    // Covers the case where onCreate found no account and skipped creating the presenter.
    if (presenter == null) {
      presenter = new GroupSettingPresenter(this);
    }
    // When the presenter is inactive, the spinner is not started and nothing is requested.
    if (presenter.isActive()) {
      swipeRefreshLayout.setRefreshing(true);
      presenter.loadGroupMembers(true, groupId);
    }
  }

  @Override
  public void onLoadMoreRequested() {
    // The request waits for R.integer.load_more_delay; if the presenter is inactive by then,
    // loadMoreComplete ends the adapter's load-more state instead of leaving it pending.
    delayedRunner.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (presenter.isActive()) {
          presenter.loadGroupMembers(false, groupId);
        } else {
          adapter.loadMoreComplete();
        }
      }
    }, getResources().getInteger(R.integer.load_more_delay));

  }
}
