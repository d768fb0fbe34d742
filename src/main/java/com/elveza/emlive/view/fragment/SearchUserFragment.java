/*
 * Runs a user search screen where every text change goes straight to search(), while the search
 * button hides the results, shows progress, hides the keyboard and searches 500 ms later.
 * SearchUserPresenter answers through onUsersLoaded and onNetworkError, which fill UserListAdapter
 * or show the empty view built into it. Load-more requests are delayed by searchDelay
 * milliseconds. handleCommand checks every typed text for two marker endings that open debug
 * dialogs: one edits an address and opens it as a web page, the other opens a feedback screen or
 * toggles debug logging.
 */
package com.elveza.emlive.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.presenter.impl.SearchUserPresenter;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.view.animation.SearchItemAnimator;
import com.elveza.emlive.view.activity.InFeedBackActivity;
import com.elveza.emlive.view.adapter.UserListAdapter;
import com.elveza.emlive.view.contract.SearchUserView;
import com.elveza.emlive.view.component.SearchViewLayout;
import com.elveza.emlive.view.component.recyclerview.LoadingFooter;
import com.elveza.emlive.view.component.recyclerview.RecyclerViewStateUtils;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户页面
 */

public class SearchUserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, SearchUserView, SearchViewLayout.OnButtonClickListener {

  private static final String TAG = SearchUserFragment.class.getSimpleName();

