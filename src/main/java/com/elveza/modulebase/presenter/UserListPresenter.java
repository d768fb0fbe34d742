/*
 * Loads the room managers of a channel and shows them in a user list view. loadUserList keeps the
 * request handle, and onUserEvent accepts only type 14 events for that request; the view then gets
 * the list, the server message, or showCount(-1) on a failed request. The constructor registers
 * with EventBus and unregister undoes it.
 */
package com.elveza.modulebase.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserSimpleListResponse;
import com.elveza.modulebase.callback.ReplyPresenter;
import com.elveza.modulebase.view.UserListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserListPresenter implements ReplyPresenter {

    private SoftReference<UserListView> viewRef;
    /**
     * Replaced by each loadUserList, so only the latest channel's response is shown.
     */
    private EMRequest userListCall;

    public UserListPresenter(UserListView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadUserList(String channelId) {
        userListCall = ApiLocator.getUserApi().getRoomManagers(channelId);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        // The request and type checks come before reading the view, so unrelated events return
        // without touching viewRef.
        if (userListCall == null || userListCall.id != event.requestId || event.type != 14) {
            return;
        }
        UserListView view = viewRef.get();
        if (view == null) {
            return;
        }

        if (event.success) {
            UserSimpleListResponse response = (UserSimpleListResponse) event.data;
            if (response.getResult() == 1) {
                view.showUsers(response.getData());
            } else {
                view.showLogoutDialog(response.getMessage());
            }
        } else {
            view.showCount(-1);
        }
    }
}
