/*
 * Shows a refreshable, paged vertical list of stocks with a search view above it. StockPresenter
 * loads 30 items per request and answers through the StockView methods, which stop the spinner and
 * let AdapterHelper bind the page or show an error view. The first refresh runs 300 ms after the
 * view is created, later ones on swipe, and further pages are loaded when the adapter asks for
 * more. Tapping a stock opens its detail and records a tracking event; tapping the search view
 * opens search, and a result with request code 0 goes with the search view to
 * ActivityResultHelper.
 */
package com.elveza.emlive.home.view.fragment;

import android.app.Activity;
import android.content.Intent;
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

import cn.jiajixin.nuwa.Hack;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.c.EventTracker;
import com.elveza.emlive.common.d.ActivityResultHelper;
import com.elveza.emlive.common.d.AdapterHelper;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.d.a.StockPresenter;
import com.elveza.emlive.home.view.StockView;
import com.elveza.emlive.home.view.adapter.StockAdapter;
import com.elveza.emlive.sdk.stock.StockItemListener;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StockFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, StockView,
        StockItemListener {
    private static final String TAG = StockFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private StockAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View searchView;
    private StockPresenter presenter;

    static {
        // Never runs; only references the Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public StockFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before init uses recyclerView and searchView, and the presenter is
        // created before the delayed refresh needs it.
        View view = inflater.inflate(R.layout.fragment_stock, container, false);
        bindViews(view);
        init();
        setupRecycler();
        presenter = new StockPresenter(this);
        // The 300 ms delay puts the first refresh after view creation; onRefresh returns early if
        // the presenter is null or still loading.
        new Handler().postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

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
        MobclickAgent.a("page_gght");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("page_gght");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four conditions must hold, so a cancelled result or one without data is ignored.
        if (requestCode == 0 && searchView != null && data != null && resultCode == Activity.RESULT_OK) {
            ActivityResultHelper.handleResult(data, searchView);
        }
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.stock_recycle_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.stock_swipelayout);
        searchView = view.findViewById(R.id.search_view);
    }

    private void init() {
        // The adapter gets this fragment as load-more and stock-item listener, a load-more view
        // and an empty view before it is attached; adapter.c receives 30, the same count the
        // presenter requests.
        adapter = new StockAdapter(getContext(), R.layout.item_stock, new ArrayList<StockEntity>());
        adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
        adapter.c(30);
        adapter.a(new DefaultLoadMoreView());
        setupEmptyView();
        adapter.setStockItemListener((StockItemListener) this);
        recyclerView.setAdapter(adapter);
        searchView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Passes searchView itself to the navigator, along with two false flags.
                Navigator.openSearch(getContext(), false, false, searchView);
            }
        });
    }

    /**
     * Runs after init, so the layout manager is set on a recyclerView that already has its
     * adapter.
     */
    private void setupRecycler() {
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void setupEmptyView() {
        // recyclerView's parent supplies only layout parameters; because attachToRoot is false,
        // the view is not added to that parent before it is handed to adapter.d.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base,(ViewGroup) recyclerView.getParent(), false);
        adapter.d(emptyView);
    }

    @Override
    public void onRefresh() {
        // Skips when the presenter does not exist yet or a load is running.
        if (presenter == null || presenter.isLoading()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        presenter.refresh(30);
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits load_more_delay milliseconds from resources, then requests the next 30 stocks.
        new Handler().postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                presenter.loadMore(30);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void onStockClick(StockEntity stock) {
        // Opens the detail for the tapped stock's id, then records the "gght.lbdj" tracking event.
        Navigator.openStockDetail(getContext(), stock.getStockId(), true);
        EventTracker.getInstance().track("gght.lbdj");
    }

    @Override
    public void onStockChanged(boolean loadMore, StockEntity stock, int addedCount, int totalCount) {
    }

    @Override
    public void showStocks(List<StockEntity> stocks, String errMsg, boolean loadMore) {
        refreshLayout.setRefreshing(false);
        // bindPagedList gets the current page and 30 as the page size; errMsg and the content
        // image are used for the empty state.
        AdapterHelper.bindPagedList(loadMore, presenter.getPage(), stocks, 30, adapter,
            errMsg, R.drawable.img_content_default, false, null, null);
    }

    @Override
    public void showLoadError(String errMsg) {
        refreshLayout.setRefreshing(false);
        // The load error view gets the current page, errMsg and the content image.
        AdapterHelper.showLoadErrorView(adapter, presenter.getPage(), errMsg, R.drawable.img_content_default);
    }

    @Override
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);
        AdapterHelper.showLoadErrorView(adapter, presenter.getPage(), getString(R.string.network_error),
            R.drawable.img_signal_default);
        // The toast is shown whether or not the fragment is visible.
        ToastUtil.showNetworkErrorToast();
    }
}
