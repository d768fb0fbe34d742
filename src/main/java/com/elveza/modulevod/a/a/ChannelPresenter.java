/*
 * Loads the small-video channel list in pages of 20 and delivers the results to a RecordListView.
 * loadChannels and loadMoreChannels only fire API requests. Replies arrive later as ChannelService
 * events on EventBus, and onChannelEvent routes them through the paging base class to the view.
 * Once the softly held view is collected, events are dropped.
 */
package com.elveza.modulevod.a.a;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulevod.view.RecordListView;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:广场频道列表presenter
 */

public class ChannelPresenter extends PagedPresenter {
	/**
	 * Soft reference so the presenter does not keep the view alive; it is null after
	 * toggleFullScreen.
	 */
	private SoftReference<RecordListView> viewRef;

	public ChannelPresenter(RecordListView recordListView){
		this.viewRef = new SoftReference<>(recordListView);
		// Registering here means each instance must later call toggleFullScreen, or EventBus keeps
		// referencing it.
		EventBus.getDefault().register(this);
	}

	public void loadChannels(){
		refresh(new PageCallback() {
			@Override
			public void onRequest(int pageNum) {
				int pageSize = 20;
				ApiLocator.getChannelApi().getSmallVideos(pageNum, pageSize);
			}
		});
	}

	public void loadMoreChannels(){
		fetchNextPage(new PageChangeListener() {
			@Override
			public void onPageChanged(int page) {
				int pageSize = 20;
				ApiLocator.getChannelApi().getSmallVideos(page, pageSize);
			}
		});
	}

	//频道列表
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onChannelEvent(final ChannelService event){
		final RecordListView recordListView = viewRef.get();
		if (recordListView == null){
			return;
		}
		// Type 44 and the event go to the base class with the view callbacks. The mapper keys each
		// record by its id and pulls the list from the response, giving null for a null response.
		handleTypedListResult(44, event, new CachedPresenter.ResponseCallback<ChannelsResponse>() {
			@Override
			public void onSuccess(ChannelsResponse data) {
				recordListView.showRecordList(data.getData(), data.getMessage(), event.isCache());
			}

			@Override
			public void onFailure(ChannelsResponse data) {
				recordListView.showRecordListError(data.getMessage());
			}

			@Override
			public void onNetworkError() {
				recordListView.showRecordListLoading();
			}
		}, new ListMapper<ChannelsResponse, RecordEntity>() {
			@Override
			public int getKey(RecordEntity item) {
				return item.getId();
			}

			@Override
			public List<RecordEntity> extractList(ChannelsResponse data) {
				return data == null ? null : data.getData();
			}
		});

	}

	@Override
	public void toggleFullScreen() {
		EventBus.getDefault().unregister(this);
		this.viewRef = null;
	}
}
