/*
 * A search screen for choosing users to add or remove as managers, hosted in a fragment whose
 * cancel button closes the activity. Typed text and the search button feed the keyword to
 * SearchUserPresenter, and its results come back through the SearchResultView callbacks, which
 * fill a UserListAdapter. Row clicks for adding or cancelling go to ManagerPresenter, and its
 * ManagerView callbacks update that row by position. The keyword field is shared by typing,
 * search, pull-to-refresh and load-more, and the current manager IDs must be given through
 * newInstance, where they also set the five-manager limit.
 */
package com.elveza.emlive.user.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.animator.RecyclerItemAnimator;
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.common.widget.SearchViewLayout;
import com.elveza.emlive.home.presenter.impl.SearchUserPresenter;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.ManagerPresenter;
import com.elveza.emlive.user.presenter.impl.ManagerPresenterImpl;
import com.elveza.emlive.user.view.ManagerView;
import com.elveza.emlive.user.view.SearchResultView;
import com.elveza.emlive.user.view.adapter.UserListAdapter;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddManagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
  , BaseQuickAdapter.RequestLoadMoreListener, SearchViewLayout.OnButtonClickListener, UserListAdapter.OnManagerClickListener, ManagerView,
  SearchResultView {

  private static final String TAG = SearchUserFragment.class.getSimpleName();

  private UserListAdapter adapter;
  private ArrayList<String> managerIds = new ArrayList<>();
  private String keyword;

  private SearchUserPresenter searchPresenter;
  private ManagerPresenter userPresenter;

  private int searchDelayMillis = 1000;
  private SwipeRefreshLayout swipeRefreshLayout;
  private RecyclerView recyclerView;
  private View progressLayout;
  private View resultLayout;
  private SearchViewLayout searchViewLayout;
  private ViewGroup searchViewContainer;

  public AddManagerFragment() {}

  /**
   * The list is stored under "manager_ids", which onCreateView reads back with getArguments(), so
   * the fragment needs to be created here.
   */
  public static AddManagerFragment newInstance(ArrayList<String> managerIds) {
    Bundle args = new Bundle();
    args.putStringArrayList("manager_ids", managerIds);
    AddManagerFragment fragment = new AddManagerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Both presenters are created on each view creation and released in onDestroy.
    searchPresenter = new SearchUserPresenter(this);
    userPresenter = new ManagerPresenterImpl(this);
    View view = inflater.inflate(R.layout.fragment_search_user, container, false);
    // This list goes to UserListAdapter in initAdapter, and its size is the limit check in
    // onAddManagerClick.
    managerIds = getArguments().getStringArrayList("manager_ids");
    bindViews(view);
    // init uses the views found by bindViews, so it must run after it.
    init();
    // The search view is shown only on first creation, not when the fragment is restored from
    // saved state.
    if (savedInstanceState == null) {
      searchViewLayout.show(true);
    }
    return view;
  }

  private void bindViews(View view) {
    resultLayout = view.findViewById(R.id.search_result_layout);
    recyclerView = (RecyclerView) resultLayout.findViewById(R.id.search_result_list);
    swipeRefreshLayout = (SwipeRefreshLayout) resultLayout.findViewById(R.id.swipe_refresh_layout_list);
    progressLayout = view.findViewById(R.id.progress_layout);
    searchViewContainer = (ViewGroup) view.findViewById(R.id.search_view_layout);
  }


  public void init() {
    swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
    swipeRefreshLayout.setOnRefreshListener(this);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemAnimator(new RecyclerItemAnimator());
    // Any touch on the list hides the keyboard; returning false lets scrolling and row clicks
    // continue.
    recyclerView.setOnTouchListener(new View.OnTouchListener()  {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        return false;
      }
    });

    searchViewLayout = new SearchViewLayout(getContext(), R.string.search_user_tip);
    searchViewLayout.setOnButtonClickListener(this);
    searchViewContainer.addView(searchViewLayout);

    initAdapter();
  }

  private void initAdapter() {
    // The list starts empty; results arrive later through showSearchResults.
    adapter = new UserListAdapter(getContext(), R.layout.item_user_relationship, new ArrayList<UserSimple>(), managerIds);
    adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
    adapter.setOnManagerClickListener((UserListAdapter.OnManagerClickListener) this);
    adapter.c(50);
    adapter.a(new DefaultLoadMoreView());
    initLoadMore();
    recyclerView.setAdapter(adapter);
  }

  private void initLoadMore() {
    // The callback reruns the search for the current keyword through onRefresh.
    AdapterHelper.setupLoadMore(adapter, getActivity(), recyclerView, new AdapterHelper.ListRefreshCallback() {
      @Override
      public void OnRefresh() {
        onRefresh();
      }
    });
  }

  private void performSearch(String keyword) {
    // Runs on every text change: empty text hides the list, and any other text reattaches the
    // adapter and searches at once, with no delay.
    if (keyword.length() == 0) {
      adapter.o();
      adapter.a(new ArrayList());
      recyclerView.setVisibility(View.GONE);
    } else {
      adapter.m();
      recyclerView.setAdapter(adapter);
      searchPresenter.search(keyword);
    }
  }

  @Override
  public void showSearchResults(List<UserSimple> users, String tip) {
    progressLayout.setVisibility(View.GONE);
    resultLayout.setVisibility(View.VISIBLE);
    swipeRefreshLayout.setRefreshing(false);
    // The stored keyword is handed to the adapter together with the new results.
    adapter.setKeyword(keyword);
    recyclerView.setVisibility(View.VISIBLE);
    // Passes the presenter's refresh flag, a page size of 50 and the tip on to
    // AdapterHelper.bindListData.
    AdapterHelper.bindListData(searchPresenter.isRefresh(), users, 50, adapter, tip, R.drawable.img_content_default, false, null, null, null);
  }

  @Override
  public void showNetworkError() {
    progressLayout.setVisibility(View.GONE);
    resultLayout.setVisibility(View.VISIBLE);
    swipeRefreshLayout.setRefreshing(false);
    recyclerView.setVisibility(View.VISIBLE);
    // The same visibility changes as for results, so the error is shown in the list area and not
    // behind the progress layout.
    AdapterHelper.showNetworkError(adapter, searchPresenter.isRefresh(), getString(R.string.no_network_tip), R.drawable.img_signal_default);
  }

  @Override
  public void showRelatedResults(List<UserSimple> users, String tip) {

  }

  @Override
  public void onLoadStart() {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    searchPresenter.destroy();
    userPresenter.destroy();
  }

  @Override
  public void onRefresh() {
    // null means no search has happened yet, so only the spinner stops; an empty keyword also
    // warns the user; any other keyword runs the search again.
    if (keyword == null) {
      swipeRefreshLayout.setRefreshing(false);
    } else if (!keyword.isEmpty()) {
      searchPresenter.search(keyword);
    } else {
      swipeRefreshLayout.setRefreshing(false);
      ToastUtil.show(R.string.search_null_input);
    }
  }

  @Override
  public void onLoadMoreRequested() {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // keyword is read when the runnable runs, one second after the request, so text typed in
        // that time is what gets loaded.
        searchPresenter.loadMore(keyword);
      }
    }, searchDelayMillis);
  }

  @Override
  public void onCancelClick() {
    // Cancel finishes the whole host activity, not just this fragment.
    getActivity().finish();
  }

  @Override
  public void onSearchClick(final String keyword) {
    // Stored first so that refresh and load-more use the same keyword.
    this.keyword = keyword;
    resultLayout.setVisibility(View.GONE);
    progressLayout.setVisibility(View.VISIBLE);
    InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        adapter.o();
        // This uses the keyword parameter captured 500 ms earlier, not the field, which typing may
        // have changed since.
        searchPresenter.search(keyword);
      }
    }, 500);
  }

  @Override
  public void onSearchTextChannged(String newText) {
    keyword = newText;
    performSearch(newText);
  }

  @Override
  public void onAddManagerClick(String userId, String nickname, int position) {
    // At most five managers can be added.
    if (managerIds.size() < 5) {
      // With four managers the request is sent; with five the else branch shows the limit message
      // and resets the row at position.
      userPresenter.addManager(userId, nickname, position);
    } else {
      ToastUtil.show(R.string.add_manager_arrived_max);
      adapter.resetAddState(position);
    }
  }

  @Override
  public void onCancelManagerClick(String userId, String nickname, int position) {
    // Cancelling has no limit check and goes straight to the presenter.
    userPresenter.cancelManager(userId, nickname, position);
  }

  @Override
  public void onAddManagerSucceed(String userId, int position) {
    // The row at position is updated to show the user as added, then a success toast appears.
    adapter.setManagerAdded(userId,position);
    ToastUtil.show(R.string.add_manager_succeed);
  }

  @Override
  public void onAddManagerFailed(String errorMessage, int position) {
    // The row goes back to its add state and the presenter's error message is shown.
    adapter.resetAddState(position);
    ToastUtil.show(errorMessage);
  }

  @Override
  public void onCancelManagerSucceed(String userId, int position) {
    adapter.setManagerCancelled(userId,position);
    ToastUtil.show(R.string.cancel_manager_succeed);
  }

  @Override
  public void onCancelManagerFailed(String errorMessage, int position) {
    // On failure the row goes back to its cancel state.
    adapter.resetCancelState(position);
    ToastUtil.show(errorMessage);
  }

  @Override
  public void onRemoveManager(int position) {
    // The position is forwarded to the adapter, which removes that manager's row.
    adapter.removeManager(position);
  }

  @Override
  public void showBlackList(List<UserSimple> users) {

  }

  @Override
  public void showMessage(String message) {

  }
}
