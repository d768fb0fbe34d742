/*
 * Follows and unfollows users shown at list positions and reports each result back to the row it
 * came from. Every request id returned by the user API is stored in pendingRequests with its
 * userId and position, and onUserEvent uses that map to find the row, removing the entry once a
 * follow or unfollow result is handled. Events whose request id is not pending go to
 * handleOtherEvent only when isSelf is true, and there only responses with result 1 reach the
 * view. The constructor registers with EventBus and detach unregisters and drops the view
 * reference.
 */
package com.elveza.modulebase.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.modulebase.callback.UserPresenter;
import com.elveza.modulebase.view.UserActionView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowStatePresenter implements UserPresenter {

    private SoftReference<UserActionView> viewRef;

    /**
     * 用于记录位置
     */
    private Map<Integer, PendingRequest> pendingRequests = new HashMap<>();
    /**
     * Chosen by the caller; true lets this presenter also react to user events it did not start.
     */
    private boolean isSelf = false;

    public FollowStatePresenter(UserActionView view, boolean isSelf) {
        this.viewRef = new SoftReference<UserActionView>(view);
        EventBus.getDefault().register(this);
        this.isSelf = isSelf;
    }

    @Override
    public void addFollow(String userId, int position) {
        EMRequest request = ApiLocator.getUserApi().follow(userId, -1);
        // The request id is the key that ties the later event to this row, so several follows can
        // be pending at once, each under its own id.
        pendingRequests.put(request.id, new PendingRequest(userId, position));
    }

    @Override
    public void cancelFollow(String userId, int position) {
        EMRequest request = ApiLocator.getUserApi().cancelFollow(userId);
        pendingRequests.put(request.id, new PendingRequest(userId, position));
    }

    @Override
    public void detach() {
        viewRef = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        // Read once per event and passed to the handlers, so all of them see the same view.
        UserActionView view = viewRef.get();
        if (view == null) {
            return;
        }

        // An id missing from the map means this instance did not start the request.
        if (!pendingRequests.containsKey(event.requestId)) {
            if (isSelf) handleOtherEvent(event, view);
            return;
        }

        // Type 2 is a follow result and 6 an unfollow result; pending entries whose event has
        // another type stay in the map.
        switch (event.type) {
            case 2:
                handleFollowResult(event, view);
                break;

            case 6:
                handleUnfollowResult(event, view);
                break;
        }
    }

    private void handleFollowResult(UserBase event, UserActionView view) {
        PendingRequest request = pendingRequests.get(event.requestId);
        if (request == null) return;

        // Removed before the view is told, so each request id is handled at most once and a
        // repeated event finds no entry.
        pendingRequests.remove(event.requestId);
        if (event.success) {
            Response response = (Response) event.data;
            if (response.getResult() == 1) {
                // Example: following user "u1" from row 3 with result 1 calls setCount("u1", 3); a
                // result of 0 would instead pass the server message, "u1" and 3 to setRelation.
                view.setCount(request.getUserId(), request.getPosition());
            } else {
                view.setRelation(response.getMessage(), request.getUserId(), request.getPosition());
            }
        } else {
            // A failed request passes only the row position to the view.
            view.setState(request.getPosition());
        }
    }

    private void handleUnfollowResult(UserBase event, UserActionView view) {
        PendingRequest request = pendingRequests.get(event.requestId);

        pendingRequests.remove(event.requestId);
        if (event.success) {
            Response response = (Response) event.data;
            if (response.getResult() == 1) {
                view.setUserCount(request.getUserId(), request.getPosition());
            } else {
                view.setTargetCount(response.getMessage(), request.getPosition());
            }
        } else {
            view.setCountValue(request.getPosition());
        }
    }

    /**
     * Handles events this presenter did not start; a null payload or any result other than 1 ends
     * here.
     */
    private void handleOtherEvent(UserBase event, UserActionView view) {
        Response response = (Response) event.data;
        if (response == null) return;

        if (response.getResult() != 1) {
            return;
        }

        switch (event.type) {
            case 1:
                // Type 1 carries a profile, so the payload is cast to UserResponse and event.ext
                // is cast to String for the view.
                UserResponse tmp = (UserResponse) response;
                if (tmp.getResult() == 1) {
                    view.showUser(tmp.getData(), (String) event.ext);
                }
                break;
            case 2:
                view.showToast((String) event.ext);
                break;
            case 6:
                view.showLoadError((String) event.ext);
                break;
            case 8:
                view.showRemoveError((String) event.ext);
        }
    }

    /**
     * Row context kept while a follow or unfollow is in flight; as a non-static inner class each
     * instance also holds a reference to its presenter.
     */
    private class PendingRequest {
        private String userId;
        private int position;

        public PendingRequest(String userId, int position) {
            this.userId = userId;
            this.position = position;
        }

        public String getUserId() {
            return userId;
        }

        public int getPosition() {
            return position;
        }
    }
}
