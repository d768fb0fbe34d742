/*
 * Runs a stock search screen where text from a SearchViewLayout goes through search(), which
 * either reloads the default stocks or asks SearchStockPresenter for matches with the value 50.
 * The presenter answers through onStocksLoaded, onMoreStocksLoaded, onStocksError and
 * onNetworkError, which fill the StockAdapter list or show the empty view built into it. When
 * created with searchForLive true, a header row and a bottom bar are shown. Selecting a stock
 * there stores it in StockSelectionManager and flies a StockConnectedView bubble to the video
 * icon, and the count updates when the bubble ends. keyword keeps the last search text for
 * pull-to-refresh, load-more and the retry footer.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.manager.StockSelectionManager;
import com.elveza.emlive.presenter.impl.SearchStockPresenter;
import com.elveza.emlive.sdk.stock.StockListener;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.emlive.view.animation.ShakeInterpolator;
import com.elveza.emlive.view.animation.SearchItemAnimator;
import com.elveza.emlive.view.adapter.StockAdapter;
import com.elveza.emlive.view.contract.SearchStockView;
import com.elveza.emlive.view.component.SearchViewLayout;
import com.elveza.emlive.view.component.stock.StockConnectedView;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索股票
 */

public class SearchStockFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, StockListener, SearchStockView, SearchViewLayout.OnButtonClickListener, StockConnectedView.BubbleViewListener {

  private static final String TAG = SearchStockFragment.class.getSimpleName();

  /**
   * Created in onCreateView after the views and adapter exist; onDestroy destroys it only when it
   * is non-null.
   */
  private SearchStockPresenter presenter;

  /**
   * Inflated only when searchForLive is true, so it stays null otherwise; search() passes it back
   * to the adapter only in that mode.
   */
  private View headerView;

  /**
   * Shown only in live mode; its click handler does nothing while no stock is selected.
   */
  private View bottomView;
  private TextView stockCountText;
  private ImageView videoImage;

  private ViewGroup searchViewContainer;
  /**
   * Holds the bubbles that are still animating; each one removes itself in onEndListener, and
   * onDestroy clears any that are left.
   */
  private ViewGroup bubbleContainer;

  private SearchViewLayout searchViewLayout;

  private StockAdapter adapter;

  private RecyclerView recyclerView;

  private SwipeRefreshLayout refreshLayout;

  private TextView emptyText;

  private ImageView emptyImage;

  private View progressLayout;

  /**
   * Null until the first search() call and an empty string after the text is cleared; onRefresh
   * treats these two cases differently.
   */
  private String keyword;

