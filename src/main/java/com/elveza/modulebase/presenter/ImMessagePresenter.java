/*
 * Calls the IM manager API to set or remove a manager for a user in a list and reports each result
 * to the row it came from. Both send methods read the user id and token from ImSessionCache, start
 * the request and record its id against the row position in requestTypes. onIMEvent accepts only
 * events whose request id is in that map; each handler removes the entry and then calls the view
 * with a result-1, other-result or failed-request callback. The constructor registers with
 * EventBus and unregister undoes it.
 */
package com.elveza.modulebase.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.im.ImConnectBase;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.im.model.IMManagerResponse;
import com.elveza.modulebase.callback.CommentLikePresenter;
import com.elveza.modulebase.view.UserListView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImMessagePresenter implements CommentLikePresenter {

    private SoftReference<UserListView> viewRef;
    /**
     * Overwritten by each send; the map, not this field, decides which events are handled.
     */
    private EMRequest imCall;

    /**
     * Maps request id to list position; an entry lives from the send until its response is
     * handled, so several requests can be pending at once.
     */
    private Map<Integer, Integer> requestTypes = new HashMap<>();

    public ImMessagePresenter(UserListView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void sendMessage(String toUserId, String fromUserId, int position) {
        String uid = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        imCall = ApiLocator.getImApi().setManager(uid, token, toUserId, fromUserId);
        requestTypes.put(imCall.id, position);
    }

    @Override
    public void sendCustomMessage(String toUserId, String emliveNo, int position) {
        String uid = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        imCall = ApiLocator.getImApi().removeManager(uid, token, toUserId, emliveNo);
        requestTypes.put(imCall.id, position);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onIMEvent(ImConnectBase event) {
        // The event must belong to a pending send present in the map. A response to an earlier
        // send is still reported against its own row.
        if (!requestTypes.containsKey(event.requestId)) {
            return;
        }
        // Type 6 answers sendMessage (setManager) and 7 answers sendCustomMessage (removeManager);
        // entries whose event has another type stay in the map.
        switch (event.type) {
            case 6:
                handleSendResult(event);
                break;

            case 7:
                handleCustomResult(event);
                break;
        }
    }

    private void handleSendResult(ImConnectBase event) {
        // onIMEvent already checked the key, so get returns a position here, and removing it next
        // means a repeated event is ignored.
        int position = requestTypes.get(event.requestId);
        requestTypes.remove(event.requestId);

        if (event.success) {
            IMManagerResponse response = (IMManagerResponse) event.data;
            if (response.getResult() == 1) {
                viewRef.get().setUserState((String) event.ext, position);
            } else {
                viewRef.get().setUserStateError(response.getMessage(), position);
            }
        } else {
            // A failed request of either type ends in showCount with the row position.
            viewRef.get().showCount(position);
        }
    }

    private void handleCustomResult(ImConnectBase event) {
        int position = requestTypes.get(event.requestId);
        requestTypes.remove(event.requestId);

        if (event.success) {
            IMManagerResponse response = (IMManagerResponse) event.data;
            if (response.getResult() == 1) {
                // event.ext is cast to String and handed to the view together with the row.
                viewRef.get().setUserFlag((String) event.ext, position);
            } else {
                viewRef.get().setUserFlagError(response.getMessage(), position);
            }
        } else {
            viewRef.get().showCount(position);
        }
    }
}
