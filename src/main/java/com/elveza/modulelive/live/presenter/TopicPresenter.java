/*
 * Requests the topic list and shows the replies on a TopicListView held by the CachedPresenter
 * base class. loadTopics sends the request inside the base's reset. onTopicEvent reads the view,
 * returns if there is none, and lets dispatchTypedResult route type 5 events to the success,
 * failure or network-error callbacks.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.topic.TopicRequest;
import com.elveza.emlive.sdk.topic.model.TopicListResponse;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.live.contract.NoticeView;
import com.elveza.modulelive.live.view.TopicListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicPresenter extends CachedPresenter<TopicListView> implements NoticeView {

    public TopicPresenter(TopicListView view) {
        super(view);
    }

    @Override
    public void loadTopics() {
        reset(new ResetAction() {
            @Override
            public void run() {
                ApiLocator.getTopicApi().getTopicList();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTopicEvent(TopicRequest event) {
        final TopicListView view = getCachedData();
        if (view == null) return;
        // Type filtering is left to dispatchTypedResult, given 5 here, instead of a switch on
        // event.type.
        dispatchTypedResult(5, event, new ResponseCallback<TopicListResponse>() {
            @Override
            public void onSuccess(TopicListResponse response) {
                // showTopics takes the cache flag first, before the data and the message.
                view.showTopics(event.isCache(), response.getData(), response.getMessage());
            }

            @Override
            public void onFailure(TopicListResponse response) {
                view.showError(response.getMessage());
            }

            @Override
            public void onNetworkError() {
                view.showLoading();
            }
        });
    }

}
