/*
 * Holds the LoadMoreView only through a soft reference and listens on the default EventBus from
 * construction until release, so replies are ignored once the view has been collected.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.moduleme.presenter.TimerPresenter;
import com.elveza.moduleme.view.LoadMoreView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sends user reports and routes the type 37 reply to the view.
 */
public class UserActionPresenter2 implements TimerPresenter {
    private SoftReference<LoadMoreView> viewRef;

    public UserActionPresenter2(LoadMoreView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void reportUser(String userId, int reportType) {
        ApiLocator.getUserApi().reportUserMessage(userId, reportType);
    }

    @Override
    public void release() {
        // release only unregisters from the bus, and after it no replies reach the view.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        // There is no request id check, so any UserBase event of type 37 on the bus triggers a
        // report callback here.
        LoadMoreView view = viewRef.get();
        if (view != null) {
            switch (event.type) {
                case 37:
                    // A result of 1 means the report was accepted. Any other result passes the
                    // server message on, and a transport failure calls onReportNetworkError.
                    if (event.success) {
                        Response response = (Response) event.data;
                        if (response.getResult() == 1) {
                            view.onReportSucceed();
                        } else {
                            view.onReportFailed(response.getMessage());
                        }
                    } else {
                        view.onReportNetworkError();
                    }
                    break;
            }
        }
    }
}
