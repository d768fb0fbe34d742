/*
 * Lets the user search stocks through a SearchBar and hands the result back to the calling
 * activity. Typing or submitting runs search, which asks StockPresenterImpl for matches 50 at a
 * time; results come back through showStockList, showStockListPage, showEmptyMessage, showToast or
 * hideLoading. The "search_for_live" argument puts the adapter in edit mode and adds a header and
 * a bottom bar. In that mode, adding a stock stores it in ConnectedStockCache and flies a bubble
 * to the video icon, whose count refreshes when the bubble ends, and the bar opens the
 * connected-stock screen. onStockLoaded returns the stock with result code 101 and closes the
 * activity.
 */
package com.elveza.moduleme.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.elveza.emlive.sdk.stock.StockCallback;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.live.ui.SearchBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.anim.CustomItemAnimator;
import com.elveza.live.ui.anim.ElasticInterpolator;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.ConnectedStockCache;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.TagUtil;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.StockPresenterImpl;
import com.elveza.moduleme.view.StockListView;
import com.elveza.moduleme.view.adapter.StockSelectAdapter;
import com.elveza.moduleme.widget.stock.StockConnectedView;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as the refresh, load-more, stock, search bar, list view and bubble listener,
 * so every callback shares the fields below.
 */
public class SearchStockFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        StockCallback,
        SearchBar.SearchActionListener,
        StockListView, StockConnectedView.BubbleViewListener {
    private static final String TAG = SearchStockFragment.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView resultList;
    private View progressLayout;
    private ViewGroup searchViewLayout;

    /**
     * Stays null until the first search; onRefresh tells null (nothing searched), empty (cleared
     * text) and non-empty apart.
     */
    private String keyword;
    private TextView emptyText;
    private ImageView emptyImage;
    private View headerView;
    private SearchBar searchView;
    private StockPresenterImpl presenter;
    private StockSelectAdapter stockAdapter;
    /**
     * Read from the arguments in onCreateView before initViews and setupHeader, both of which
     * branch on it.
     */
    private boolean searchForLive;
    private ViewGroup bubbleContainer;
    private ImageView videoIcon;
    private TextView stockCountText;
    private View bottomBar;
    /**
     * Kept for LoadMoreEmptyHelper.addEndFooter in showStockListPage.
     */
    private LayoutInflater inflater;
    /**
     * The true default is always overwritten from the arguments in onCreateView.
     */
    private boolean revealAnim = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_search_stock, container, false);
        // getArguments() is used without a null check, so callers must supply both keys; a missing
        // boolean reads as false.
        searchForLive = getArguments().getBoolean("search_for_live");
        revealAnim = getArguments().getBoolean("search_with_reveal_anim");

        initViews(view);
        setupViews();
        // Created after setupViews, which never touches the presenter; search bar callbacks that
        // call search can only arrive after this point.
        presenter = new StockPresenterImpl(this);

        // The bar is shown, with the reveal animation if requested, only on a fresh creation and
        // not when state is being restored.
        if (savedInstanceState == null) {
            searchView.showSearchBar(revealAnim);
        }
        sessionData.setSessionOrder("page.ht");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In live mode each resume reloads the default stocks after 600 ms with the spinner on,
        // and refreshes the connected count in case the cache changed while paused.
        if (this.searchForLive) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadDefaultStocks();
                    refreshLayout.setRefreshing(true);
                }
            }, 600);
            updateVideoCount();
        }
        // Paired with onPageEnd in onPause so the page is counted only while visible.
        MobclickAgent.onPageStart("page_ht");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_ht");
    }

    private void initViews(View view) {
        resultList = (RecyclerView) view.findViewById(R.id.search_result_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.search_result_swipe);
        progressLayout = view.findViewById(R.id.progress_layout);
        searchViewLayout = (ViewGroup) view.findViewById(R.id.search_view_layout);
        bubbleContainer = (ViewGroup) view.findViewById(R.id.stock_bubble_view);
        videoIcon = (ImageView) view.findViewById(R.id.stock_video);
        stockCountText = (TextView) view.findViewById(R.id.search_stock_count);
        bottomBar = view.findViewById(R.id.stock_bottom);
        // The bar is only for live mode, where stocks can be connected.
        if (searchForLive) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setHasFixedSize(true);
        resultList.setItemAnimator(new CustomItemAnimator());
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar does nothing while no stock is connected; otherwise it opens the
                // connected-stock screen, records the click and finishes this activity.
                if (ConnectedStockCache.getConnectedStockCount() > 0) {
                    AppNavigator.openConnectedStock(getContext());
                    StatisticsManager.getInstance().putButtonData("ht.glsl");
                    getActivity().finish();
                }
            }
        });

        // The SearchBar is built in code and added to the layout; this fragment receives its
        // onSearch, onTextChanged, onBackClick and onCancelClick.
        searchView = new SearchBar(getContext(), R.string.search_stock_hint);
        searchView.setOnButtonClickListener(this);
        searchViewLayout.addView(searchView);
        searchView.setCancelTextView(R.string.close_search);

        setupAdapter();
    }

    private void setupAdapter() {
        stockAdapter = new StockSelectAdapter(getContext(), R.layout.item_stock, new ArrayList<StockEntity>());
        // 50 is the page size. The same value goes to FooterLoadMoreView, loadStocks,
        // refreshStocks, setListDataOrDefault and the size check in showStockListPage.
        stockAdapter.setAutoLoadMoreSize(50);
        stockAdapter.setOnLoadMoreListener(this);
        stockAdapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(stockAdapter, 50));
        setupEmptyView();
        setupHeader();
        resultList.setAdapter(stockAdapter);
        stockAdapter.setEditMode(searchForLive);
        stockAdapter.setListener(this);
    }

    private void setupEmptyView() {
        // Inflated against the list's parent for layout params but not attached there; the adapter
        // owns it, and its text and image are cached for showEmpty and hideEmpty.
        stockAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_base, (ViewGroup) this.resultList.getParent(), false));
        emptyText = (TextView) stockAdapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) stockAdapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void setupHeader() {
        if (searchForLive) {
            // Only live mode gets a header, so headerView stays null otherwise; search touches it
            // only on the live branch.
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.partial_search_stock_header, (ViewGroup) this.resultList.getParent(), false);
            stockAdapter.addHeaderView(headerView);
            updateVideoCount();
        }
    }

    private void updateVideoCount() {
        // A count of 0 shows the disabled icon on a gray bar with the number hidden; any other
        // count shows the number and the enabled icon on a blue bar. After one stock is added and
        // its bubble ends, the bar reads 1.
        int connectCount = ConnectedStockCache.getConnectedStockCount();
        if (connectCount == 0) {
            videoIcon.setImageResource(R.drawable.icon_stock_video_disable);
            bottomBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_9));
            stockCountText.setVisibility(View.INVISIBLE);
        } else {
            stockCountText.setVisibility(View.VISIBLE);
            stockCountText.setText(String.valueOf(connectCount));
            videoIcon.setImageResource(R.drawable.icon_stock_video_enable);
            bottomBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
        }
    }

    private void showEmpty(String msg, int resId) {
        emptyText.setText(msg);
        emptyImage.setImageResource(resId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    /**
     * Runs on every text change and on submit. Empty text in live mode reloads the defaults and
     * re-adds the header when showStockList removed it (its parent is then null); outside live
     * mode the list is cleared and hidden. Non-empty text starts the spinner, drops any end footer
     * left by showStockListPage and asks for the first 50 matches.
     */
    private void search(CharSequence s) {
        keyword = s.toString();
        if (s.toString().length() == 0) {
            if (searchForLive) {
                presenter.loadDefaultStocks();
                if (headerView.getParent() == null) {
                    stockAdapter.addHeaderView(headerView);
                }
            } else {
                stockAdapter.removeAllHeaderView();
                stockAdapter.setNewData(new ArrayList<StockEntity>());
                resultList.setVisibility(View.GONE);
            }
        } else {

            refreshLayout.setRefreshing(true);
            stockAdapter.removeAllFooterView();
            resultList.setAdapter(stockAdapter);
            presenter.loadStocks(s.toString(), 50);
            StatisticsManager.getInstance().putButtonData("ht.ssgg");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears bubbles still in flight and unregisters the presenter; the null check covers a
        // fragment destroyed before onCreateView created it.
        bubbleContainer.removeAllViews();
        if (presenter != null) {
            presenter.unregisterEvents();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh needs a keyword: a null keyword just stops the spinner, and an empty one also
        // shows a toast asking for input.
        if (keyword == null) {
            refreshLayout.setRefreshing(false);
        } else if (!keyword.isEmpty()) {
            refreshLayout.setRefreshing(true);
            presenter.loadStocks(keyword, 50);
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtil.show(R.string.search_null_input);
        }
    }

    @Override
    public void onStockLoaded(StockEntity stockEntity) {
        Intent intent = new Intent();
        // The name and code are wrapped by TagUtil into one tag string under "type_stock_name" for
        // the caller to read.
        intent.putExtra("type_stock_name", TagUtil.wrapStockTag(stockEntity.getChineseName(), stockEntity.getStockCode()));
        getActivity().setResult(101, intent);
        getActivity().finish();
    }

    @Override
    public void onStockUpdated(boolean isAdded, StockEntity stockEntity, int x, int y) {
        // x and y are where the bubble starts. A removal updates the count at once, but an
        // addition waits until the bubble ends in onEndListener.
        if (isAdded) {
            ConnectedStockCache.addConnectedStock(stockEntity);
            showBubble(x, y);
            StatisticsManager.getInstance().putButtonData("ht.glgg");
        } else {
            ConnectedStockCache.removeConnectedStock(stockEntity);
            updateVideoCount();
        }
    }

    private void showBubble(int x, int y) {
        int[] location = new int[2];
        // The icon's window position is the bubble's end point, so it flies from the touched item
        // to the video icon.
        videoIcon.getLocationInWindow(location);
        StockConnectedView bubbleView = new StockConnectedView(getContext());
        bubbleView.setStartEndPoint(x, y, location[0], location[1]);
        bubbleView.setBubbleViewListener(this);
        bubbleView.start();
        bubbleContainer.addView(bubbleView);
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onBackClick() {
        // From Lollipop on, the activity's own back handling runs; on older versions the activity
        // simply finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().onBackPressed();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onSearch(String key) {
        search(key);
    }

    @Override
    public void onTextChanged(String key) {
        search(key);
    }

    @Override
    public void showStockList(List<StockEntity> stocks, String headerText) {
        progressLayout.setVisibility(View.GONE);
        // Removing the header here is why search checks headerView.getParent() before adding it
        // back.
        stockAdapter.removeAllHeaderView();
        refreshLayout.setRefreshing(false);
        // Registered again on each result so paging keeps going for the new keyword.
        stockAdapter.setOnLoadMoreListener(this);
        stockAdapter.setKeyword(keyword);
        resultList.setVisibility(View.VISIBLE);
        LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), stocks, 50, stockAdapter, headerText, R.drawable.img_content_default, false, null, null, null);
    }

    @Override
    public void showEmptyMessage(String message) {
        refreshLayout.setRefreshing(false);
        ToastUtil.show(message);
    }

    @Override
    public void showStockListPage(List<StockEntity> stocks, String headerText, boolean isPlaying) {
        progressLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        resultList.setVisibility(View.VISIBLE);
        // The whole list is shown at once with load-more turned off. An end footer is added only
        // above 50 entries: 51 results get it, 50 do not. The next search removes it through
        // removeAllFooterView.
        if (stocks != null && stocks.size() > 0) {
            hideEmpty();
            stockAdapter.setNewData(stocks);
            stockAdapter.setEnableLoadMore(false);
            if (stocks.size() > 50) {
                LoadMoreEmptyHelper.addEndFooter(stockAdapter, inflater, resultList);
            }
        } else {
            // With no stocks the list is cleared and headerText appears in the adapter's empty
            // view.
            stockAdapter.setNewData(new ArrayList<StockEntity>());
            showEmpty(headerText, R.drawable.img_content_default);
        }
    }

    @Override
    public void showToast(String message) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        resultList.setVisibility(View.VISIBLE);
        // Treated as a network failure: the helper shows the network_error text with the signal
        // image, and a network toast is shown too.
        LoadMoreEmptyHelper.showFailOrEmpty(stockAdapter, presenter.isPlaying(), getString(R.string.network_error), R.drawable.img_signal_default);
        ToastUtil.showNetError();
    }

    @Override
    public void onEndListener(final StockConnectedView view) {
        // After the bubble reaches the icon, the icon bounces and the count is refreshed. Removal
        // is posted rather than done inline, and any failure is logged to BuglyLog instead of
        // thrown.
        playVideoAnimation();
        updateVideoCount();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    bubbleContainer.removeView(view);
                } catch (Exception e) {
                    BuglyLog.e(TAG, e.getMessage());
                }

            }
        });
    }

    private void playVideoAnimation() {
        ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_stock_video);
        animation.setDuration(400);
        // fillAfter keeps the icon at the animation's final scale once it ends.
        animation.setFillAfter(true);
        animation.setInterpolator(new ElasticInterpolator(2, 0.3f));
        videoIcon.startAnimation(animation);
    }

    @Override
    public void onLoadMoreRequested() {
        // The delay comes from a resource; the next 50 matches for the stored keyword are then
        // requested through refreshStocks.
        int delay = getResources().getInteger(R.integer.load_more_delay);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.refreshStocks(keyword, 50);
            }
        }, delay);
    }
}
