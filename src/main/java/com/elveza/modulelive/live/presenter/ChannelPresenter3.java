/*
 * Pages through a mixed-content channel list. loadFirstPage and loadNextPage each ask the channel
 * API for a page of 18 items through the paging base class. The answer arrives later as a
 * ChannelService event on onChannelEvent, which passes success, failure or a network error to the
 * cached view, along with whether the data came from cache.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.MixContentResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.live.contract.RecordView;
import com.elveza.modulelive.live.view.MixContentListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 生活图文
 */
public class ChannelPresenter3 extends PagedPresenter<MixContentListView>
        implements RecordView {

    public ChannelPresenter3(MixContentListView view) {
        super(view);
    }

    @Override
    public void loadFirstPage() {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                // Uses the same page size of 18 as loadNextPage; change both together so page
                // numbers keep mapping to the same item offsets.
                ApiLocator.getChannelApi().getMixContent(page, 18);
            }
        });
    }

    @Override
    public void loadNextPage() {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                ApiLocator.getChannelApi().getMixContent(page, 18);
            }
        });
    }

    /**
     * 处理频道列表响应
     *
     * @param result 响应
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(final ChannelService result) {
        // If no view is cached the event is dropped and nothing is shown.
        final MixContentListView view = getCachedData();
        if (view != null) {
            handleTypedResult(52, result, new CachedPresenter.ResponseCallback<MixContentResponse>() {
                @Override
                public void onSuccess(MixContentResponse data) {
                    // isCache is read from the event, not from the parsed response, so the view
                    // can tell cached data from fresh data.
                    view.showMixContents(result.isCache(), data.getData(), data.getMessage());
                }

                @Override
                public void onFailure(MixContentResponse data) {
                    view.showError(data.getMessage());
                }

                @Override
                public void onNetworkError() {
                    view.showLoading();
                }
            });
        }
    }
}
