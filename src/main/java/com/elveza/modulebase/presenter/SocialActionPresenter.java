/*
 * Sends one social or user action at a time and routes its reply to a softly referenced
 * ActionView. Each request method stores the returned handle in actionRequest, replacing any
 * earlier one. Both subscribers act only on events whose requestId equals that handle's id, so
 * only the latest action gets a callback. SocialService replies of types 2 and 12 and UserBase
 * replies of types 6 and 11 are handled, and every other type is dropped. Within each handled
 * type, result 1, any other result and a failed request each lead to a different view callback.
 */
package com.elveza.modulebase.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.modulebase.view.ActionView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @name SocialActionPresenter
 */
public class SocialActionPresenter {
    private SoftReference<ActionView> viewRef;
    /**
     * Null until the first request, so until then both subscribers ignore every event.
     */
    private EMRequest actionRequest;

    public SocialActionPresenter(ActionView viewRef) {
        this.viewRef = new SoftReference<>(viewRef);
        EventBus.getDefault().register(this);
    }

    /**
     * Which view callback a reply reaches depends on the reply's type, not on which of these
     * request methods sent it.
     */
    public void requestDetail(String id) {
        actionRequest = ApiLocator.getSocialApi().deleteCommunity(id);
    }

    public void requestList(String userId) {
        actionRequest = ApiLocator.getSocialApi().shieldUserCommunity(userId, 0);
    }

    public void requestStatus(String id, String status, int code) {
        // status must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException before any request is sent or the handle is replaced.
        actionRequest = ApiLocator.getUserApi().report(id, Integer.parseInt(status), code);
    }

    public void requestCancel(String action) {
        actionRequest = ApiLocator.getUserApi().cancelFollow(action);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService socialService) {
        ActionView view = viewRef.get();
        if (view != null && actionRequest != null && actionRequest.id == socialService.requestId) {
            switch (socialService.type) {
                case 2:
                    // Result 1 passes both the message and the ext string to onFollowAction, other
                    // results pass only the message to onDeleteAction, and a failed request calls
                    // onRefreshAll.
                    if (socialService.success) {
                        Response response = (Response) socialService.data;
                        if (response.getResult() == 1) {
                            view.onFollowAction(response.getMessage(), (String) socialService.ext);
                        } else {
                            view.onDeleteAction(response.getMessage());
                        }
                    } else {
                        view.onRefreshAll();
                    }
                    break;
                case 12:
                    // Type 12 uses the same three-way split, with onBlockAction receiving the ext
                    // string on result 1.
                    if (socialService.success) {
                        Response response = (Response) socialService.data;
                        if (response.getResult() == 1) {
                            view.onBlockAction(response.getMessage(), (String) socialService.ext);
                        } else {
                            view.onEditAction(response.getMessage());
                        }
                    } else {
                        view.onRefreshAll();
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase userBase) {
        ActionView view = viewRef.get();
        // Matched by requestId just like onSocialEvent, so a user reply counts only when the
        // latest action was sent through the user API.
        if (view != null && actionRequest != null && actionRequest.id == userBase.requestId) {
            switch (userBase.type) {
                case 6:
                    //取消关注
                    if (userBase.success) {
                        Response response = (Response) userBase.data;
                        if (response.getResult() == 1) {
                            view.onReportAction(response.getMessage(), (String) userBase.ext);
                        } else {
                            view.onTopAction(response.getMessage());
                        }
                    } else {
                        view.onRefreshAll();
                    }
                    break;
                case 11:
                    //举报
                    if (userBase.success) {
                        Response response = (Response) userBase.data;
                        if (response.getResult() == 1) {
                            view.onShareAction(response.getMessage());
                        } else {
                            view.onCopyAction(response.getMessage());
                        }
                    } else {
                        view.onRefreshAll();
                    }
                    break;
            }
        }
    }

}
