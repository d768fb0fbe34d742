/*
 * Loads the live channel list page by page and forwards each type 1002 ChargeModule answer to the
 * cached LiveChannelView. refreshChannels goes through the inherited refresh helper and
 * loadMoreChannels through fetchNextPage, and both request pages of 20 live channels.
 * onChargeEvent receives the answers asynchronously and uses handleTypedResult to route success, a
 * failed result or a network error to the view.
 */
package com.elveza.modulelive.charge.presenter.impl;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.charge.ChargeModule;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.charge.presenter.LiveChannelPresenter;
import com.elveza.modulelive.charge.view.LiveChannelView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveChannelPresenterImpl extends PagedPresenter<LiveChannelView> implements LiveChannelPresenter {

    public LiveChannelPresenterImpl(LiveChannelView view) {
        super(view);
    }

    @Override
    public void refreshChannels() {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                // Page size 20 is repeated in loadMoreChannels; changing one without the other
                // would give refreshed and appended pages different sizes.
                ApiLocator.getChargeApi().requestLiveChannels(page, 20);
            }
        });
    }

    @Override
    public void loadMoreChannels() {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                ApiLocator.getChargeApi().requestLiveChannels(page, 20);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChargeEvent(final ChargeModule chargeModule) {
        final LiveChannelView view = getCachedData();
        if (view == null) {
            return;
        }
        // The log fires for every ChargeModule that reaches a live view, before the type check, so
        // it also appears for events of other types.
        LogUtil.d("onEvent charge live");
        // 1002: event type of the live channel list response
        handleTypedResult(1002, chargeModule, new CachedPresenter.ResponseCallback<ChannelsResponse>() {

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
                // A network error only ends the loading state; no error message is shown.
                view.hideLoading();
            }
        });
    }

}
