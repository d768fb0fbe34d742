/*
 * Lets the user search for a stock and pick one, handing it back to the calling activity. Text
 * from a SearchBar built in code goes to search(), which stores the keyword. An empty keyword
 * shows saved history; otherwise StockPresenterImpl is asked for the first 50 matches. The
 * presenter answers through showStockList, showEmptyMessage and hideLoading. Swipe refresh repeats
 * the current keyword, and the adapter's load-more calls refreshStocks after a delay. A stock
 * chosen in the adapter arrives in onStockLoaded, which records it in StockHistory, sets it as
 * result 101 and finishes the activity.
 */
package com.elveza.moduleme.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.stock.StockCallback;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.live.ui.SearchBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.animator.ItemAnimator;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.TagUtil;
import com.elveza.moduleme.R;
import com.elveza.moduleme.helper.StockHistory;
import com.elveza.moduleme.presenter.impl.StockPresenterImpl;
import com.elveza.moduleme.view.StockListView;
import com.elveza.moduleme.view.adapter.StockSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加自选股fragment
 */

public class AddStockFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, StockCallback, SearchBar.SearchActionListener, StockListView {
    private View progressLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView resultList;
    private StockPresenterImpl presenter;
    private StockSelectAdapter adapter;

    /**
     * Stays null until the first search, and search() sets it before branching. onRefresh treats
     * null, empty and non-empty differently, and showStockList ignores results while it is empty.
     */
    private String keyword;
    /**
     * A fixed label outside the list. The scroll listener shows it in place of the in-list header
     * once that header scrolls out of view.
     */
    private TextView historySearch;
    private View historySearchDivider;
    /**
     * The header and footer are inflated once and reused; loadHistory removes them and adds them
     * back rather than creating new ones.
     */
    private View headerView;
    private View footerView;

    private RecyclerView.OnScrollListener scrollListener;    //RecyclerView滚动监听

    /**
     * Holds the delayed load-more runnables. onDestroy clears it so none run after the fragment is
     * gone.
     */
    private WeakHandler delayer = new WeakHandler();

    private SearchBar searchView;     //搜索控件
    private ViewGroup searchViewLayout;    //搜索控件布局(用来附加searchview的)
    private boolean searchWithRevealAnim;

    /**
     * onCreateView reads this key back through getArguments() without a null check, so the
     * fragment has to be created here.
     */
    public static AddStockFragment newInstance(boolean searchWithRevealAnim) {
        Bundle args = new Bundle();
        args.putBoolean("search_with_reveal_anim", searchWithRevealAnim);
        AddStockFragment fragment = new AddStockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_stock, container, false);
        // The header and footer are inflated before initAdapter runs, because loadHistory inside
        // it adds them to the adapter.
        headerView = inflater.inflate(R.layout.item_search_stock_header,container,false);
        footerView = inflater.inflate(R.layout.item_search_stock_footer,container,false);

        searchWithRevealAnim = getArguments().getBoolean("search_with_reveal_anim");

        // findViews must come first, since initSearchView uses the list, refresh layout and search
        // container. initAdapter needs the views it finds, and the scroll listener reads
        // headerView.
        findViews(rootView);
        initSearchView();
        initAdapter();
        initScrollListener();

        // The search bar is only revealed on a fresh creation, not when the fragment is restored
        // from saved state.
        if (savedInstanceState == null) {
            searchView.showSearchBar(searchWithRevealAnim);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops presenter events and removes pending load-more posts, so no callback reaches views
        // that are gone.
        if (presenter != null) presenter.unregisterEvents();
        if (delayer != null) delayer.removeCallbacksAndMessages(null);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // The swipe layout's window token is used, so this works only while the view exists.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(swipeRefreshLayout.getWindowToken(), 0);
    }

    public View getSearchView2() {
        // Null until onCreateView has built the SearchBar.
        return searchView != null ? searchView.getSearchView() : null;
    }

