/*
 * Loads one user's details through the user API and shows the reply on a softly held view.
 * loadUser remembers the id of the request it started. The EventBus handler accepts only type 1
 * replies carrying that id, so a slower reply to an earlier request is discarded. The constructor
 * registers and release() unregisters.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.moduleme.presenter.CancelPresenter;
import com.elveza.moduleme.view.UserDetailView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoPresenter implements CancelPresenter {

    private SoftReference<UserDetailView> viewRef;

    /**
     * -1 until loadUser runs; afterwards it holds the id of the newest request.
     */
    private int requestId = -1;

    public UserInfoPresenter(UserDetailView view) {
        viewRef = new SoftReference<UserDetailView>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadUser(String id) {
        // The id is read from the object getUserInfo returns when the request is made.
        requestId = ApiLocator.getUserApi().getUserInfo(id).id;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        switch (event.type) {
            case 1:
                // only handle the response to the latest request
                if (viewRef.get() != null && event.requestId == requestId) {
                    if (event.success) {
                        UserResponse response = (UserResponse) event.data;
                        // Result 1 shows the user; any other result shows the server's message.
                        if (response.getResult() == 1) {
                            viewRef.get().showUser(response.getData());
                        } else {
                            viewRef.get().showUserError(response.getMessage());
                        }
                    } else {
                        viewRef.get().showUserNetworkError();
                    }
                }
                break;
        }
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

}
