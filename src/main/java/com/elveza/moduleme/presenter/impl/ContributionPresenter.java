/*
 * Loads one user's contribution list through the user API and reports the reply to a
 * ContributionView, tracking the request with an integer state. loadContributions starts a
 * request, records the uid and sets state 0. onUserEvent accepts only type-7 events whose ext
 * equals that uid, and moves state to a value that records a success, a server error or a network
 * failure. The presenter registers with the default EventBus in its constructor and stays
 * registered until unregister() is called.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserContributionListResponse;
import com.elveza.moduleme.view.ContributionView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContributionPresenter {
    protected final int initialPage = 1;
    private ContributionView view;

    private String userId;
    private EMRequest request;
    /**
     * -1 before any load; 0 while a request is out; 1, 2 and 3 after a success, a server error or
     * a failed reply.
     */
    private int state = -1;

    public ContributionPresenter(ContributionView view) {
        // register event bus
        EventBus.getDefault().register(this);

        this.view = view;
    }

    public boolean hasPendingRequest() {
        // Also true after a reply has landed (states 1–3), so it stays true once any load has
        // begun.
        return state == 0 || state == 1 || state == 2 || state == 3;
    }

    public void loadContributions(String uid, int position) {
        // A second call while state is 0 is dropped, even for a different uid or position; once a
        // reply arrives (state 1–3), a new call goes through. Each request asks for page 1.
        if (state != 0) {
            request = ApiLocator.getUserApi().getContributionList(uid, initialPage, position);
            state = 0;
            userId = uid;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        if (event.type == 7) {
            // userId is set only together with state 0, so by the time a reply passes this check
            // hasPendingRequest is true and the state always lands in 1–3.
            if (userId != null && userId.equals(event.ext)) {
                if (event.success) {
                    handleContributions(event);
                } else {
                    if (hasPendingRequest()) {
                        state = 3;
                    } else {
                        state = 7;
                    }

                    view.hideLoading();
                }
            }
        }
    }

    public void unregister() {
        // unregister event bus
        EventBus.getDefault().unregister(this);
    }

    private void handleContributions(UserBase event) {
        UserContributionListResponse response = (UserContributionListResponse) event.data;
        if (response.getResult() == 1) {
            if (hasPendingRequest()) {
                state = 1;
            } else {
                state = 5;
            }

            view.showContributions(response.getData(), response.getMessage());
        } else {
            if (hasPendingRequest()) {
                state = 2;
            } else {
                state = 6;
            }

            view.showError(response.getMessage());
        }
    }
}
