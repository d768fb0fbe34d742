/*
 * Loads paged topic channel lists for one tag and passes them to a RecordListView. loadFirstPage
 * and loadNextPage hand PagedPresenter a callback that asks the topic API for a page of 50 items.
 * Responses come back as TopicRequest events on the EventBus, which the constructor registers for.
 * onTopicEvent handles only type 2 events: on result 1 it shows the records, on any other result
 * it shows an error message, and when the request itself failed it shows the empty view.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.topic.TopicRequest;
import com.elveza.emlive.sdk.topic.model.TopicChannelResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulelive.live.contract.ScreenView;
import com.elveza.modulelive.live.view.RecordListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicChannelPresenter extends PagedPresenter implements ScreenView
{
    private boolean hidden;
    /**
     * This holds the id of the latest refresh request. Events with a lower id are dropped.
     * Requests made from loadNextPage's page listener never update it.
     */
    private int lastRequestId;

    private RecordListView topicView;

    public TopicChannelPresenter(RecordListView view)
    {
        topicView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    @Override
    public void toggleFullScreen()
    {
        // After this unregisters, onTopicEvent gets no more TopicRequest events, because nothing
        // in this class registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadFirstPage(final int tagId)
    {
        refresh(new PageCallback()
        {
            @Override
            public void onRequest(int currentPage)
            {
                EMRequest request = ApiLocator.getTopicApi().getTopicChannelList(1, tagId, currentPage, 50, 1);
                lastRequestId = request.id;
            }
        });
    }

    @Override
    public void loadNextPage(final int tagId)
    {
        fetchNextPage(new PageChangeListener()
        {
            @Override
            public void onPageChanged(int page)
            {
                ApiLocator.getTopicApi().getTopicChannelList(1, tagId, page, 50, 1);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTopicEvent(TopicRequest event)
    {
        // Returning while hidden drops the response rather than holding it, so anything that
        // arrives while hidden is never shown.
        if (event.requestId < lastRequestId || topicView == null || hidden) return;

        if (event.type == 2)
        {
            // markCached runs before the success check, so failed events report their cache flag
            // too.
            markCached(event.isCache());
            if (event.success)
            {
                TopicChannelResponse data = (TopicChannelResponse) event.data;
                if (data.getResult() == 1)
                {
                    setLoading();
                    topicView.showRecords(data.getData(), data.getMessage(), event.isCache());
                } else
                {
                    retryLoad();
                    topicView.showError(data.getMessage());
                }
            } else
            {
                retryError();
                topicView.showEmpty();
            }
        }
    }

}
