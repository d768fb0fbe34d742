/*
 * Requests one channel's detail from the charge API and routes the answer, which arrives later as
 * a ChargeModule event, back to the cached ChannelDetailView. loadChannelDetail only fires the
 * request. onChargeEvent picks out the type 1004 event and chooses one of three view methods from
 * the success flag and the response result code. Events of every other type are ignored.
 */
package com.elveza.modulelive.charge.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.charge.ChargeModule;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.charge.presenter.ChannelDetailPresenter;
import com.elveza.modulelive.charge.view.ChannelDetailView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelDetailPresenterImpl extends CachedPresenter<ChannelDetailView> implements ChannelDetailPresenter {

    public ChannelDetailPresenterImpl(ChannelDetailView view) {
        super(view);
    }

    @Override
    public void loadChannelDetail(String key) {
        ApiLocator.getChargeApi().requestChannelDetail(key);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChargeEvent(final ChargeModule chargeModule) {
        // The view may be gone by the time the event arrives; when it is null, nothing is shown.
        final ChannelDetailView view = getCachedData();
        if (view == null) {
            return;
        }
        // 1004: event type of the channel detail response
        if (chargeModule.type == 1004) {
            if (chargeModule.success) {
                // The payload is cast without a check, so a type 1004 event must carry a
                // ChannelResponse or this throws ClassCastException.
                ChannelResponse response = (ChannelResponse) chargeModule.data;

                // Result 1 shows the channel with the server message, and any other code sends the
                // message to showPayError. A failed request, where success is false, goes to
                // showPayFailed.
                if (response.getResult() == 1) {
                    view.showChannelDetail(response.getData(), response.getMessage());
                } else {
                    view.showPayError(response.getMessage());
                }
            } else {
                view.showPayFailed();
            }
        }
    }

}
