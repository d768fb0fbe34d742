/*
 * Loads pages of topics for one channel and shows them on a TopicPageView. The channel id is fixed
 * at construction and sent with every request. onTopicEvent drops events whose ext is not that id,
 * then handles only type 1 replies. The instance registers on the default EventBus when built, and
 * toggleFullScreen unregisters it.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.topic.TopicRequest;
import com.elveza.emlive.sdk.topic.model.TopicListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulelive.live.view.TopicPageView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicListPresenter extends PagedPresenter {
    private SoftReference<TopicPageView> viewRef;
    public static int TYPE_REFRESH = 0;
    public static int TYPE_LOAD_MORE = 1;
    /**
     * 频道id
     */
    private int channelId = -1;

    private EMRequest request;

    public TopicListPresenter(TopicPageView view, int channelId) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
        this.channelId = channelId;
    }

    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }

    public void loadTopicList(final int type) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                request = ApiLocator.getTopicApi().getTopicList(page, type, channelId);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTopicEvent(TopicRequest data) {
        // ext is unboxed to int, so a null ext must be caught first or unboxing would throw
        // NullPointerException. For example, with channelId 12, an event whose ext is 7 returns
        // here.
        if (data.ext == null || (int) data.ext != channelId) {
            // ignore other channel data
            return;
        }
        TopicPageView view;
        if ((view = viewRef.get()) == null) {
            return;
        }

        // The cache flag is recorded first. Result 1 sets loading and shows the topics with the
        // cache flag. Other results call retryLoad and show the message. A transport failure calls
        // retryError and shows loading.
        if (data.type == 1) {
            markCached(data.isCache());
            if (data.success) {
                TopicListResponse response = (TopicListResponse) data.data;
                if (response.getResult() == 1) {
                    setLoading();
                    view.showTopics(response.getData(), response.getMessage(), data.isCache());
                } else {
                    retryLoad();
                    view.showError(response.getMessage());
                }
            } else {
                retryError();
                view.showLoading();
            }
        }
    }

    /**
     * Asks for the next page from fetchNextPage with the same stored channelId, so the channel
     * filter in onTopicEvent still matches the reply.
     */
    public void loadMoreTopicList(final int type) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                request = ApiLocator.getTopicApi().getTopicList(page, type, channelId);
            }
        });
    }
}
