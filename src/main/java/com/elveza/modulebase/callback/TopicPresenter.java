/*
 * Pages through topic channel lists for a RecordPageView. The two load calls give PagedPresenter a
 * callback that requests one page from the stock API. The result comes back later as a
 * StockRequest event on the EventBus, and a type 1 event updates both the pager state and the
 * view. The constructor registers on the bus, so unregister must be called to stop delivery. The
 * view is held through a SoftReference, and events are dropped once that reference is cleared.
 */
package com.elveza.modulebase.callback;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.stock.StockRequest;
import com.elveza.emlive.sdk.topic.model.TopicChannelResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.view.RecordPageView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 话题相关呈现层
 *
 */
public class TopicPresenter extends PagedPresenter {

    private SoftReference<RecordPageView> viewRef;

    public TopicPresenter(RecordPageView priceOrientView) {
        viewRef = new SoftReference<>(priceOrientView);
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void loadTopicPage(final String id, final int pageSize) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                // PagedPresenter supplies the page number. Nothing is returned here; the response
                // arrives through onStockEvent.
                ApiLocator.getStockApi().getTopicChannels(id, page, pageSize);
            }
        });
    }

    public void loadTopicNext(final String id, final int pageSize) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                ApiLocator.getStockApi().getTopicChannels(id, page, pageSize);
            }
        });
    }

    /**
     * POSTING runs this handler on whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStockEvent(StockRequest event) {
        // The view is held only softly, so it may already be collected. In that case the event is
        // ignored and the pager state is left unchanged.
        RecordPageView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            // No request id is checked, so any type 1 StockRequest on the bus reaches this pager
            // and view.
            case 1:
                markCached(event.isCache());
                if (event.success) {
                    TopicChannelResponse response = (TopicChannelResponse) event.data;
                    if (response.getResult() == 1) {
                        setLoading();
                        view.showRecords(response.getData(), response.getMessage(), event.isCache());
                    } else {
                        // A non-1 result code passes the server message to the view, while a
                        // transport failure goes to retryError with no message.
                        retryLoad();
                        view.showRecordFailure(response.getMessage());
                    }
                } else {
                    retryError();
                    view.showLoading();
                }
                break;
        }
    }
}
