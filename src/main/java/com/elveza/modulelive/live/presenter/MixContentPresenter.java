/*
 * Fills a mixed content view for one channel whose id is fixed at construction. Requests go out
 * through getMixContentList with page size 18 and that channel id. onChannelEvent drops replies
 * whose ext is null or names another channel, then hands type 54 to dispatchTypedCallback. The
 * callback's onSuccess shows the data with its message, onFailure shows the message as an error,
 * and onError shows the loading state.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.MixContentResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.live.contract.LiveControlView;
import com.elveza.modulelive.live.view.MixContentView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pages the mixed content list for one channel. loadFirstPage starts a refresh, and loadNextPage
 * hands the page loader to fetchNextPage.
 */
public class MixContentPresenter extends PagedPresenter<MixContentView> implements LiveControlView {

    /**
     * Set once by the constructor. It is sent as a request parameter and is also the filter
     * applied to event.ext.
     */
    private int channelId;

    public MixContentPresenter(MixContentView view, int channelId) {
        super(view);
        this.channelId = channelId;
    }

    @Override
    public void loadFirstPage() {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                // The page size of 18 matches the loader in loadNextPage; keep the two the same.
                ApiLocator.getChannelApi().getMixContentList(page, 18, channelId);
            }
        });
    }

    @Override
    public void loadNextPage() {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                ApiLocator.getChannelApi().getMixContentList(page, 18, channelId);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(final ChannelService event) {
        if (event.ext == null
                || (int) event.ext != channelId) {
            return;
        }

        dispatchTypedCallback(54, event, new CachedPresenter.ResultCallback<MixContentResponse, MixContentView>() {
            @Override
            public void onSuccess(MixContentResponse mixContentResponse, MixContentView mixContentView) {
                mixContentView.showMixContent(mixContentResponse.getData(), mixContentResponse.getMessage());
            }

            @Override
            public void onError(MixContentView mixContentView) {
                mixContentView.showLoading();
            }

            @Override
            public void onFailure(MixContentResponse mixContentResponse, MixContentView mixContentView) {
                mixContentView.showError(mixContentResponse.getMessage());
            }
        });
    }
}
