/*
 * Mutes and unmutes users in a channel through the IM API and reports the outcome to a GagView.
 * Both commands first read the IM session's user id and token. If either is empty, the call is
 * skipped with only a warning log, so the view receives no callback. Replies arrive as
 * ImConnectBase events: type 4 carries the mute result and type 5 the unmute result. Each is split
 * into network failure, server refusal, or success. The constructor registers on the bus,
 * unregister removes it, and the view is held softly.
 */
package com.elveza.modulebase.presenter;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.im.ImConnectBase;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;
import com.elveza.emlive.sdk.im.model.IMResponse;
import com.elveza.modulebase.R;
import com.elveza.modulebase.callback.GagPresenter;
import com.elveza.modulebase.view.GagView;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 禁言相关逻辑P层实现
 */
public class GagPresenterImpl implements GagPresenter {

    /**
     * This log tag is used for the warnings written when a request is skipped.
     */
    private static final String TAG = GagPresenterImpl.class.getSimpleName();

    private SoftReference<GagView> viewRef;

    public GagPresenterImpl(GagView gagUserView) {
        viewRef = new SoftReference<>(gagUserView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void gagUser(int channelId, List<GagOnChannelUsersItem> items) {
        // Despite the local names, token holds the session user id and uid holds the session
        // token; gagOnUsers receives them in that order.
        String token = ImSessionCache.getUserId();
        String uid = ImSessionCache.getToken();
        // TextUtils.isEmpty treats null and empty alike, so either missing value stops the request
        // before any network call.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
            LogUtil.w(TAG, "gagOnUser cancel im ID&token is null");
            return;
        }
        ApiLocator.getImApi().gagOnUsers(token, uid, channelId, items);
    }

    @Override
    public void ungagUser(int channelId, List<String> users) {
        // As in gagUser, token holds the user id and uid the token, and both go to gagOffUsers in
        // that order.
        String token = ImSessionCache.getUserId();
        String uid = ImSessionCache.getToken();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
            LogUtil.w(TAG, "gagOnUser cancel im ID&token is null");
            return;
        }
        ApiLocator.getImApi().gagOffUsers(token, uid, channelId, users);
    }

    /**
     * No request id is checked, so any type 4 or 5 IM event on the bus reaches this view,
     * including ones not started here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onIMEvent(ImConnectBase event) {
        GagView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 4:
                handleGagOn(event, view);
                break;
            case 5:
                handleGagOff(event, view);
                break;
            default:
                break;
        }
    }

    private void handleGagOn(ImConnectBase event, GagView view){
        // A transport failure uses a local resource string, since there is no server message to
        // show.
        if (!event.success) {
            view.onGagOnFailed(AppContext.getAppContext().getString(
                    R.string.mute_network_failed));
            return;
        }
        IMResponse response = (IMResponse) event.data;
        // Result code 1 means success; any other code passes the server message on to the view.
        if (response.getResult() == 1) {
            view.onGagOnSucceed();
        } else {
            view.onGagOnFailed(response.getMessage());
        }
    }

    private void handleGagOff(ImConnectBase event, GagView view){
        if (!event.success) {
            view.onGagOffFailed(AppContext.getAppContext().getString(
                    R.string.remove_mute_network_failed));
            return;
        }
        IMResponse response = (IMResponse) event.data;
        // The unmute path mirrors the mute path: result 1 succeeds, and any other code forwards
        // the server message.
        if (response.getResult() == 1) {
            view.onGagOffSucceed();
        } else {
            view.onGagOffFailed(response.getMessage());
        }

    }
}
