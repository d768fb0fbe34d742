/*
 * Fetches the current user's visitor list and sends batch follow requests, then routes the replies
 * to a UserListView. Requests go out through the user API without keeping a handle. Answers come
 * back as UserBase events, type 32 for the visitor list and type 33 for the follow, each split
 * into server result and transport failure. The view is held through a SoftReference, and handling
 * stops once it is reclaimed. The constructor registers with EventBus and unregister ends the
 * subscription.
 */
package com.elveza.modulesocial.presenter2;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.VisitorListResponse;
import com.elveza.modulesocial.view.UserListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的访客列表
 */

public class UserVisitorPresenter {
    /**
     * Soft reference so this presenter does not keep the view alive; onUserEvent drops events once
     * it is cleared.
     */
    private SoftReference<UserListView> viewRef;

    public UserVisitorPresenter(UserListView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    /**
     * 加载访客列表
     */
    public void fetchVisitors() {
        ApiLocator.getUserApi().requestVisitorList();
    }

    /**
     * 批量关注（pid：以逗号分隔的用户id）
     */
    public void followUsers(String pid) {
        ApiLocator.getUserApi().batchAddFollow(pid);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        UserListView listView = viewRef.get();
        if (listView == null) {
            return;
        }
        // No request id is checked, so any event of a matching type is handled here.
        switch (event.type) {
            case 32:
                if (event.success) {
                    handleVisitorsResult(listView, (VisitorListResponse) event.data);
                } else {
                    // Transport failures of both requests end in the same network-error callback.
                    handleListError(listView);
                }
                break;
            case 33:
                if (event.success) {
                    handleFollowResult(listView, (Response) event.data);
                } else {
                    handleListError(listView);
                }
                break;
            default:
                break;
        }
    }

    private void handleFollowResult(UserListView listView, Response response) {
        // A result of 1 reports the follow as done, any other result as failed, each with the
        // message.
        if (response.getResult() == 1) {
            listView.onFollowSucceed(response.getMessage());
        } else {
            listView.onFollowFailed(response.getMessage());
        }
    }

    private void handleVisitorsResult(UserListView listView, VisitorListResponse response) {
        // A result of 1 shows the visitor entries; any other result shows the server message.
        if (response.getResult() == 1) {
            listView.showUsers(response.getVisiterList());
        } else {
            listView.showError(response.getMessage());
        }
    }

    private void handleListError(UserListView listView) {
        listView.onNetworkError();
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }
}
