/*
 * Shows the user's visitor list on a UserCollectionView held through a SoftReference. The
 * constructor registers with the default EventBus and release() unregisters. onUserEvent handles
 * type-29 replies by result: 1 shows the visitors, other results show the server message, and a
 * transport failure shows the network error.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.VisitorListResponse;
import com.elveza.moduleme.presenter.ShowPresenter;
import com.elveza.moduleme.view.UserCollectionView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的访客
 */
public class VisitorPresenter implements ShowPresenter {
    private SoftReference<UserCollectionView> viewRef;
    private EMRequest request;

    public VisitorPresenter(UserCollectionView view) {
        viewRef = new SoftReference<>(view);
        // register event bus
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        UserCollectionView view = viewRef.get();
        // Only an event whose requestId equals the stored request's id is handled; while request
        // is null, every event is ignored.
        if (request != null && request.id == event.requestId) {
            switch (event.type) {
                case 29:
                    if (event.success) {
                        VisitorListResponse response = (VisitorListResponse) event.data;
                        if (response.getResult() == 1) {
                            view.showUsers(response.getVisiterList());
                        } else {
                            view.showUsersError(response.getMessage());
                        }
                    } else {
                        view.showUsersNetworkError();
                    }
                    break;
            }
        }
    }

    /**
     * release() ends the bus registration; after it no user events reach this presenter.
     */
    @Override
    public void release() {
        // unregister event bus
        EventBus.getDefault().unregister(this);
    }
}
