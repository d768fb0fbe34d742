/*
 * Loads a topic's details and its recordings in pages of 50, and shows them in a TopicColumnView
 * held by the paging base class. A refresh asks for both the topic details and the requested page
 * of records, while further pages ask only for records. Replies arrive as TopicRequest events.
 * onTopicEvent passes each one to the base class for the record list and handles type 7 itself as
 * topic info.
 */
package com.elveza.modulevod.a.a;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.topic.TopicRequest;
import com.elveza.emlive.sdk.topic.model.TopicColumnInfoResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulevod.a.TopicPresenter;
import com.elveza.modulevod.view.TopicColumnView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:话题详情presenter
 */

public class TopicPresenterImpl extends PagedPresenter<TopicColumnView> implements TopicPresenter{

	public TopicPresenterImpl(TopicColumnView view) {
		super(view);
	}

	@Override
	public void loadTopic(final String topicId) {
		refresh(new PageCallback() {
			@Override
			public void onRequest(int pageNum) {
				// Both requests go out together, so one refresh fills both the topic info and the
				// record list.
				ApiLocator.getTopicApi().getTopicDetail(topicId);
				ApiLocator.getTopicApi().getTopicRecords(topicId, pageNum, 50);
			}
		});
	}

	@Override
	public void loadMoreTopic(final String topicId) {
		fetchNextPage(new PageChangeListener() {
			@Override
			public void onPageChanged(int page) {
				ApiLocator.getTopicApi().getTopicRecords(topicId, page, 50);
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onTopicEvent(TopicRequest event){
		// The view comes from the base class; when it is null the event is dropped.
		final TopicColumnView view = getCachedData();
		if (view == null){
			return;
		}
		handleTypedListResult(6, event, new CachedPresenter.ResponseCallback<ChannelsResponse>() {
			@Override
			public void onSuccess(ChannelsResponse data) {
				view.showTopicColumnRecords(data.getData(), data.getMessage());
			}

			@Override
			public void onFailure(ChannelsResponse data) {
				view.showTopicColumnError(data.getMessage());
			}

			@Override
			public void onNetworkError() {
				view.showTopicColumnLoading();
			}
		}, new ListMapper<ChannelsResponse, RecordEntity>() {
			@Override
			public int getKey(RecordEntity item) {
				return item.getId();
			}

			@Override
			public List<RecordEntity> extractList(ChannelsResponse data) {
				return data.getData();
			}
		});
		// This check runs after the list handling for every event, separately from the type 6
		// path. A failed request shows the empty state with an empty message.
		if (event.type == 7){
			if (event.success){
				TopicColumnInfoResponse response = (TopicColumnInfoResponse) event.data;
				if (response.getResult() == 1){
					view.showTopicColumnInfo(response.getData(), response.getMessage());
				} else {
					view.showTopicColumnEmpty(response.getMessage());
				}
			} else {
				view.showTopicColumnEmpty("");
			}
		}
	}
}
