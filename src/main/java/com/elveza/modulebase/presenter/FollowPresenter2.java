/*
 * Sends follow requests and turns follow and cancel-follow replies, which arrive as UserBase
 * events on the EventBus, into calls on a softly referenced FollowView. onUserEvent first stores
 * the view and the user id from ext in fields, then dispatches by type. The two handlers read
 * those fields, so they depend on that order. The constructor registers with the bus, and
 * unregister must be called to stop delivery.
 */
package com.elveza.modulebase.presenter;

import android.text.TextUtils;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.modulebase.view.FollowView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注主播操作类
 *
 * @name FollowPresenter2
 */

public class FollowPresenter2 {

    private SoftReference<FollowView> viewRef;
    private EMRequest followRequest;
    private FollowView view;
    private String userId;

    public FollowPresenter2(FollowView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void follow(String id, int fansNum) {
        // The returned handle is stored, but replies are matched by type rather than by this
        // handle, so a type 2 reply for any user reaches this view.
        followRequest = ApiLocator.getUserApi().follow(id, fansNum);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase userBase) {
        // Both fields are overwritten on every event, and an event whose ext is null or empty is
        // ignored.
        view = viewRef.get();
        userId = (String) userBase.ext;
        if (view != null && !TextUtils.isEmpty(userId)) {
            switch (userBase.type) {
                case 2:
                    handleFollowResult(userBase);
                    break;
                case 6:
                    handleCancelFollowResult(userBase);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleFollowResult(UserBase userBase) {
        Response response = (Response) userBase.data;
        if (userBase.success) {
            // Result 1 counts as success. Any other result passes the server message to
            // onFollowFailed, and a failed request passes null instead of a message.
            if (response.getResult() == 1) {
                view.onFollowSucceed(userId);
            } else {
                view.onFollowFailed(response.getMessage(), userId);
            }
        } else {
            view.onFollowFailed(null, userId);
        }
    }

    /**
     * Works like handleFollowResult, but for type 6 replies and calling the cancel-follow
     * callbacks.
     */
    private void handleCancelFollowResult(UserBase userBase) {
        Response response = (Response) userBase.data;
        if (userBase.success) {
            if (response.getResult() == 1) {
                view.onCancelFollowSucceed(userId);
            } else {
                view.onCancelFollowFailed(response.getMessage(), userId);
            }
        } else {
            view.onCancelFollowFailed(null, userId);
        }
    }
}