  private SearchUserPresenter presenter;
  private ViewGroup searchViewContainer;
  private SearchViewLayout searchViewLayout;
  private UserListAdapter adapter;
  private RecyclerView recyclerView;
  private SwipeRefreshLayout refreshLayout;
  private TextView emptyText;
  private ImageView emptyImage;
  private View progressLayout;
  /**
   * Wraps the list and its refresh layout; it is hidden during a button search and shown again by
   * each result callback.
   */
  private View resultLayout;
  /**
   * Set by both onSearchTextChannged and onSearchClick before searching; search() itself does not
   * set it.
   */
  private String keyword;
  /**
   * Delay in milliseconds before each load-more request.
   */
  private int searchDelay = 1000;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    presenter = new SearchUserPresenter(this);
    View view = inflater.inflate(R.layout.fragment_search_user, container, false);
    // initViews must come first, because initListeners and initAdapter use the views it finds.
    initViews(view);
    initListeners();
    if (savedInstanceState == null) {
      searchViewLayout.show();
    }
    return view;
  }

  private void initViews(View view) {
    resultLayout = view.findViewById(R.id.search_result_layout);
    recyclerView = (RecyclerView) resultLayout.findViewById(R.id.search_result_list);
    refreshLayout = (SwipeRefreshLayout) resultLayout.findViewById(R.id.swipe_refresh_layout_list);
    progressLayout = view.findViewById(R.id.progress_layout);
    searchViewContainer = (ViewGroup) view.findViewById(R.id.search_view_layout);
  }

  public void initListeners() {
    refreshLayout.setColorSchemeResources(R.color.haitun_blue);
    refreshLayout.setOnRefreshListener(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemAnimator(new SearchItemAnimator());
    // Hides the keyboard on any list touch; returning false leaves scrolling and item clicks
    // working.
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        return false;
      }
    });
    searchViewLayout = new SearchViewLayout(getContext(), R.string.search_user_tip);
    searchViewLayout.setOnButtonClickListener(this);
    searchViewContainer.addView(searchViewLayout);
    initAdapter();
  }

  private void initAdapter() {
    adapter = new UserListAdapter(getContext() , R.layout.item_user_relationship, new ArrayList<>());
    adapter.a(this);
    // The 50 matches the page size passed to RecyclerViewStateUtils in onUsersLoaded.
    adapter.a(50, true);
    adapter.a(LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
    initEmptyView();
    recyclerView.setAdapter(adapter);
  }

  private void initEmptyView() {
    adapter.d(LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
    emptyText = (TextView) adapter.e().findViewById(R.id.tv_empty);
    emptyImage = (ImageView) adapter.e().findViewById(R.id.img_empty);
  }

  private void showEmptyView(String emptyMsg, int emptyResId) {
    emptyText.setText(emptyMsg);
    emptyImage.setImageResource(emptyResId);
    emptyText.setVisibility(View.VISIBLE);
    emptyImage.setVisibility(View.VISIBLE);
  }

  private void hideEmptyView() {
    emptyText.setVisibility(View.GONE);
    emptyImage.setVisibility(View.GONE);
  }

  private void search(String s) {
    // The lowercase copy is used only for the command check; the presenter gets the text as typed.
    String t = s.toLowerCase();
    // Empty text clears and hides the list without a request, and handleCommand then does nothing
    // because the text is empty.
    if (s.length() == 0) {
      adapter.i();
      adapter.a(new ArrayList<>());
      recyclerView.setVisibility(View.GONE);
    } else {
      adapter.c((View) null);
      recyclerView.setAdapter(adapter);
      presenter.search(s);
    }
    handleCommand(t);
  }

  @Override
  public void onUsersLoaded(List<UserSimple> userSimples, String emptyMsg) {
    progressLayout.setVisibility(View.GONE);
    resultLayout.setVisibility(View.VISIBLE);
    refreshLayout.setRefreshing(false);
    // On an empty first page the list stays visible because the empty view is part of the adapter.
    // On an empty later page the footer is set to TheEnd, the end footer is added, and the list
    // scrolls to its last row.
    if (presenter.isFirstPage()) {
      if (userSimples != null && userSimples.size() > 0) {
        recyclerView.setVisibility(View.VISIBLE);
        hideEmptyView();
        adapter.c(userSimples);
        adapter.a(userSimples);
        adapter.a(50, true);
      } else {
        recyclerView.setVisibility(View.VISIBLE);
        adapter.a(new ArrayList<>());
        showEmptyView(emptyMsg, R.drawable.img_content_default);
      }
    } else {
      if (userSimples != null && userSimples.size() > 0) {
        adapter.a(userSimples, true);
      } else {
        RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 50, LoadingFooter.State.TheEnd, null);
        adapter.b(false);
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
        adapter.c(footerView);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        recyclerView.invalidate();
      }
    }
  }

  @Override
  public void onNetworkError() {
    progressLayout.setVisibility(View.GONE);
    resultLayout.setVisibility(View.VISIBLE);
    refreshLayout.setRefreshing(false);
    // A retry footer is added when the adapter has no empty view or has more items than
    // adapter.b() + 1 + adapter.c(); otherwise the network-error empty view is shown.
    if (adapter.e() == null || adapter.getItemCount() > adapter.b() + 1 + adapter.c()) {
      adapter.b(false);
      View footerView = getActivity().getLayoutInflater().inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
      footerView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The retry asks for more results only when a keyword exists, using the keyword current
          // at tap time.
          if (!TextUtils.isEmpty(keyword)) {
            adapter.c((View) null);
            presenter.loadMore(keyword);
          }
        }
      });
      adapter.c(footerView);
    } else {
      recyclerView.setVisibility(View.VISIBLE);
      showEmptyView(getString(R.string.no_network_tip), R.drawable.img_signal_default);
    }

    // The adapter is re-attached and scrolled to the end only after a later-page failure.
    if (!presenter.isFirstPage() && adapter.getItemCount() > adapter.b() + adapter.c()) {
      recyclerView.setAdapter(adapter);
      recyclerView.scrollToPosition(adapter.getItemCount() - 1);
      recyclerView.invalidate();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter.destroy();
    if (adapter != null) {
      adapter.j();
    }
  }

  /**
   * 下拉刷新时回调
   */
  @Override
  public void onRefresh() {
    // A null keyword only stops the spinner; an empty one also shows a toast; any other text
    // searches again.
    if (keyword == null) {
      refreshLayout.setRefreshing(false);
    } else if (!keyword.isEmpty()) {
      presenter.search(keyword);
    } else {
      refreshLayout.setRefreshing(false);
      ToastUtil.show(R.string.search_null_input);
    }
  }

  private void showDebugDialog() {
    // The log label reflects LogUtil's state when the dialog is built. Item 0 opens
    // InFeedBackActivity, and item 1 flips logging and confirms the change with a toast.
    CharSequence[] strings = {"进入测试问题反馈", "打开/关闭调试日志,当前(" + (LogUtil.isOpenLog() ? "已打开" : "已关闭") + ")"};
    AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(strings, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
          case 0:
            Intent intent = new Intent();
            intent.setClass(getActivity(), InFeedBackActivity.class);
            startActivity(intent);
            break;

          case 1:
            if (LogUtil.isOpenLog()) {
              LogUtil.closeLogAndWrite();
              ToastUtil.show("调试日志已关闭");
            } else {
              LogUtil.openLogAndWrite();
              ToastUtil.show("调试日志已打开");
            }
            break;

          default:
            break;
        }
      }
    }).create();
    dialog.show();
  }

  private void showEditDialog(String text) {
    AlertDialog.Builder editDialog = new AlertDialog.Builder(getActivity());
    LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_edit, null);
    editDialog.setView(linearLayout);
    final EditText edit = (EditText) linearLayout.findViewById(R.id.edit_content);
    // The field starts with a fixed address; "是" opens whatever non-empty text remains as a web
    // page, and "否" cancels.
    edit.setText("http://live.example/Public/demo/test.html");
    editDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        String edText = edit.getText().toString();
        if (StringUtil.isNotEmpty(edText)) {
          IntentRouter.openWebPage(getActivity(), edText);
        }
      }
    });
    editDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
      }
    });
    editDialog.show();
  }

  // Hidden debug entries triggered by special search text
  private void handleCommand(String s) {
    if (StringUtil.isNotEmpty(s)) {
      // Lowercasing means "abcPPPPPP" also opens the edit dialog. The other marker is six
      // full-width exclamation marks. Since every text change reaches this check, a dialog opens
      // as soon as the typed text ends with a marker.
      if (s.toLowerCase().endsWith("pppppp")) {
        showEditDialog(s);
      } else if (s.endsWith("！！！！！！")) {
        showDebugDialog();
      }
    }
  }

  // Loads the next page of search results
  @Override
  public void onLoadMoreRequested() {
    // Each request is posted searchDelay (1000) ms later and uses keyword as it stands when the
    // delay ends.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        presenter.loadMore(keyword);
      }
    }, searchDelay);
  }

  @Override
  public void onCancelClick() {
    getActivity().finish();
  }

  @Override
  public void onSearchClick(String content) {
    // keyword is set at once so refresh and retry can use it before the delayed search runs. This
    // path does not call handleCommand.
    keyword = content;
    resultLayout.setVisibility(View.GONE);
    progressLayout.setVisibility(View.VISIBLE);
    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        adapter.i();
        // Runs 500 ms after the tap, and progressLayout stays visible until a result callback
        // hides it.
        presenter.search(content);
      }
    }, 500);
  }

  @Override
  public void onSearchTextChannged(String content) {
    // Set before search() so refresh, load-more and retry use the newest text.
    this.keyword = content;
    search(content);
  }

}
