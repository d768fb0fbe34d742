/*
 * Shows a refreshable, paged list of MixContentEntity items in a RecyclerView. The
 * ChannelPresenter3 created in onCreate does the loading. The fragment calls loadFirstPage on a
 * swipe, on the empty-view retry and once 100 ms after the view is created, and it calls
 * loadNextPage when the adapter asks for more. Results come back through showMixContents,
 * showError and showLoading, which stop the refresh spinner and hand the adapter to
 * LoadMoreEmptyHelper. One WeakHandler posts both the startup refresh and the delayed load-more
 * runnables, and onDestroy clears it.
 */
package com.elveza.modulelive.live.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.channel.model.MixContentEntity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.SwipeRefreshUtils;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.contract.RecordView;
import com.elveza.modulelive.live.presenter.ChannelPresenter3;
import com.elveza.modulelive.live.view.MixContentListView;
import com.elveza.modulelive.live.view.adapter.RecommendAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐
 */
public class RecommendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, MixContentListView
{
	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Typed as the RecordView contract, though the instance is a ChannelPresenter3. It is created
	 * in onCreate, so it exists before any view callback runs.
	 */
	public RecordView presenter;
	/**
	 * Posts the delayed first refresh and every load-more request. onDestroy removes all pending
	 * runnables from it.
	 */
	private WeakHandler delayedRunner = new WeakHandler();
	public RecommendAdapter adapter;

	@Override public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		presenter = new ChannelPresenter3(this);
	}

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_commn_recyclerview, container, false);
		bindViews(view);
		setupList(view);
		// The first load is posted 100 ms later instead of running inline, so it starts only after
		// onCreateView has returned the view.
		delayedRunner.postDelayed(new Runnable()
		{
			@Override public void run()
			{
				onRefresh();
			}
		}, 100);
		return view;
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		// Passing null removes every pending callback and message, so a queued refresh or
		// load-more cannot run after destruction.
		delayedRunner.removeCallbacksAndMessages(null);
	}

	private void bindViews(View view)
	{
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
	}

	private void setupList(View view)
	{
		SwipeRefreshUtils.setupRefresh(refreshLayout, this);
		recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
		recyclerView.setHasFixedSize(true);
		adapter = new RecommendAdapter(new ArrayList<MixContentEntity>());
		// The empty view's retry hook goes through onRefresh, so it obeys the same presenter check
		// as a swipe.
		LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView,
				new LoadMoreEmptyHelper.RefreshListener()
				{
					@Override public void OnRefresh()
					{
						RecommendFragment.this.onRefresh();
					}
				});
		adapter.setOnLoadMoreListener(this);
		// The same count, 18, is used for the auto-load threshold, the footer and the setListData
		// call in showMixContents.
		adapter.setAutoLoadMoreSize(18);
		adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 18));
		recyclerView.setAdapter(adapter);
	}

	@Override public void onRefresh()
	{
		// When the presenter is missing or not active, nothing happens and the spinner stays off.
		if (presenter != null && presenter.isActive())
		{
			refreshLayout.setRefreshing(true);
			presenter.loadFirstPage();
		}
	}

	@Override public void showMixContents(boolean isRefresh, List<MixContentEntity> mixContents, String empty)
	{
		// The spinner is stopped first. Then isRefresh, the playing state and the page size 18 go
		// to the helper together with the inflater and the RecyclerView.
		refreshLayout.setRefreshing(false);
		LoadMoreEmptyHelper
				.setListData(isRefresh, presenter.isPlaying(), mixContents, 18, adapter, empty,
						R.drawable.img_video_default, true, LayoutInflater.from(getContext()),
						recyclerView);
	}

	@Override public void showError(String msg)
	{
		refreshLayout.setRefreshing(false);
		LoadMoreEmptyHelper
				.showFailOrEmpty(adapter, presenter.isPlaying(), msg, R.drawable.img_video_default);
	}

	@Override public void showLoading()
	{
		// Stops the spinner and passes a null message to the helper, while showError passes the
		// presenter's text.
		refreshLayout.setRefreshing(false);
		LoadMoreEmptyHelper.showFailOrEmptyWithContext(adapter, getContext(), presenter.isPlaying(), null);
	}

	@Override public void onLoadMoreRequested()
	{
		// When the presenter reports no more pages, the footer is completed here so it stops
		// asking. Otherwise loadNextPage is called after a 200 ms delay.
		delayedRunner.postDelayed(new Runnable()
		{
			@Override public void run()
			{
				// isBusy is read when the runnable fires, 200 ms after the adapter asked. A true
				// result loads the next page and a false one ends the footer's loading state.
				if (presenter.isBusy())
				{
					presenter.loadNextPage();
				}
				else
				{
					adapter.loadMoreComplete();
				}
			}
		}, 200);
	}
}
