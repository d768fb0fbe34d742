/*
 * Shows a paged list of past withdrawals, with a header holding the total amount withdrawn, and
 * supports pull-to-refresh and load-more on a BaseQuickAdapter. onCreate and onRefresh request the
 * cash totals and page 1. Reaching the end of the list requests the next page after a one-second
 * delay. Results land in showCurrentCash, showCashHistory and showCashHistoryError, which replace
 * or extend the list, end or fail load-more, and switch the adapter's empty view between a
 * no-record state and a network-error state. The header is added when a first page is applied and
 * removed whenever either empty state is shown.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.CashPresenter;
import com.elveza.moduleme.view.adapter.WithdrawHistoryAdapter;
import com.elveza.moduleme.view.CashView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WithdrawHistoryActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        CashView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private WithdrawHistoryAdapter adapter;
    private CashPresenter presenter;
    private TextView totalCashText;

    private final int firstPage = 1;
    private final int pageSize = 15;
    /**
     * Holds the page last requested. onLoadMoreRequested advances it, onRefresh resets it to 1,
     * and showCashHistoryError steps it back after a failed load.
     */
    private int currentPage = firstPage;

    private View headerView;
    private TextView emptyText;
    private ImageView emptyImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawhistory);
        setTitleRes(R.string.withdraw_history);
        presenter = new CashPresenter(this);
        // loadFirstPage uses swipeRefreshLayout, which initViews assigns, so initViews must
        // already have run when this line is reached.
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }


    @Override
    public void initContent() {
    }

    @Override
    public void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.withdraw_history_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_withdrawhistory);
        // The total-cash header is inflated only once. addTotalCashHeader and removeHeaders attach
        // and detach this same view on each first-page result.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_withdrawhistorytotalcash, (ViewGroup) recyclerView.getParent(), false);
        totalCashText = (TextView)headerView.findViewById(R.id.tv_withdrawhistory_value);
    }
    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
       setupAdapter();
    }

    private void setupAdapter() {
        adapter = new WithdrawHistoryAdapter(this, R.layout.item_withdrawhistory, new ArrayList<GetCashHistoryItem>());
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(pageSize);
        adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, pageSize));
        setupEmptyView();
        recyclerView.setAdapter(adapter);
    }

    private void setupEmptyView() {
        // The empty text and image are kept from the adapter's empty view, so showNoRecord and
        // showNetworkError can change its wording and picture.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void loadFirstPage() {
        // The spinner is switched off again by showCashHistory, showCashHistoryError, showNoRecord
        // or showNetworkError.
        swipeRefreshLayout.setRefreshing(true);
        presenter.loadCurrentCash();
        presenter.loadCashHistory(firstPage, pageSize);
    }

    private void loadPage(int page) {
        presenter.loadCashHistory(page, pageSize);
    }

    @Override
    public void showCurrentCash(CurrentCashInfo cashInfo) {
        // BigDecimal.compareTo returns 1 only for a strictly larger value, so 12.50 turns the text
        // accent-coloured while 0 or 0.00 keeps the layout's default colour.
        if(cashInfo.getCashHistoryAmount().compareTo(new BigDecimal(0))==1){// 大于0
            totalCashText.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
        }
        totalCashText.setText(String.valueOf(cashInfo.getCashHistoryAmount()));

    }

    @Override
    public void showCurrentCashError(String content) {

    }

    @Override
    public void onExchangeSucceed() {

    }

    @Override
    public void onExchangeFailed(String content) {

    }

    @Override
    public void showExchangeItems(List<ExchangeItem> data) {

    }

    @Override
    public void showExchangeItemsError() {

    }

    @Override
    public void showCashHistory(List<GetCashHistoryItem> data, int pageIndex) {
        swipeRefreshLayout.setRefreshing(false);
        if (data != null) {
            // A first page replaces all current items and re-adds the header, so a refresh
            // discards the pages loaded earlier.
            if (pageIndex == firstPage) {
                hideEmpty();
                adapter.setNewData(data);
            } else {
                // A non-empty later page is appended, and the footer goes back to its idle state
                // for the next load-more.
                if (data.size() > 0) {
                    adapter.addData(data);
                    adapter.loadMoreComplete();
                } else {
                    // An empty later page means the history is exhausted, so load-more is disabled
                    // and the footer shows its end state.
                    adapter.addData(data);
                    adapter.setEnableLoadMore(false);
                    if (pageIndex > firstPage) {
                        adapter.loadMoreEnd();
                    }
                }
            }
        }
        // This also covers an empty first page. hideEmpty adds the header, setNewData clears the
        // list, and showNoRecord then removes the header and shows the no-record text.
        if (pageIndex == firstPage && (adapter.getData() == null || adapter.getData().size() == 0)) {
            showNoRecord();
        }
    }

    @Override
    public void showCashHistoryError(String content) {
        swipeRefreshLayout.setRefreshing(false);
        // Items already shown mean a load-more or a refresh failed. The page is stepped back, never
        // below the first, so the retry requests the same page again, and the list is kept.
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            if (currentPage > firstPage) {
                currentPage--;
            }
            adapter.loadMoreFail();
        }else{
            // With nothing displayed, the failure is shown as a network error, and the list is
            // reset to empty so the adapter shows its empty view.
            showNetworkError();
            adapter.setNewData(new ArrayList<GetCashHistoryItem>());
        }

    }

    @Override
    public void showRequestCashResult(int errorCode, String errorMsg) {

    }

    @Override
    public void onBindAliPayAccountSucceed() {

    }

    @Override
    public void showBindAliPayAccountError(int errorCode, String errorMsg) {

    }

    @Override
    public void showPayAccount(GetUserPayAccountResponse response) {

    }

    @Override
    public void showPayAccountError(String message) {

    }

    @Override
    public void onNetworkError() {

    }


    public void showNoRecord() {
        swipeRefreshLayout.setRefreshing(false);
        removeHeaders();
        emptyText.setText(R.string.no_withdraw_record);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);

    }

    public void showNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        removeHeaders();
        emptyText.setText(R.string.network_error);
        emptyImage.setImageResource(R.drawable.img_signal_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }


    public void hideEmpty() {
        addTotalCashHeader();
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    private void addTotalCashHeader(){
        removeHeaders();
        headerView.setVisibility(View.VISIBLE);
        adapter.addHeaderView(headerView);
    }

    private void removeHeaders(){
       adapter.removeAllHeaderView();
    }


    @Override
    public void onRefresh() {
        // The page counter is reset before reloading, so the next load-more asks for page 2 again.
        currentPage = 1;
        loadFirstPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // The request goes out one second later with the incremented page. For example, a
        // currentPage of 1 requests page 2, and if that fails, the counter returns to 1 so the
        // retry asks for page 2 again.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadPage(++currentPage);
            }
        }, 1000);
    }
}
