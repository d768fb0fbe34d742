/*
 * Shows the user's blacklist in pages of 20 with pull-to-refresh and load-more.
 * BlackListPresenterImpl does the loading and reports through the OtherSettingView callbacks, and
 * AdapterHelper binds each page into a BlackListAdapter. The first page is fetched again on every
 * onResume; manual refreshes are skipped while the presenter reports that a load is running.
 */
package com.elveza.emlive.user.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.impl.BlackListPresenterImpl;
import com.elveza.emlive.user.view.OtherSettingView;
import com.elveza.emlive.user.view.adapter.BlackListAdapter;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BlackManagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener, OtherSettingView {
  private static final String TAG = BlackManagerFragment.class.getSimpleName();
  protected SwipeRefreshLayout swipeRefreshLayout;
  /**
   * The same page size is used for requests and for AdapterHelper.bindListData.
   */
  private final int pageSize = 20;
  private RecyclerView recyclerView;
  private BlackListAdapter adapter;
  private BlackListPresenterImpl presenter;
  private List<UserSimple> users;

  public BlackManagerFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_black, container, false);
    bindViews(view);
    init();
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each resume, including the first one after onCreateView, reloads the first page 100 ms
    // later, and does not check isLoading as onRefresh does.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        swipeRefreshLayout.setRefreshing(true);
        presenter.loadBlackList(pageSize);
      }
    }, 100);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter.destroy();
  }

  @Override
  public void showUsers(List<UserSimple> users, String retTip) {
    // Keeps the reference to the latest page delivered.
    this.users = users;
    swipeRefreshLayout.setRefreshing(false);
    AdapterHelper.bindListData(presenter.isRefresh(), users, pageSize, adapter, retTip, R.drawable.img_content_default, false, null, null, null);
  }


  @Override
  public void onLoadFailed(String errorMessage) {
    // The message is dropped; the result is the same as showLoadError.
    showLoadError();
  }

  @Override
  public void showLoadError() {
    swipeRefreshLayout.setRefreshing(false);
    // The error is shown inside the list and also as a toast.
    AdapterHelper.showLoadError(adapter, presenter.isRefresh(), getString(R.string.network_error), R.drawable.img_signal_default);
    ToastUtil.showNetworkErrorToast();
  }

  @Override
  public void onEmpty(String msg) {

  }

  @Override
  public void onRefreshFailed(String errorMessage) {
    adapter.o();
    // The retry goes through onRefresh, so it only sends a request if the presenter no longer
    // reports a load in progress.
    onRefresh();
    ToastUtil.show(errorMessage);
  }

  @Override
  public void onError(String errorMessage) {
    LogUtil.e(TAG, errorMessage);
    ToastUtil.show(errorMessage);
  }

  @Override
  public void onRequestError(String errorMessage) {
    adapter.o();
    LogUtil.e(TAG, errorMessage);
    ToastUtil.show(errorMessage);
  }

  @Override
  public void showNetworkToast() {
    ToastUtil.show(R.string.network_error);
  }

  @Override
  public void onLoadMoreFailed() {
    adapter.o();
    ToastUtil.show(R.string.network_error);
  }

  @Override
  public void onWarning(String msg) {

  }

  @Override
  public void onRefresh() {
    // Refresh can also come from the load-more callback, so a missing presenter or a running load
    // makes it do nothing.
    if (presenter != null && !presenter.isLoading()) {
      swipeRefreshLayout.setRefreshing(true);
      presenter.loadBlackList(pageSize);
    }
  }

  @Override
  public void onLoadMoreRequested() {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        presenter.loadMoreBlackList(pageSize);
      }
    }, getResources().getInteger(R.integer.load_more_delay));
  }

  private void bindViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recycle_black);
    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.black_swipe_refresh_layout);
  }

  private void init() {
    // users is created before the adapter, which gets it as its starting data.
    users = new ArrayList<>();
    presenter = new BlackListPresenterImpl(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
    swipeRefreshLayout.setOnRefreshListener(this);

    initAdapter();
  }

  private void initAdapter() {
    adapter = new BlackListAdapter(getContext(), R.layout.item_user_relationship, users);
    adapter.a(this);
    adapter.c(pageSize);
    adapter.a(new DefaultLoadMoreView());
    initLoadMore();
    recyclerView.setAdapter(adapter);
  }

  private void initLoadMore() {
    // The callback routes to onRefresh, which brings its isLoading guard.
    AdapterHelper.setupLoadMore(adapter, getContext(), recyclerView, new AdapterHelper.ListRefreshCallback() {
      @Override
      public void OnRefresh() {
        onRefresh();
      }
    });
  }
}
