/*
 * Shows a refreshable, paged list of StockEntity rows with a search entry view. onCreateView wires
 * the views, adapter and swipe layout, creates a StockPresenter and posts the first onRefresh 300
 * ms later. A swipe calls loadStocks(30), and the adapter's load-more requests call
 * loadMoreStocks(30) after a delay read from resources. Results come back through showStocks,
 * showError and showLoading, which stop the spinner and hand the adapter to LoadMoreEmptyHelper.
 * onStockLoaded opens that stock's topic channel and records a button statistic, and onResume and
 * onPause report page start and end to MobclickAgent.
 */
package com.elveza.modulelive.live.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.stock.StockCallback;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.ViewTransitionHelper;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.presenter.StockPresenter;
import com.elveza.modulelive.live.view.StockListView;
import com.elveza.modulelive.live.view.adapter.StockListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StockFragment extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
		StockCallback, StockListView
{

	private static final String TAG = StockFragment.class.getSimpleName();
	private RecyclerView recyclerView;
	private StockListAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private View searchView;
	private StockPresenter presenter;
	/**
	 * Created in onCreateView, like the adapter whose load-more callback uses it, so it exists
	 * whenever that callback runs.
	 */
	private WeakHandler delayedRunner;

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.fragment_stock, container, false);
		bindViews(view);
		// setupAdapter and setupRefresh read the views found by bindViews, so they must follow it.
		// The presenter is created after both.
		setupAdapter();
		setupRefresh();

		presenter = new StockPresenter(this);
		delayedRunner = new WeakHandler();
		// The first refresh is posted 300 ms later, so it runs only after this method has returned
		// the view and after the presenter above exists.
		delayedRunner.postDelayed(new Runnable()
		{
			@Override public void run()
			{
				StockFragment.this.onRefresh();
			}
		}, 300);
		// sessionData is inherited from BaseFragment. The order key is set again each time the
		// view is created.
		sessionData.setSessionOrder("page.gght");
		return view;
	}

	@Override public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("page_gght");
	}

	@Override public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("page_gght");
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		// presenter is still null if onCreateView never ran, hence the check.
		if (presenter != null)
		{
			presenter.unregister();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// All four conditions must hold. Only then are the returned Intent and searchView handed
		// to ViewTransitionHelper.
		if (requestCode == 0 && searchView != null && data != null && resultCode == Activity.RESULT_OK)
		{
			ViewTransitionHelper.enterFromSourceBounds(data, searchView);
		}
	}

	private void bindViews(View view)
	{
		recyclerView = (RecyclerView) view.findViewById(R.id.stock_recycle_view);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.stock_swipelayout);
		searchView = view.findViewById(R.id.search_view);
	}

	private void setupAdapter()
	{
		// The list starts empty, and rows arrive only through showStocks.
		adapter = new StockListAdapter(getContext(), R.layout.item_stock, new ArrayList<StockEntity>());
		adapter.setOnLoadMoreListener(this);
		// The same 30 serves as the auto-load threshold, the footer size, the count sent to
		// loadStocks and loadMoreStocks, and the size given to setListData.
		adapter.setAutoLoadMoreSize(30);
		adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 30));
		// The empty view is set before the adapter is attached to the RecyclerView.
		setupEmptyView();
		adapter.setStockListener(this);
		recyclerView.setAdapter(adapter);
		// The tapped search view itself is passed to openSearch along with the context and two
		// false flags.
		searchView.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				AppNavigator.openSearch(getContext(), false, false, searchView);
			}
		});
	}

	private void setupRefresh()
	{
		refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
		refreshLayout.setOnRefreshListener(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		// VERTICAL is LinearLayoutManager's default orientation, so this line only makes it
		// explicit.
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
	}

	private void setupEmptyView()
	{
		View emptyView = LayoutInflater.from(getContext())
				.inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
		adapter.setEmptyView(emptyView);
	}

	@Override public void onRefresh()
	{
		// A refresh is skipped while a request is in flight, so loads never overlap.
		if (presenter != null && presenter.isActive())
		{
			refreshLayout.setRefreshing(true);
			presenter.loadStocks(30);
		}
	}

	@Override public void onLoadMoreRequested()
	{
		// Every load-more request posts a new runnable. The delay comes from the load_more_delay
		// integer resource.
		delayedRunner.postDelayed(new Runnable()
		{
			@Override public void run()
			{
				presenter.loadMoreStocks(30);
			}
		}, getResources().getInteger(R.integer.load_more_delay));
	}

	@Override public void onStockLoaded(StockEntity stockEntity)
	{
		// Opens the topic channel for this entity's stock id with the flag true, then records the
		// gght.lbdj button event.
		AppNavigator.openStockTopicChannel(getContext(), stockEntity.getStockId(), true);
		StatisticsManager.getInstance().putButtonData("gght.lbdj");
	}

	@Override public void onStockUpdated(boolean isStockOpen, StockEntity stock, int pos, int count)
	{

	}

	@Override public void showStocks(List<StockEntity> stocks, String empty, boolean hasMore)
	{
		// Stops the spinner first. hasMore goes in as the first argument, with page size 30 and
		// the content placeholder image, and the final inflater and RecyclerView arguments are
		// null.
		refreshLayout.setRefreshing(false);
		LoadMoreEmptyHelper
				.setListData(hasMore, presenter.isPlaying(), stocks, 30, adapter, empty,
						R.drawable.img_content_default, false, null, null);
	}

	@Override public void showError(String msg)
	{
		refreshLayout.setRefreshing(false);
		// Shows the presenter's message with the content placeholder image in the empty view.
		LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), msg, R.drawable.img_content_default);
	}

	@Override public void showLoading()
	{
		refreshLayout.setRefreshing(false);
		// Handled as a network failure: the helper shows the network_error text with the signal
		// placeholder, and a toast is raised as well.
		LoadMoreEmptyHelper
				.showFailOrEmpty(adapter, presenter.isPlaying(), getString(R.string.network_error), R.drawable.img_signal_default);
		ToastUtil.showNetworkError();
	}
}
