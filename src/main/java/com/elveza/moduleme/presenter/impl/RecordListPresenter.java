/*
 * Queries a paged list of records by keyword and deletes single records, reporting both to a
 * ListPageView. The constructor registers on the default EventBus, and toggleFullScreen clears the
 * view and unregisters. The latest query is kept in request, so onUserEvent accepts only its
 * reply. Delete requests are tracked by id in pendingPages together with the caller's page, which
 * is handed back to the view with the result.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.channel.model.RecordListResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.moduleme.view.ListPageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordListPresenter extends PagedPresenter {

	private ListPageView view;
	private EMRequest request;
	/**
	 * Maps a delete request id to the page passed with it. The entry is removed when its type-10
	 * reply arrives.
	 */
	private Map<Integer, Integer> pendingPages = new HashMap<>();

	/**
	 * Used for every query, first page or next.
	 */
	private int pageSize = 20;

	public RecordListPresenter(ListPageView view) {
		this.view = view;
		EventBus.getDefault().register(this);
	}

	/**
	 * 查询
	 */
	public void search(String keyword) {
		requestFirstPage(keyword);
	}

	public void deleteRecord(int channelId, int currentPage) {
		EMRequest request = ApiLocator.getChannelApi().deleteLiveRecord(channelId);
		pendingPages.put(request.id, currentPage);
	}

	/**
	 * 加载下一页
	 */
	public void filter(String keyword) {
		requestNextPage(keyword);
	}

	/**
	 * 请求下一页的数据
	 */
	private void requestNextPage(final String keyword) {
		fetchNextPage(new PageChangeListener() {
			@Override
			public void onPageChanged(int currentPage) {
				// Overwriting request means any reply to an earlier query is dropped once a newer
				// one is sent.
				request = ApiLocator.getUserApi().queryRecords(keyword, currentPage, pageSize);
			}
		});
	}

	/**
	 * 请求第一页的数据
	 */
	private void requestFirstPage(final String keyword) {
		refresh(new PageCallback() {
			@Override
			public void onRequest(int currentPage) {
				// refresh passes the page to ask for, and the request is kept so its reply can be
				// matched by id.
				request = ApiLocator.getUserApi().queryRecords(keyword, currentPage, pageSize);
			}
		});
	}

	/**
	 * 频道接口回调
	 *
	 * @param event 数据
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onChannelEvent(ChannelService event) {
		switch (event.type) {

			case 10:
				// Events for requests not sent through deleteRecord are ignored.
				if (pendingPages.containsKey(event.requestId)) {
					// The page is read and the entry removed before the outcome is checked, so
					// every result path clears it.
					int currentPage = pendingPages.get(event.requestId);
					pendingPages.remove(event.requestId);
					if (event.success) {
						ChannelResponse response = (ChannelResponse) event.data;
						if (response.getResult() == 1) {
							view.onRecordDeleted(currentPage);
						} else {
							view.onDeleteRecordFailed(response.getMessage(), currentPage);
						}
					} else {
						view.onDeleteRecordNetworkError(currentPage);
					}
				}
				break;
		}
	}

	/**
	 * 查询记录回调
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onUserEvent(UserBase event) {
		// Replies to other user requests, and any arriving before the first query, are ignored.
		if (request == null || event.requestId != request.id) return;
		switch (event.type) {
			case 3:
				if (event.success) {
					RecordListResponse response = (RecordListResponse) event.data;
					if (response.getResult() == 1) {
						setLoading();
						view.showRecords(response.getData(), response.getMessage());
					} else {
						// A result other than 1 calls setLoaded, and a failed request calls
						// setError, before the view is told.
						setLoaded();
						view.showRecordsError(response.getMessage());
					}
				} else {
					setError();
					view.showNetworkError();
				}
				break;
		}
	}

	/**
	 * 释放
	 */
	@Override
	public void toggleFullScreen() {
		view = null;
		EventBus.getDefault().unregister(this);
	}
}