    /**
     * 初始化控件
     */
    private void findViews(View rootView) {
        resultList = (RecyclerView) rootView.findViewById(R.id.search_result_list);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.search_result_swipe);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        searchViewLayout = (ViewGroup) rootView.findViewById(R.id.search_view_layout);
        historySearch = (TextView) rootView.findViewById(R.id.history_search);
        historySearchDivider = rootView.findViewById(R.id.history_search_divider);
    }

    /**
     * 初始化searchview
     */
    private void initSearchView() {
        presenter = new StockPresenterImpl(this);

        //SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this);


        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setHasFixedSize(true);
        resultList.setItemAnimator(new ItemAnimator());
        //点击空白处隐藏键盘
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        });

        //SearchBar
        searchView = new SearchBar(getContext(), R.string.search_stock_hint);
        searchView.setOnButtonClickListener(this);

        // The SearchBar is built in code and attached to searchViewLayout.
        searchViewLayout.addView(searchView);

        searchView.setCancelTextView(R.string.close_search);
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        adapter = new StockSelectAdapter(getContext(), R.layout.item_stock, new ArrayList<>());

        loadHistory();

        // The threshold of 50 matches the page size given to loadStocks, refreshStocks and the
        // footer view.
        adapter.setAutoLoadMoreSize(50);
        adapter.setOnLoadMoreListener(this);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 50));
        setEmptyView();
        resultList.setAdapter(adapter);
        // The adapter reports a tapped stock through StockCallback, which leads to onStockLoaded.
        adapter.setListener(this);
    }

    /**
     * With saved history, it shows that list and re-attaches the header and footer; removing them
     * first stops repeat calls from adding them twice. Without history it only removes them and
     * leaves the list data as it was.
     */
    private void loadHistory() {
        List<StockEntity> stockHistory = StockHistory.getHistory();
        if (stockHistory != null && stockHistory.size() > 0) {
            adapter.setNewData(stockHistory);
            adapter.removeHeaderView(headerView);
            adapter.removeFooterView(footerView);
            adapter.addHeaderView(headerView);
            adapter.addFooterView(footerView);
            // Tapping the footer wipes stored history and empties the list, headers and footers.
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StockHistory.clearHistory();
                    adapter.removeAllHeaderView();
                    adapter.removeAllFooterView();
                    adapter.setNewData(new ArrayList<>());
                }
            });

        } else {
            adapter.removeHeaderView(headerView);
            adapter.removeFooterView(footerView);
        }
    }

    /**
     * 初始化滚动监听
     */
    private void initScrollListener() {
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // Runs only while the header is attached. When the parent's bottom edge is above
                // the header's full height, the header is partly scrolled off. For example, a
                // parent bottom of 25 with a header height of 40 hides the header and shows the
                // fixed label. A non-empty keyword hides both labels instead.
                if (headerView.getParent() != null) {
                    int headerBottoms = ((View) headerView.getParent()).getBottom();
                    int headerHeight = headerView.getHeight();

                    if (!TextUtils.isEmpty(keyword)) {
                        historySearch.setVisibility(View.GONE);
                        historySearchDivider.setVisibility(View.GONE);
                    } else if (headerBottoms < headerHeight) {
                        headerView.setVisibility(View.INVISIBLE);
                        historySearch.setVisibility(View.VISIBLE);
                        historySearchDivider.setVisibility(View.VISIBLE);
                    } else {
                        headerView.setVisibility(View.VISIBLE);
                        historySearch.setVisibility(View.GONE);
                        historySearchDivider.setVisibility(View.GONE);
                    }
                }
            }
        };
        resultList.setOnScrollListener(scrollListener);
    }


    /**
     * 设置emptyview
     */
    private void setEmptyView() {
        // Inflated against the list's parent for layout params but not attached, because the
        // adapter owns the empty view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_base,
                (ViewGroup) resultList.getParent(), false);
        adapter.setEmptyView(view);
    }

    /**
     * 请求搜索网络接口
     * @param query 搜索文字
     */
    private void search(CharSequence query) {
        keyword = query.toString();
        adapter.setKeyword(query.toString());

        // An empty query shows history without calling the presenter. Any other text starts a
        // 50-item request with the spinner on.
        if (query.toString().length() == 0) {    //搜索文字长度为0展示搜索历史
            loadHistory();
        } else {    //搜索文字长度不为0
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadStocks(query.toString(), 50);
        }
    }

    //---------------------
    // SwipeRefreshLayout回调
    //---------------------

    @Override
    public void onRefresh() {
        // A null keyword means nothing has been searched yet, so the spinner just stops. An empty
        // keyword stops it and shows a toast asking for input.
        if (keyword == null) {
            swipeRefreshLayout.setRefreshing(false);
        } else if (!keyword.isEmpty()) {
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadStocks(keyword, 50);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            ToastUtil.show(R.string.search_null_input);
        }
    }

    //---------------
    // Stock回调
    //---------------

    @Override
    public void onStockLoaded(StockEntity stockEntity) {
        hideKeyboard();
        StockHistory.addRecent(stockEntity);

        Intent intent = new Intent();
        // The picked stock goes back as a tag built from its Chinese name and code under
        // "type_stock_name", with result code 101.
        intent.putExtra("type_stock_name", TagUtil.wrapStockTag(stockEntity.getChineseName(), stockEntity.getStockCode()));
        getActivity().setResult(101, intent);
        getActivity().finish();
    }

    @Override
    public void onStockUpdated(boolean isCola, StockEntity stockEntity, int newQuote, int quoteRatio) {

    }

    //---------------
    // SearchBar回调
    //---------------

    @Override
    public void onTextChanged(String query) {
        // Both typing and submitting run search, so every text change clears to history or starts
        // a new request.
        search(query);
    }

    @Override
    public void onSearch(String query) {
        search(query);
    }



    @Override
    public void onCancelClick() {
    }

    @Override
    public void onBackClick() {
        // From Lollipop onward, back goes through the activity's onBackPressed; below that, the
        // activity is finished directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().onBackPressed();
        } else {
            getActivity().finish();
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Waits load_more_delay milliseconds and then asks for the next 50 matches of the current
        // keyword.
        delayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.refreshStocks(keyword, 50);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void showStockList(List<StockEntity> stockList, String msg) {
        // Results that arrive after the keyword was cleared are dropped, so they don't cover the
        // history view. Otherwise the history header, footer and label are removed and load-more
        // is re-attached before the data is applied.
        if (!TextUtils.isEmpty(keyword)) {
            progressLayout.setVisibility(View.GONE);
            adapter.removeAllHeaderView();
            adapter.removeAllFooterView();
            historySearch.setVisibility(View.GONE);
            historySearchDivider.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            adapter.setOnLoadMoreListener(this);
            adapter.setKeyword(keyword);
            resultList.setVisibility(View.VISIBLE);
            // presenter.isPlaying() decides whether the page replaces the list or is appended to
            // it.
            LoadMoreEmptyHelper.setListDataOrDefault(presenter.isPlaying(), stockList, 50, adapter,
                    msg, R.drawable.img_content_default, false,
                    null, null, null);
        }
    }

    @Override
    public void showEmptyMessage(String msg) {
        swipeRefreshLayout.setRefreshing(false);
        ToastUtil.show(msg);
    }

    @Override
    public void showStockListPage(List<StockEntity> data, String msg, boolean hasMore) {

    }

    @Override
    public void showToast(String msg) {

    }

    /**
     * 接口错误状态时隐藏刷新状态和emptyview中的progress
     */
    @Override
    public void hideLoading() {
        // Stops the spinner, lets the helper reset load-more or show the network-error empty view,
        // and shows an error toast.
        swipeRefreshLayout.setRefreshing(false);
        resultList.setVisibility(View.VISIBLE);

        LoadMoreEmptyHelper.resetOrFail(adapter, presenter.isPlaying(), getString(R.string.network_error), R.drawable.img_signal_default);
        ToastUtil.showError();
    }
}
