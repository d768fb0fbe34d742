/*
 * Fetches one topic by id and shows it on a TopicView. loadTopic only starts the call, and the
 * reply comes back as a TopicRequest event. onTopicEvent acts on type 3 alone, and only while the
 * softly held view is still available. Registration on the default EventBus starts in the
 * constructor and ends with unregister.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.topic.TopicRequest;
import com.elveza.emlive.sdk.topic.model.TopicResponse;
import com.elveza.modulelive.live.view.TopicView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicPresenter2 {

    private SoftReference<TopicView> viewRef;

    public TopicPresenter2(TopicView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void loadTopic(int topicId) {
        ApiLocator.getTopicApi().getTopic(topicId);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTopicEvent(TopicRequest data) {
        TopicView view;
        if ((view = viewRef.get()) == null) {
            return;
        }

        // Result 1 shows the topic with its cache flag, other results show the response message,
        // and a transport failure shows the empty state.
        if (data.type == 3) {
            if (data.success) {
                TopicResponse response = (TopicResponse) data.data;
                if (response.getResult() == 1) {
                    view.showTopic(response.getData(), response.getMessage(), data.isCache());
                } else {
                    view.showError(response.getMessage());
                }
            } else {
                view.showEmpty();
            }
        }
    }
}
