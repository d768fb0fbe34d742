/*
 * Reads and sets the user's distance-privacy option through the user API and shows the results on
 * a DistancePrivacyView held through a SoftReference. The constructor registers with the default
 * EventBus. Replies arrive as UserBase events: type 38 carries the option list and type 39 the
 * outcome of a set call. setPrivacy remembers the chosen value so the type-39 handler can display
 * it, because that reply only carries a result code.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.DistancePrivacyListResponse;
import com.elveza.moduleme.presenter.CountPresenter;
import com.elveza.moduleme.view.DistancePrivacyView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DistancePrivacyPresenter implements CountPresenter {
    private SoftReference<DistancePrivacyView> viewRef;
    private int privacy;

    public DistancePrivacyPresenter(DistancePrivacyView view) {
        viewRef = new SoftReference<>(view);

        // register event bus
        EventBus.getDefault().register(this);
    }

    @Override
    public void setPrivacy(int privacyOption) {
        this.privacy = privacyOption;
        ApiLocator.getUserApi()
                .setDistancePrivacy(this.privacy);
    }

    @Override
    public void loadPrivacyList() {
        ApiLocator.getUserApi()
                .getDistancePrivacyList();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        // The view is fetched once per event, so every branch below uses the same instance.
        DistancePrivacyView view = viewRef.get();
        switch (event.type) {
            case 38:
                if (event.success) {
                    DistancePrivacyListResponse response = (DistancePrivacyListResponse) event.data;
                    // Result 1 shows the list and other results show the server message; a failed
                    // request only hides loading, with no message.
                    if (response.getResult() == 1) {
                        view.showPrivacyList(response.getData());
                    } else {
                        view.showMessage(response.getMessage());
                    }
                } else {
                    view.hideLoading();
                }
                break;
            case 39:
                if (event.success) {
                    Response response = (Response) event.data;
                    if (response.getResult() == 1) {
                        // Shows the stored value, so a second setPrivacy before the reply makes
                        // this show the later choice.
                        view.showPrivacyOption(privacy);
                    } else {
                        view.showError(response.getMessage());
                    }
                } else {
                    // A failed set call only hides loading and reverts nothing; privacy keeps the
                    // value that was sent.
                    view.hideLoading();
                }
                break;
        }
    }


    /**
     * release() ends the bus registration; no events arrive afterwards.
     */
    @Override
    public void release() {
        // unregister event bus
        EventBus.getDefault().unregister(this);
    }
}
