/*
 * Loads one user's profile and follows or unfollows that user through the user API, reporting
 * outcomes to a user info view via EventBus user events. Every action targets the single userId
 * given at construction or through setUserId, and each one does nothing but log an
 * InvalidParameterException when that id is null or empty. Profile responses must match both
 * userId (in event.ext) and the latest profile request id, while follow and unfollow responses are
 * matched on userId alone because their request handles are not kept. The constructor registers
 * with EventBus and detach unregisters.
 */
package com.elveza.modulebase.presenter;

import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.modulebase.callback.ChatPresenter;
import com.elveza.modulebase.view.UserInfoView2;

import java.lang.ref.SoftReference;
import java.security.InvalidParameterException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注相关的业务实现
 */
public class FollowPresenter implements ChatPresenter {

    private SoftReference<UserInfoView2> viewRef;
    private UserInfoView2 view;
    /**
     * Null when built through the one-argument constructor, so setUserId must run before any
     * action does anything.
     */
    private String userId;
    /**
     * Only the latest profile request; both loadUserInfo and getUserInfo overwrite it.
     */
    private EMRequest userCall;

    public FollowPresenter(UserInfoView2 view) {
        this(view, null);
    }

    public FollowPresenter(UserInfoView2 view, String userId) {
        EventBus.getDefault().register(this);
        viewRef = new SoftReference<>(view);
        this.userId = userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void detach() {
        view = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadUserInfo() {
        if (hasUserId()) {
            userCall = ApiLocator.getUserApi().getUserInfo(userId);
        }
    }

    @Override
    public void getUserInfo(String schemeId, int schemeSource) {
        if (hasUserId()) {
            userCall = ApiLocator.getUserApi().getUserInfo(userId, schemeId, schemeSource);
        }
    }

    @Override
    public void addFollow(int schemeSource) {
        if (hasUserId()) {
            // The returned request is not kept, so handleAddFollow matches the reply by event.ext
            // instead of by request id.
            ApiLocator.getUserApi().follow(userId, schemeSource);
        }
    }

    @Override
    public void cancelFollow() {
        if (hasUserId()) {
            ApiLocator.getUserApi().cancelFollow(userId);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        // The handlers below read the field view, which is set here from viewRef on each event.
        view = viewRef.get();
        if (view == null) {
            return;
        }
        // Type 1 is a profile response, 2 a follow result and 6 an unfollow result; other types
        // are ignored.
        switch (event.type) {
            case 1:
                handleUserInfo(event);
                break;

            case 2:
                handleAddFollow(event);
                break;

            case 6:
                handleCancelFollow(event);
                break;
        }
    }

    private void handleUserInfo(UserBase event) {
        // hasUserId runs first so userId.equals is never reached with a null id, and the request
        // id check drops an older profile response for the same user.
        if (!hasUserId() || !userId.equals(event.ext) || userCall == null || userCall.id != event.requestId) {
            return;
        }

        if (event.success) {
            UserResponse response = (UserResponse) event.data;
            view.onGetUserInfoSucceed(response.getData());
        } else {
            view.onGetUserInfoFailed();
        }
    }

    private void handleAddFollow(UserBase event) {
        if (hasUserId() && userId.equals(event.ext)) {
            if (event.success) {
                Response response = (Response) event.data;
                // Result 1 means the server accepted the follow; any other value passes the server
                // message to the failure callback.
                if (response.getResult() == 1) {
                    view.onAddFollowSucceed(response.getMessage());
                } else {
                    view.onAddFollowFailed(response.getMessage());
                }
            } else {
                view.onAddFollowNetWorkErr();
            }
        }
    }

    private void handleCancelFollow(UserBase event) {
        if (hasUserId() && userId.equals(event.ext)) {
            if (event.success) {
                Response response = (Response) event.data;
                if (response.getResult() == 1) {
                    view.onCancelFollowSucceed(response.getMessage());
                } else {
                    view.onCancelFollowFailed(response.getMessage());
                }
            } else {
                view.onCancelFollowNetWorkErr();
            }
        }
    }

    /**
     * Serves both as guard and as logger: every action and every handler calls it, so an unset id
     * logs once per call.
     */
    private boolean hasUserId() {
        boolean hasId = !TextUtils.isEmpty(userId);
        if (!hasId) {
            LogUtil.e(new InvalidParameterException());
        }
        return hasId;
    }
}
