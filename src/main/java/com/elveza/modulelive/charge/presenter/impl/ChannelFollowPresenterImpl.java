/*
 * Sends a follow request for a channel and forwards the type 1005 ChargeModule answer to the
 * cached ChannelFollowView. followChannel wraps the API call in a ResetAction passed to the
 * inherited reset helper. onChargeEvent hands the event to dispatchTypedResult with a callback
 * whose three branches map success, a failed result and a network error to showFollowResult,
 * showError and hideLoading.
 */
package com.elveza.modulelive.charge.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.charge.ChargeModule;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.charge.presenter.ChannelFollowPresenter;
import com.elveza.modulelive.charge.view.ChannelFollowView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelFollowPresenterImpl extends CachedPresenter<ChannelFollowView>
        implements ChannelFollowPresenter {

    public ChannelFollowPresenterImpl(ChannelFollowView view) {
        super(view);
    }

    @Override
    public void followChannel(final int channelId) {
        reset(new ResetAction() {
            @Override
            public void run() {
                ApiLocator.getChargeApi().followChannel(channelId);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChargeEvent(final ChargeModule chargeModule) {
        final ChannelFollowView view = getCachedData();
        // With no cached view, the follow result is dropped.
        if (view == null) {
            return;
        }
        // 1005: event type of the follow channel response
        dispatchTypedResult(1005, chargeModule, new ResponseCallback<ChannelResponse>() {

            @Override
            public void onSuccess(ChannelResponse response) {
                view.showFollowResult(response.getData());
            }

            @Override
            public void onFailure(ChannelResponse response) {
                view.showError(response.getMessage());
            }

            // On a network error only the loading state is ended; no error message reaches the
            // view.
            @Override
            public void onNetworkError() {
                view.hideLoading();
            }
        });
    }
}
