/*
 * Reads and updates two message privacy settings for a CountView and routes the event-bus replies
 * to it. The constructor registers on the default EventBus and release unregisters it. Both update
 * methods call the same updateMessagePrivacy, so their replies share one event type and are told
 * apart only by comparing event.requestId with the stored firstRequest and secondRequest.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.GetMessagePrivacyResponse;
import com.elveza.emlive.sdk.user.model.MessagePrivacyData;
import com.elveza.moduleme.presenter.PagerPresenter;
import com.elveza.moduleme.view.CountView;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagePrivacyPresenter implements PagerPresenter {
    private SoftReference<CountView> viewRef;
    /**
     * Latest reject-strangers update. A later call overwrites it, so the reply to an earlier call
     * matches neither field and is dropped.
     */
    private EMRequest firstRequest;
    /**
     * Latest message-detail update, matched the same way as firstRequest.
     */
    private EMRequest secondRequest;

    public MessagePrivacyPresenter(CountView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void setRejectStrangers(int way) {
        // The value goes in the first slot and -1 in the second, and setMessageDetail does the
        // reverse. The returned request is kept to tell the two responses apart.
        firstRequest = ApiLocator.getUserApi().updateMessagePrivacy(way, -1);
    }

    @Override
    public void setMessageDetail(int way) {
        secondRequest = ApiLocator.getUserApi().updateMessagePrivacy(-1, way);
    }

    @Override
    public void loadMessagePrivacy() {
        // The request is not stored, so the type 42 reply is taken whatever its request id.
        ApiLocator.getUserApi().getMessagePrivacy();
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        CountView view = viewRef.get();
        if (view != null) {
            // Type 41 answers either update and type 42 answers loadMessagePrivacy.
            switch (event.type) {
                case 41:
                    handleUpdateResponse(event, view);
                    break;
                case 42:
                    handlePrivacyResponse(event, view);
                    break;
            }
        }
    }

    private void handlePrivacyResponse(UserBase event, CountView view) {
        if (event.success) {
            GetMessagePrivacyResponse response = (GetMessagePrivacyResponse) event.data;
            if (response.getResult() == 1) {
                List<MessagePrivacyData> datas = response.getData();
                // Each entry is matched on its type string and entries with other types are
                // skipped. A failed reply or a non-1 result leaves the view untouched.
                for (MessagePrivacyData data : datas) {
                    switch (data.getType()) {
                        case "reject_strange":
                            view.showRejectStrangers(data.getDescribe(), data.getState());
                            break;
                        case "message_detail":
                            view.showMessageDetail(data.getDescribe(), data.getState());
                            break;
                    }
                }
            }
        }
    }

    private void handleUpdateResponse(UserBase event, CountView view) {
        if (event.success) {
            Response response = (Response) event.data;
            if (response.getResult() == 1) {
                if (firstRequest != null && firstRequest.id == event.requestId) {
                    view.onRejectStrangersSaved(response.getMessage());
                } else if (secondRequest != null && secondRequest.id == event.requestId) {
                    // Only the message-detail success also hands back event.ext, unboxed to an
                    // int.
                    view.onMessageDetailSaved(response.getMessage(), (int) event.ext);
                }
            } else {
                if (firstRequest != null && firstRequest.id == event.requestId) {
                    view.onRejectStrangersFailed(response.getMessage());
                } else if (secondRequest != null && secondRequest.id == event.requestId) {
                    view.onMessageDetailFailed(response.getMessage());
                }
            }
        } else {
            // On a transport failure the failure callbacks get null in place of a server message.
            if (firstRequest != null && firstRequest.id == event.requestId) {
                view.onRejectStrangersFailed(null);
            } else if (secondRequest != null && secondRequest.id == event.requestId) {
                view.onMessageDetailFailed(null);
            }
        }
    }
}
