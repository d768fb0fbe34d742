/*
 * Loads pages of channel records for a topic or a keyword and shows them on a
 * ChannelRecordPageView. The load methods hand a request to the inherited refresh or
 * fetchNextPage, which supply the page number, and results return as TopicRequest events.
 * onTopicEvent drops events while refreshing is set or once the view is gone. Otherwise it passes
 * each event to handleTypedUpdate twice: once with callbacks for type 2 and once for type 4. The
 * presenter registers on the default EventBus when built, and toggleFullScreen unregisters it.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.topic.TopicRequest;
import com.elveza.emlive.sdk.topic.model.TopicChannelResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.live.view.ChannelRecordPageView;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicChannelPresenter2 extends PagedPresenter {

    /**
     * Set from outside through setRefreshing; while it is true, onTopicEvent handles no events, so
     * replies arriving then never reach the view.
     */
    private boolean refreshing;
    private SoftReference<ChannelRecordPageView> viewRef;

    public TopicChannelPresenter2(ChannelRecordPageView recordPageView) {

        viewRef = new SoftReference<>(recordPageView);
        EventBus.getDefault().register(this);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }

    public void loadTopicPage(final int channelId, final int tagId, final int sort) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                // The last argument is 0 in both topic page requests; only the page number changes
                // between them.
                ApiLocator.getTopicApi()
                        .getTopicChannelList(channelId, tagId, page, sort, 0);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTopicEvent(final TopicRequest data) {
        final ChannelRecordPageView view;
        if ((view = viewRef.get()) == null) {
            return;
        }
        if (!refreshing) {
            // Type 2 callbacks: success replaces the shown page with the records and the cache
            // flag, failure shows the message, and a network failure shows the loading state.
            handleTypedUpdate(2, data,
                    new CachedPresenter.ResponseCallback<TopicChannelResponse>() {
                        @Override
                        public void onSuccess(TopicChannelResponse response) {
                            view.showRecordPage(response.getData(), response.getMessage(), data.isCache());
                        }

                        @Override
                        public void onFailure(TopicChannelResponse response) {
                            view.showError6(response.getMessage());
                        }

                        @Override
                        public void onNetworkError() {
                            view.showLoading6();
                        }
                    }, new ListMapper<TopicChannelResponse, RecordEntity>() {
                        @Override
                        public int getKey(RecordEntity recordEntity) {
                            return recordEntity.getId();
                        }

                        @Override
                        public List<RecordEntity> extractList(TopicChannelResponse recommendTopicResponse) {
                            return recommendTopicResponse.getData();
                        }
                    });

            // Type 4 callbacks: success appends records to those already shown instead of
            // replacing them, failure shows a message, and a network failure hides the loading
            // indicator.
            handleTypedUpdate(4, data,
                    new CachedPresenter.ResponseCallback<TopicChannelResponse>() {
                        @Override
                        public void onSuccess(TopicChannelResponse data) {
                            view.appendRecords(data.getData(), data.getMessage());
                        }

                        @Override
                        public void onFailure(TopicChannelResponse data) {
                            view.showMessage(data.getMessage());
                        }

                        @Override
                        public void onNetworkError() {
                            view.hideLoading();
                        }
                    }, new ListMapper<TopicChannelResponse, RecordEntity>() {
                        @Override
                        public int getKey(RecordEntity recordEntity) {
                            return recordEntity.getId();
                        }

                        @Override
                        public List<RecordEntity> extractList(TopicChannelResponse recommendTopicResponse) {
                            return recommendTopicResponse.getData();
                        }
                    });
        }
    }

    /**
     * Repeats loadTopicPage's request with the next page from fetchNextPage; the caller passes
     * channel, tag and sort again, since none of them is stored here.
     */
    public void loadMoreTopicPage(final int channelId, final int tagId, final int sort) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                ApiLocator.getTopicApi()
                        .getTopicChannelList(channelId, tagId, page, sort, 0);
            }
        });
    }


    /**
     * Keyword search calls getTopicChannels with only the keyword, page and sort; refresh supplies
     * the page.
     */
    public void loadTopicByKeyword(final String keyword, final int sort) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                ApiLocator.getTopicApi().getTopicChannels(keyword, page, sort);
            }
        });
    }

    /**
     * Issues the same request as loadTopicByKeyword, through refresh with identical arguments.
     */
    public void loadTopicByKeywordCached(final String keyword, final int sort) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                ApiLocator.getTopicApi().getTopicChannels(keyword, page, sort);
            }
        });
    }
}
