/*
 * Turns user-module bus events into loading-indicator changes on a LoadableView, and forwards
 * feedback uploads to the user API. The constructor registers with the default EventBus before
 * storing the view, and unregister() must be called to stop delivery. Events are handled on the
 * posting thread. Only event types 12 and 13 are acted on; every other type falls through the
 * switch untouched.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.moduleme.view.LoadableView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSecurityPresenter {
    private LoadableView view;
    public AccountSecurityPresenter(LoadableView view) {
        // register event bus
        EventBus.getDefault().register(this);

        this.view = view;
    }

    public void unregister() {
        // unregister event bus
        EventBus.getDefault().unregister(this);
    }

    public void uploadFeedback(String rtx, String content, String state, String imagePath) {
        ApiLocator.getUserApi().uploadFeedback(rtx, content, state, imagePath);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        switch (event.type) {
            case 12:
                if (event.success) {
                    // Loading is shown only for a successful event whose Response result is 1; any
                    // other result, and any failed event, hides it.
                    if (((Response) event.data).getResult() == 1) {
                        view.showLoading();
                    } else {
                        view.hideLoading();
                    }
                } else {
                    view.hideLoading();
                }
                break;
            case 13:
                if (event.success) {
                    final String pattern = (String) event.data;
                    // Type 13 carries a String instead of a Response: for example "01" shows
                    // loading, while null, "" or "10" hide it.
                    if (!(pattern != null && pattern.endsWith("1"))) {
                        view.hideLoading();
                    } else {
                        view.showLoading();
                    }
                } else {
                    view.hideLoading();
                }
                break;
        }
    }
}
