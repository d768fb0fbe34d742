/*
 * Requests the followed users who are currently live and shows the reply in a softly held view.
 * loadFollowLivingUsers sends the request inside reset. onUserEvent takes type-34 user events
 * while the view can still be reached and passes them to dispatchResult. Its callbacks show the
 * users on success, and show the empty state on both a network error and a failure. No request id
 * is kept, so every type-34 user event is handled.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserUidResponse;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.live.contract.ClosePromptView;
import com.elveza.modulelive.live.view.UserUidView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads the followed users who are live. It registers with EventBus when built, and
 * toggleFullScreen unregisters it.
 */
public class UserPresenter extends CachedPresenter implements ClosePromptView {

    private SoftReference<UserUidView> viewRef;

    public UserPresenter(UserUidView view) {
        this.viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void toggleFullScreen() {
        // Only the EventBus subscription is removed; the view reference stays set.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadFollowLivingUsers() {
        reset(new ResetAction() {
            @Override
            public void run() {
                ApiLocator.getUserApi().getFollowLivingUsers();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        final UserUidView view = viewRef.get();
        // If the soft reference has been cleared, the event is dropped without any callback.
        if (view == null || event.type != 34) {
            return;
        }

        dispatchResult(event, new ResponseCallback<UserUidResponse>() {
            @Override
            public void onNetworkError() {
                view.showEmpty();
            }

            @Override
            public void onSuccess(UserUidResponse userUidResponse) {
                view.showFollowLivingUsers(userUidResponse);
            }

            @Override
            public void onFailure(UserUidResponse userUidResponse) {
                view.showEmpty();
            }
        });

    }
}