  /**
   * Read from the arguments in onCreateView before initViews, because initViews, initHeaderView
   * and search() all branch on it.
   */
  private boolean searchForLive;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    LayoutInflater configInflater = LayoutInflater.from(getContext());
    View view = configInflater.inflate(R.layout.fragment_search_stock, container, false);
    Bundle bundle = getArguments();
    // Uses the same key that newInstance writes, so the two must change together.
    searchForLive = bundle.getBoolean("search_for_live");
    // The order matters: initRecycler wires listeners on views found by initViews, and its header
    // setup calls refreshVideoButton, which needs videoImage, bottomView and stockCountText.
    initViews(view);
    initRecycler();
    presenter = new SearchStockPresenter(this);
    // The search view is shown only on a fresh creation, not when the fragment is restored from
    // saved state.
    if (savedInstanceState == null) {
      searchViewLayout.show();
    }
    sessionData.setSessionOrder("page.ht");
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // In live mode every resume reloads the default stocks after 300 ms with the spinner on, and
    // syncs the bottom bar with the current StockSelectionManager count.
    if (searchForLive) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          presenter.loadDefaultStocks();
          refreshLayout.setRefreshing(true);
        }
      }, 300L);

      refreshVideoButton();
    }
    MobclickAgent.a("page_ht");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.b("page_ht");
  }

  /**
   * Stores the flag under the key that onCreateView reads.
   */
  public static SearchStockFragment newInstance(boolean searchForLive) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("search_for_live", searchForLive);
    SearchStockFragment fragment = new SearchStockFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  private void initViews(View view) {
    bubbleContainer = (ViewGroup) view.findViewById(R.id.stock_bubble_view);
    videoImage = (ImageView) view.findViewById(R.id.stock_video);
    recyclerView = (RecyclerView) view.findViewById(R.id.search_result_list);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.search_result_swipe);
    progressLayout = view.findViewById(R.id.progress_layout);
    searchViewContainer = (ViewGroup) view.findViewById(R.id.search_view_layout);
    stockCountText = (TextView) view.findViewById(R.id.search_stock_count);
    bottomView = view.findViewById(R.id.stock_bottom);
    if (searchForLive == true) {
      bottomView.setVisibility(View.VISIBLE);
    } else {
      bottomView.setVisibility(View.GONE);
    }
  }

  private void initRecycler() {
    refreshLayout.setColorSchemeResources(R.color.haitun_blue);
    refreshLayout.setOnRefreshListener(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemAnimator(new SearchItemAnimator());
    // Hides the soft keyboard on any touch of the list; returning false leaves the event
    // unconsumed, so scrolling and item clicks still work.
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        return false;
      }
    });
    bottomView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With 0 selected stocks a tap does nothing; otherwise it opens the stock live screen and
        // finishes this activity.
        if (StockSelectionManager.getSelectedCount() > 0) {
          IntentRouter.openStockLive(getContext());
          EventTracker.getInstance().track("ht.glsl");
          getActivity().finish();
        }
      }
    });
    // The search view is built in code, and this fragment receives its cancel, search and
    // text-change callbacks.
    searchViewLayout = new SearchViewLayout(getContext(), R.string.search_stock_hint);
    searchViewLayout.setOnButtonClickListener(this);
    searchViewContainer.addView(searchViewLayout);
    searchViewLayout.setCancelTextView(R.string.close_search);
    // Runs last because the header setup inside it calls refreshVideoButton on views set up
    // earlier.
    initAdapter();
  }

  private void initAdapter() {
    adapter = new StockAdapter(getContext(), R.layout.item_stock, new ArrayList<>());
    // The 50 here is the same value passed to presenter.search and presenter.loadMore.
    adapter.a(50, true);
    adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
    adapter.a(LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
    initEmptyView();
    initHeaderView();
    // The empty view and the header are handed to the adapter before it is attached to the list.
    recyclerView.setAdapter(adapter);
    adapter.c(searchForLive);
    adapter.setStockListener((StockListener) this);
  }

  private void initEmptyView() {
    adapter.d(LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
    // emptyText and emptyImage live inside the inflated view_empty_base layout, so showEmptyView
    // and hideEmptyView change that layout.
    emptyText = (TextView) adapter.e().findViewById(R.id.tv_empty);
    emptyImage = (ImageView) adapter.e().findViewById(R.id.img_empty);
  }

  private void initHeaderView() {
    if (searchForLive == true) {
      headerView = LayoutInflater.from(getActivity()).inflate(R.layout.partial_search_stock_header, (ViewGroup) recyclerView.getParent(), false);
      adapter.b(headerView);
      refreshVideoButton();
    }
  }

  /**
   * With 0 selected it shows the disabled icon and a gray bar, and hides the count with INVISIBLE
   * so it keeps its space; with 3 selected it shows "3", the enabled icon and a blue bar.
   */
  private void refreshVideoButton() {
    int count = StockSelectionManager.getSelectedCount();
    if (count == 0) {
      videoImage.setImageResource(R.drawable.icon_stock_video_disable);
      bottomView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_9));
      stockCountText.setVisibility(View.INVISIBLE);
    } else {
      stockCountText.setVisibility(View.VISIBLE);
      stockCountText.setText(String.valueOf(count));
      videoImage.setImageResource(R.drawable.icon_stock_video_enable);
      bottomView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
    }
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

  /**
   * keyword is updated first so later refresh and load-more calls reuse this text. Empty text in
   * live mode reloads the defaults and restores the header; outside live mode it empties and hides
   * the list. Non-empty text runs a new presenter search and records a tracking event.
   */
  private void search(CharSequence s) {
    keyword = s.toString();
    if (s.toString().length() == 0) {
      adapter.f();
      if (searchForLive == true) {
        presenter.loadDefaultStocks();
        adapter.b(headerView);
      } else {
        adapter.b((View) null);
        adapter.a(new ArrayList<>());
        recyclerView.setVisibility(View.GONE);
      }
    } else {
      adapter.c(null);
      recyclerView.setAdapter(adapter);
      presenter.search(s.toString(), 50);
      EventTracker.getInstance().track("ht.ssgg");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    bubbleContainer.removeAllViews();
    if(presenter != null) {
      presenter.destroy();
    }
  }

  /**
   * 下拉刷新时回调
   */
  @Override
  public void onRefresh() {
    // A null keyword only stops the spinner; an empty one also shows a toast; for example "abc"
    // searches again, and the result callbacks stop the spinner.
    if(keyword == null) {
      refreshLayout.setRefreshing(false);
    } else if (!keyword.isEmpty()) {
      presenter.search(keyword, 50);
    } else {
      refreshLayout.setRefreshing(false);
      ToastUtil.show(R.string.search_null_input);
    }
  }

  /**
   * item点击时回调
   */
  @Override
  public void onStockClick(StockEntity stockEntity) {
    IntentRouter.openStockDetail(getContext() , stockEntity.getStockId() , true);
    EventTracker.getInstance().track("gght.lbdj");
  }

  @Override
  public void onStockSelectChanged(boolean selected, StockEntity stockEntity, int lastX, int lastY) {
    // Adding a stock starts the bubble, and the count is refreshed only when the bubble ends in
    // onEndListener; removing a stock refreshes the count at once.
    if (selected) {
      StockSelectionManager.addStock(stockEntity);
      showBubble(lastX, lastY);
      EventTracker.getInstance().track("ht.glgg");
    } else {
      StockSelectionManager.removeStock(stockEntity);
      refreshVideoButton();
    }
  }

  /**
   * The bubble ends at the video icon's position in the window.
   */
  private void showBubble(int lastX, int lastY) {
    int[] location = new int[2];
    videoImage.getLocationInWindow(location);
    StockConnectedView connectedView = new StockConnectedView(getContext());
    connectedView.setStartEndPoint(lastX, lastY, location[0], location[1]);
    connectedView.setBubbleViewListener(this);
    connectedView.start();
    bubbleContainer.addView(connectedView);
  }

  @Override
  public void onCancelClick() {
    getActivity().finish();
  }

  @Override
  public void onSearchClick(String content) {
    // The search button and every text change both go through search().
    search(content);
  }

  @Override
  public void onSearchTextChannged(String content) {
    search(content);
  }

  @Override
  public void onStocksLoaded(List<StockEntity> stockEntityList, String emptyMsg) {
    progressLayout.setVisibility(View.GONE);
    adapter.b((View) null);
    refreshLayout.setRefreshing(false);
    adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
    // On the first page, results replace the list, and an empty result shows the presenter's
    // emptyMsg. On a later page, an empty result adds the end footer, re-attaches the adapter and
    // scrolls to the last row, for example position 50 when there are 51 items.
    if (presenter.isFirstPage()) {
      if (stockEntityList != null && stockEntityList.size() > 0) {
        recyclerView.setVisibility(View.VISIBLE);
        hideEmptyView();
        adapter.a(stockEntityList);
        adapter.a(50, true);
      } else {
        adapter.a(new ArrayList<>());
        showEmptyView(emptyMsg, R.drawable.img_content_default);
      }
    } else {
      if (stockEntityList != null && stockEntityList.size() > 0) {
        adapter.a(stockEntityList, true);
      } else {
        adapter.b(false);
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
        adapter.c(footerView);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        recyclerView.invalidate();
      }
    }
  }

  @Override
  public void onStocksError(String error) {
    refreshLayout.setRefreshing(false);
    ToastUtil.show(error);
  }

  @Override
  public void onMoreStocksLoaded(List<StockEntity> stockEntityList, String emptyMsg, boolean hasMore) {
    // Unlike onStocksLoaded, this handler does not check presenter.isFirstPage().
    progressLayout.setVisibility(View.GONE);
    refreshLayout.setRefreshing(false);
    if (stockEntityList != null && stockEntityList.size() > 0) {
      recyclerView.setVisibility(View.VISIBLE);
      hideEmptyView();
      adapter.a(stockEntityList);
    } else {
      adapter.a(new ArrayList<>());
      showEmptyView(emptyMsg, R.drawable.img_content_default);
    }
  }

  @Override
  public void onLoadMoreError(String error) {
    // Only stops the refresh spinner; no message is shown.
    refreshLayout.setRefreshing(false);
  }

  @Override
  public void onNetworkError() {
    refreshLayout.setRefreshing(false);
    ToastUtil.showNetworkError();
    // On the first page the whole list becomes the network-error empty view. On later pages a
    // retry footer is added, and tapping it asks the presenter for the next page with the current
    // keyword.
    if (presenter.isFirstPage()) {
      refreshLayout.setRefreshing(false);
      showEmptyView(getString(R.string.network_error), R.drawable.img_signal_default);
    } else {
      adapter.b(false);
      View footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
      footerView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          adapter.c(null);
          presenter.loadMore(keyword, 50);
        }
      });

      adapter.c(footerView);
    }

    // The adapter is re-attached and scrolled to the end only after a later-page failure, and only
    // when its item count is greater than adapter.b() + adapter.c().
    if (!presenter.isFirstPage() && adapter.getItemCount() > adapter.b() + adapter.c()) {
      recyclerView.setAdapter(adapter);
      recyclerView.scrollToPosition(adapter.getItemCount() - 1);
      recyclerView.invalidate();
    }
  }

  /**
   * Runs when a bubble reaches the icon: the icon pulses, the count updates and the finished
   * bubble is removed.
   */
  @Override
  public void onEndListener(StockConnectedView view) {
    playVideoAnimation();
    refreshVideoButton();
    bubbleContainer.removeView(view);
  }

  private void playVideoAnimation() {
    ScaleAnimation hearAnimation =
        (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_stock_video);
    hearAnimation.setDuration(400);
    // setFillAfter keeps the animation's final frame on the icon after the 400 ms run.
    hearAnimation.setFillAfter(true);
    hearAnimation.setInterpolator(new ShakeInterpolator(2, 0.3f));
    videoImage.startAnimation(hearAnimation);
  }

  // Loads the next page of search results
  @Override
  public void onLoadMoreRequested() {
    // Reuses the last search keyword and the same 50 as the first search.
    presenter.loadMore(keyword, 50);
  }

}
