/*
 * Shows fan notifications, type code 0, through the shared BaseNotifyPresenter paging, and lets
 * the user follow back a user from that list. sendRequest starts a follow call and records the
 * user id and list position under the request's id. onUserEvent, an event-bus subscriber, matches
 * type 2 results against that record. It then reports success, server failure or network error to
 * the FollowView set through setCallbackView.
 */
package com.elveza.modulemessage.presenter;

import android.util.SparseArray;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.notifymessage.db.NotifyMessageDao;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.modulemessage.view.FollowView;
import com.elveza.modulemessage.view.NotifyView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DefaultNotifyPresenter extends BaseNotifyPresenter {

    private FollowView callbackView;
    // Requests in flight, keyed by request id
    private SparseArray<PendingRequest> pendingRequests;

    public DefaultNotifyPresenter(NotifyView view) {
        super(view);
        pendingRequests = new SparseArray<PendingRequest>();
    }

    public void setCallbackView(FollowView view) {
        callbackView = view;
    }

    @Override
    protected List<NotifyMessage> loadLatest(int count) {
        // Long.MAX_VALUE as the upper time bound makes the first page start at the newest fan
        // notification.
        return NotifyMessageDao.queryFanNotifies(Long.MAX_VALUE, count);
    }

    @Override
    protected List<NotifyMessage> loadBefore(long time, int count) {
        return NotifyMessageDao.queryFanNotifies(time, count);
    }

    @Override
    protected int getType() {
        return 0;
    }

    @Override
    protected Object getEventTarget() {
        // Unlike the base, which returns null, this presenter returns itself, the object that
        // holds the onUserEvent subscriber.
        return this;
    }

    public void sendRequest(String userId, int position) {
        // Follows userId with the flag -1; the returned request id is the only link between this
        // call and its later result event.
        EMRequest request = ApiLocator.getUserApi().follow(userId, -1);
        // The position is stored as code and handed back to each FollowView callback.
        pendingRequests.put(request.id, new PendingRequest(userId, position));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        // Without a callback view the event is dropped before lookup, so its pending entry stays
        // in the map.
        if (callbackView == null) {
            return;
        }

        FollowView view = callbackView;
        switch (event.type) {
            case 2:
                handleUserResult(event, view);
                break;
            default:
                break;
        }
    }

    private void handleUserResult(UserBase event, FollowView view) {
        // Events whose request id was not recorded here find no entry and are ignored.
        PendingRequest request = pendingRequests.get(event.requestId);
        if (request != null) {
            // Removed before dispatch, so a repeated event for the same id finds nothing.
            pendingRequests.remove(event.requestId);
            if (event.success) {
                Response response = (Response) event.data;
                // A result of 1 counts as success; any other value reports the server message as a
                // failure.
                if (response.getResult() == 1) {
                    view.onFollowSuccess(response.getMessage(), request.getText(), request.getCode());
                }
                else {
                    view.onFollowFailed(response.getMessage(), request.getText(), request.getCode());
                }
            }
            else {
                // Transport failure: there is no response to read, so only the position is passed.
                view.onFollowNetworkError(request.getCode());
            }
        }
    }

    private class PendingRequest {

        private String text;
        private int code;

        public PendingRequest(String text, int code) {
            this.text = text;
            this.code = code;
        }

        public String getText() {
            return text;
        }

        public int getCode() {
            return code;
        }

    }

}
