/*
 * Shows a paged stock list with pull-to-refresh and a search entry. onCreateView binds the views,
 * sets up the adapter and refresh layout, and creates the presenter; 300 ms later it starts the
 * first refresh. The presenter answers through showStocks, showListError and showNetworkError.
 * refresh and loadMore are both passed 30, and a later page of fewer than 30 items gets an end
 * footer. A cached result detaches the load-more listener, and the next fresh result attaches it
 * again.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.presenter.impl.StockPresenterImpl;
import com.elveza.emlive.sdk.stock.StockListener;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.emlive.view.adapter.StockAdapter;
import com.elveza.emlive.view.contract.StockView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StockFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, StockListener, StockView {

    private final static String TAG = StockFragment.class.getSimpleName();

    private RecyclerView recyclerView;

    private StockAdapter adapter;

    private SwipeRefreshLayout refreshLayout;

    private TextView emptyTextView;

    private ImageView emptyImageView;

    private View searchView;

    /**
     * Created in onCreateView after initAdapter; until then onRefresh returns early because this
     * is null.
     */
    private StockPresenterImpl presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock, container, false);

        bindViews(view);
        initAdapter();
        initRefreshLayout();

        presenter = new StockPresenterImpl(this);
        // Posted rather than called directly, so the first refresh starts 300 ms after the view is
        // built; onRefresh then shows the spinner itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 300);

        sessionData.setSessionOrder("page.gght");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_gght");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_gght");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.stock_recycle_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.stock_swipelayout);
        searchView = view.findViewById(R.id.search_view);
    }

    private void initAdapter() {
        adapter = new StockAdapter(getContext(), R.layout.item_stock, new ArrayList<StockEntity>());
        adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
        adapter.a(30, true);
        // recyclerView's parent is passed only for layout params; attach is false.
        View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false);
        adapter.a(loadingView);
        // Must follow adapter creation, because it reads the empty views back through adapter.e().
        // The stock listener sends row taps to onStockClick.
        initEmptyView();
        adapter.setStockListener((StockListener) this);
        recyclerView.setAdapter(adapter);

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentRouter.openSearch(getContext(), false, false);
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.haitun_blue));
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
    }

    private void initEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        adapter.d(emptyView);
        emptyTextView = (TextView) adapter.e().findViewById(R.id.tv_empty);
        emptyImageView = (ImageView) adapter.e().findViewById(R.id.img_empty);
    }

    private void showEmptyView(String error, int resId) {
        emptyTextView.setText(error);
        emptyImageView.setImageResource(resId);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        // INVISIBLE keeps the empty views' space in the layout, unlike the GONE that
        // SendSettingFragment uses.
        emptyTextView.setVisibility(View.INVISIBLE);
        emptyImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
        // Returns early while the presenter is missing or already loading, so neither a swipe
        // during a load nor the delayed startup call can start a second request.
        if (presenter == null || presenter.isLoading()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        presenter.refresh(30);
    }

    // load the next page
    @Override
    public void onLoadMoreRequested() {
        presenter.loadMore(30);
    }

    @Override
    public void onStockClick(StockEntity stock) {
        IntentRouter.openStockDetail(getContext(), stock.getStockId(), true);
        EventTracker.getInstance().track("gght.lbdj");
    }

    @Override
    public void onStockChanged(boolean post, StockEntity stock, int canSelect, int hasSelect) {

    }

    @Override
    public void showStocks(List<StockEntity> list, String emptyErrorMsg, boolean loadCache) {
        // The spinner is stopped for every response, cached or fresh.
        refreshLayout.setRefreshing(false);

        // A non-empty cached list is shown with load-more detached, so scrolling cannot request
        // further pages; an empty cache leaves the screen as it is.
        if (loadCache) {
            if (list != null && list.size() > 0) {
                hideEmptyView();
                adapter.a(list);
                adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) null);
            }
        } else {
            // Every fresh result attaches this fragment again as the load-more listener.
            adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
            if (presenter.isFirstPage()) {
                if (list != null && list.size() > 0) {
                    hideEmptyView();
                    adapter.a(list);
                    adapter.a(30, true);
                } else if (adapter.e() == null || adapter.getItemCount() <= 1) {
                    adapter.a(new ArrayList<StockEntity>());
                    showEmptyView(emptyErrorMsg, R.drawable.img_content_default);
                }
            } else {
                if (list != null && list.size() > 0) {
                    // A page of exactly 30 adds no footer. A shorter one, e.g. 12 items or none,
                    // gets the end footer, the adapter is set again, and the list scrolls to its
                    // last position.
                    adapter.a(list, true);
                }
                if (list == null || list.size() < 30) {
                    adapter.b(false);
                    View endView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
                    adapter.c(endView);
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    recyclerView.invalidate();
                }
            }
        }
    }

    @Override
    public void showListError(String errorString) {
        refreshLayout.setRefreshing(false);

        // With 0 or 1 items the message fills the empty view. Otherwise a tappable error footer
        // clears itself with c(null) and retries loadMore(30).
        if (adapter.getItemCount() <= 1) {
            showEmptyView(errorString, R.drawable.img_content_default);
        } else {
            adapter.b(false);
            View errorView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.c(null);
                    presenter.loadMore(30);
                }
            });
            adapter.c(errorView);
        }
        // On later pages, when the count exceeds adapter.b() + adapter.c(), the adapter is set
        // again and the list scrolls to its last position to bring the footer into view.
        if (!presenter.isFirstPage()) {
            if (adapter.getItemCount() > (adapter.b() + adapter.c())) {
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.invalidate();
            }
        }
    }

    @Override
    public void showNetworkError() {
        // Only a first-page failure stops the spinner here; on later pages the refreshing state is
        // left as it is.
        if (presenter.isFirstPage()) {
            refreshLayout.setRefreshing(false);
            showEmptyView(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            adapter.b(false);
            View errorView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.c(null);
                    presenter.loadMore(30);
                }
            });
            adapter.c(errorView);
        }
        // Same scroll-to-end step as in showListError, under the same count check.
        if (!presenter.isFirstPage()) {
            if (adapter.getItemCount() > (adapter.b() + adapter.c())) {
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.invalidate();
            }
        }
    }
}
