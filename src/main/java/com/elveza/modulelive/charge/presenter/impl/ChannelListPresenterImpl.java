/*
 * Loads the channel list page by page and forwards each type 1001 ChargeModule answer to the
 * cached ChannelListView. Both entry points ask the charge API for pages of 20 channels.
 * refreshChannels goes through the inherited refresh helper and loadMoreChannels through
 * fetchNextPage, and each of these hands its callback the page number. Answers come back later
 * through onChargeEvent, which uses handleTypedResult, where the non-paged presenters use
 * dispatchTypedResult.
 */
package com.elveza.modulelive.charge.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.charge.ChargeModule;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.charge.presenter.ChannelListPresenter;
import com.elveza.modulelive.charge.view.ChannelListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelListPresenterImpl extends PagedPresenter<ChannelListView>
        implements ChannelListPresenter {

    public ChannelListPresenterImpl(ChannelListView view) {
        super(view);
    }

    @Override
    public void refreshChannels() {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                // The page size of 20 is repeated in loadMoreChannels; keep both in step so
                // refreshed and appended pages use the same size.
                ApiLocator.getChargeApi().requestChannels(page, 20);
            }
        });
    }

    @Override
    public void loadMoreChannels() {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                ApiLocator.getChargeApi().requestChannels(page, 20);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChargeEvent(final ChargeModule chargeModule) {
        // A null view means the screen is gone, so the event is dropped before its type is even
        // checked.
        final ChannelListView view = getCachedData();
        if (view == null) {
            return;
        }
        // 1001: event type of the channel list response
        handleTypedResult(1001, chargeModule, new CachedPresenter.ResponseCallback<ChannelsResponse>() {

            @Override
            public void onSuccess(ChannelsResponse response) {
                view.showChannels(response.getData(), response.getMessage());
            }

            @Override
            public void onFailure(ChannelsResponse response) {
                view.showError(response.getMessage());
            }

            @Override
            public void onNetworkError() {
                // A network error only hides the loading indicator, without showing any error
                // message.
                view.hideLoading();
            }
        });
    }

}
