/*
 * Sends invite content to the million API and passes the matching event, under type code 4, to the
 * invite view. The presenter listens on the default EventBus from construction until
 * toggleFullScreen drops the view and unregisters it.
 */
package com.elveza.modulemillion.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.million.MillionEvent;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulemillion.presenter2.MessageSender;
import com.elveza.modulemillion.view.callback.InviteView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendPresenterImpl extends CachedPresenter implements MessageSender {

    private SoftReference<InviteView> viewRef;

    public SendPresenterImpl(InviteView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void sendMessage(String content) {
        ApiLocator.getMillionApi().acceptInvite(content);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMillionEvent(MillionEvent event) {
        final InviteView view = viewRef.get();

        if (view != null) {
            // On success handleLogout gets the message, on failure onInviteCodeError gets the
            // server result code and message, and a network error goes to onInviteNetworkError.
            dispatchTypedResult(4, event, new ResponseCallback() {
                @Override
                public void onSuccess(Response response) {
                    view.handleLogout(response.getMessage());
                }

                @Override
                public void onFailure(Response response) {
                    view.onInviteCodeError(response.getResult(), response.getMessage());
                }

                @Override
                public void onNetworkError() {
                    view.onInviteNetworkError();
                }
            });
        }
    }

    @Override
    public void toggleFullScreen() {
        viewRef = null;
        EventBus.getDefault().unregister(this);
    }
}
