/*
 * Sends a request to turn notice on or off for a channel and reports the outcome to a
 * PairValueView. updateNotice issues the call through the inherited reset step. The reply comes
 * back later as a ChannelService event, which onChannelEvent hands to the inherited dispatcher
 * under type 55 so that one of three view callbacks runs.
 */
package com.elveza.modulelive.live.presenter;

import android.support.v4.util.Pair;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.BooleanResponse;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.live.contract.ToastView;
import com.elveza.modulelive.live.view.PairValueView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelPresenter4 extends CachedPresenter<PairValueView> implements ToastView {

    public ChannelPresenter4(PairValueView view) {
        super(view);
    }

    @Override
    public void updateNotice(final int channelId, final boolean isNotice, final int position) {
        // The API call is wrapped in a ResetAction and handed to reset rather than made directly;
        // nothing is returned here, since the reply arrives through onChannelEvent.
        reset(new ResetAction() {
            @Override
            public void run() {
                ApiLocator.getChannelApi()
                        .noticeAdvanceChannel(channelId, isNotice, position);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(final ChannelService response) {
        // Each callback casts response.ext to a raw Pair and passes it on to the view; ext must be
        // a Pair or null, or the cast throws ClassCastException.
        dispatchTypedCallback(55, response, new ResultCallback<BooleanResponse, PairValueView>() {
            @Override
            public void onSuccess(BooleanResponse data, PairValueView view) {
                view.onNoticeSucceed(data.isData(), data.getMessage(), (Pair) response.ext);
            }

            @Override
            public void onFailure(BooleanResponse data, PairValueView view) {
                view.onNoticeFailed(data.getMessage(), (Pair) response.ext);
            }

            @Override
            public void onError(PairValueView view) {
                view.onNoticeError((Pair) response.ext);
            }
        });
    }

}
