/*
 * Runs actions from a user screen: loading a profile, cancelling a follow, reporting the user and
 * clearing the direct-message history. It reports the outcomes to a UserView held through a
 * SoftReference. The first three actions only send an API call. Their results come back as
 * UserBase events on the default EventBus, which the constructor registers with, and onUserEvent
 * picks them out by types 1, 6 and 37. Clearing runs directly on a worker thread and tells the
 * view through a Handler callback.
 */
package com.elveza.modulemessage.presenter;

import android.os.Handler;
import android.os.Message;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.modulemessage.presenter2.ResultView;
import com.elveza.modulemessage.view.UserView;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.lang.ref.SoftReference;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserActionPresenter implements ResultView {

    private SoftReference<UserView> viewRef;

    public UserActionPresenter(UserView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadUser(String key) {
        ApiLocator.getUserApi().getUserInfo(key);
    }

    @Override
    public void cancelFollow(String key) {
        ApiLocator.getUserApi().cancelFollow(key);
    }

    @Override
    public void reportUser(String key, int code) {
        ApiLocator.getUserApi().reportUserMessage(key, code);
    }

    @Override
    public void clearMessages(final String key) {
        // Nothing is cleared if the view is already gone when this is called.
        final UserView view = viewRef.get();
        if (view == null) {
            return;
        }

        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Messages are cleared before the session is deleted, and both calls run on the
                // worker thread.
                ApiLocator.getDirectMessageApi().clearMessages(key);
                ApiLocator.getDirectMessageApi().deleteSession(key);
                return null;
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Read again because the view may have been collected while the worker ran.
                UserView view = viewRef.get();
                if (view != null) {
                    view.onMessagesCleared();
                }
                return true;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        UserView view = viewRef.get();
        if (view == null) {
            return;
        }

        switch (event.type) {
            case 1: {
                if (event.success) {
                    // Success returns straight away; a failure falls through to onLoadUserFailed,
                    // which gets no server message.
                    view.showUser(((UserResponse) event.data).getData());
                    return;
                }

                view.onLoadUserFailed();
                break;
            }
            case 6: {
                if (event.success) {
                    Response response = (Response) event.data;
                    // Result 1 is success and passes an empty message; any other result passes the
                    // server's message.
                    if (response.getResult() == 1) {
                        view.onCancelFollowSucceed("");
                    }
                    else {
                        view.onCancelFollowFailed(response.getMessage());
                    }
                    return;
                }

                // Transport failures for cancelling a follow and for reporting both end in
                // onNetworkError.
                view.onNetworkError();
                break;
            }
            case 37: {
                if (event.success) {
                    Response response = (Response) event.data;
                    // Same rule as cancelling a follow: result 1 is success, any other result
                    // shows the server's message.
                    if (response.getResult() == 1) {
                        view.onReportSucceed();
                    }
                    else {
                        view.onReportFailed(response.getMessage());
                    }
                    return;
                }

                view.onNetworkError();
                break;
            }
            default:
                break;
        }
    }

}
