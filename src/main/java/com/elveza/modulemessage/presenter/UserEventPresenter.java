package com.elveza.modulemessage.presenter;

import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.modulemessage.presenter2.ClickView2;
import com.elveza.modulemessage.view.UserOperateView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hands the user-info answers posted on the default EventBus (type 1) to the chat screen, which
 * keeps only the one for its chat target. It registers on construction; onClick unregisters it
 * and drops the view.
 */
public class UserEventPresenter implements ClickView2 {

    private SoftReference<UserOperateView> viewRef;

    public UserEventPresenter(UserOperateView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick() {
        EventBus.getDefault().unregister(this);
        viewRef = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserBase event) {
        UserOperateView view = viewRef == null ? null : viewRef.get();
        if (view == null) {
            return;
        }

        if (event.type == 1 && event.success) {
            UserResponse response = (UserResponse) event.data;
            if (response != null && response.getData() != null) {
                view.onUserLoaded(response.getData());
            }
        }
    }
}
