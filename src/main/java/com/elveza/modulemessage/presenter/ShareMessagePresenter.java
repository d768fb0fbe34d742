/*
 * Posts share messages to a user or a group and reports each outcome to a StateView. Each post's
 * request id is remembered, and both bus handlers ignore every event whose requestId is not in
 * that list, so sends posted elsewhere leave the view alone. The constructor registers with the
 * EventBus, and dismissError unregisters and forgets the ids.
 */
package com.elveza.modulemessage.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.SendDMMessageResponse;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.SendGroupMessageResponse;
import com.elveza.modulemessage.view.StateView;
import com.elveza.modulemessage.presenter2.ErrorView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareMessagePresenter implements ErrorView {

    /**
     * Held as a SoftReference, so the view can be cleared under memory pressure, and the handlers
     * then return early.
     */
    private SoftReference<StateView> viewRef;
    private List<Integer> requestIds = new ArrayList<>();

    public ShareMessagePresenter(StateView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    /**
     * Posts a locale social share direct message to receiverId and records the request id so its
     * result can be matched later.
     */
    @Override
    public void showErrorDetail(String receiverId, String shareText) {
        EMRequest request = ApiLocator.getDirectMessageApi().postMessage(DMMessage.createLocaleSocialShareMessage(receiverId, shareText), true);
        requestIds.add(request.id);
    }

    /**
     * The same for a social share message posted to the group with groupId.
     */
    @Override
    public void showErrorCode(int groupId, String shareText) {
        EMRequest request = ApiLocator.getGroupMessageApi().postGroupMessage(GroupMessage.createSocialShareMessage(groupId, shareText), true);
        requestIds.add(request.id);
    }

    @Override
    public void dismissError() {
        // Clearing the view reference and the ids along with unregistering keeps later results
        // from reaching the view.
        viewRef = null;
        requestIds.clear();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupActionEvent(GroupMessageRequest event) {
        StateView view = viewRef.get();
        if (view == null) {
            return;
        }

        // Drops events for requests this presenter did not post.
        if (!requestIds.contains(event.requestId)) {
            return;
        }

        // Only type 200, the group send result, is handled: server result 1 shows progress, any
        // other result shows content, and a failed request shows the error.
        switch (event.type) {
            case 200:
                if (event.success) {
                    SendGroupMessageResponse response = (SendGroupMessageResponse)event.data;
                    if (response.getResult() == 1) {
                        view.showProgress();
                    } else {
                        view.showContent();
                    }
                } else {
                    view.showError();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDirectMessageEvent(DirectMessageEvent event) {
        StateView view = viewRef.get();
        if (view == null) {
            return;
        }

        if (!requestIds.contains(event.requestId)) {
            return;
        }

        // Only type 1, the direct send result, is handled, with the same mapping as the group
        // handler.
        switch (event.type) {
            case 1:
                if (event.success) {
                    SendDMMessageResponse response = (SendDMMessageResponse)event.data;
                    if (response.getResult() == 1) {
                        view.showProgress();
                    } else {
                        view.showContent();
                    }
                } else {
                    view.showError();
                }
                break;
        }
    }
}
