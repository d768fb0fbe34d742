/*
 * Handles in-room interactions for a TopUserView: sending barrage messages, loading top users over
 * IM, following and unfollowing the anchor, and updating the signed-in user's coin and shell
 * counts. Requests go out through ApiLocator, and the results come back as EventBus events that
 * the on...Event methods pass to small handle methods. Barrage replies find their message through
 * requestNames, and follow replies are matched through targetId, so setAnchorId must come before
 * follow or unfollow. The constructor registers with EventBus, and destroy releases the gift
 * loader and unregisters.
 */
package com.elveza.modulelive.live.presenter;

import android.text.TextUtils;
import android.util.SparseArray;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.gift.GiftConnector;
import com.elveza.emlive.sdk.gift.GiftListLoader;
import com.elveza.emlive.sdk.gift.model.SendBarrageResponse;
import com.elveza.emlive.sdk.groupmessage.GroupFlagState;
import com.elveza.emlive.sdk.groupmessage.session.GroupSessionManager;
import com.elveza.emlive.sdk.im.ImConnectBase;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.modulelive.live.contract.InteractionListener;
import com.elveza.modulelive.live.view.TopUserView;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopUserPresenter implements InteractionListener {

    private static final String TAG = TopUserPresenter.class.getSimpleName();

    /**
     * Starts as an empty string rather than null, so the equals checks in onUserEvent cannot
     * throw.
     */
    private String targetId;
    /**
     * Built with the caller's callback. updateGifts feeds it and destroy releases it.
     */
    private GiftListLoader     topUserLoader;
    /**
     * Maps request id to barrage text, so a reply can name the message it answers. Each entry is
     * removed when its reply arrives.
     */
    private SparseArray<String> requestNames;
    private SoftReference<TopUserView> viewRef;

    public TopUserPresenter(TopUserView view, GiftListLoader.Callback callback) {
        requestNames = new SparseArray<>();
        targetId = "";
        viewRef = new SoftReference<>(view);
        topUserLoader = new GiftListLoader(callback);
        EventBus.getDefault().register(this);
    }

    @Override
    public void setAnchorId(String anchorId) {
        // This user is the one follow and unfollow act on, and user events are
        // matched against it.
        targetId = anchorId;
    }

    @Override
    public void sendDanmu(String message, int channelId) {
        EMRequest request = ApiLocator.getGiftApi().sendBarrage(message, channelId);
        requestNames.put(request.id, message);
    }

    @Override
    public void loadTopUsers(int channelId) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        // TextUtils.isEmpty treats null and "" alike, so a missing IM user id or token skips the
        // request with only a warning log.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            ApiLocator.getImApi().getTopUsers(userId, token, channelId);
        } else {
            LogUtil.w(TAG, "getTopUsersFromChannel cancel im ID&token is null");
        }
    }

    @Override
    public void follow(int channelId) {
        // No request id is kept, so onUserEvent matches replies only through targetId.
        ApiLocator.getUserApi().follow(targetId, channelId);
    }

    @Override
    public void unfollow() {
        ApiLocator.getUserApi().cancelFollow(targetId);
    }

    @Override
    public void destroy() {
        topUserLoader.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void updateDiamond(long diamond) {
        User user = UserManager.getUser2();
        if (user != null) {
            // The long is cast to int, so values above Integer.MAX_VALUE wrap around. The change
            // is saved through UserManager.updateUser.
            user.setCoin((int) diamond);
            UserManager.updateUser();
        }
    }

    @Override
    public void updateShell(long shell) {
        User user = UserManager.getUser2();
        if (user != null) {
            // Narrowed to int in the same way as updateDiamond.
            user.setShellNum((int)shell);
            UserManager.updateUser();
        }
    }

    @Override
    public void updateGifts(List<Integer> list) {
        topUserLoader.loadGifts(list);
    }

    @Override
    public void loadUnreadCount() {
        // Only asks GroupSessionManager to send a notification. No count is returned here.
        GroupSessionManager.notifyUnreadChanged();
    }

    /**
     * Unlike the other handlers, this one runs on the main thread, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionEvent(GroupFlagState event) {
        TopUserView view = viewRef.get();
        if (view != null) {
            // Only count 0 updates the view, and it passes the enabled flag.
            switch (event.getCount()) {
                case 0:
                    view.onUnreadStateChanged(event.isEnabled());
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGiftEvent(GiftConnector event) {
        TopUserView view = viewRef.get();
        if (view != null) {
            switch (event.type) {
                case 3:
                    handleBarrageResult(event, view);
                    break;

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onIMEvent(ImConnectBase event) {
        TopUserView view = viewRef.get();
        if (view != null) {
            switch (event.type) {
                case 1:
                    handleTopUsersResult(event, view);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        TopUserView view = viewRef.get();
        if (view != null) {
            switch (event.type) {
                case 2:
                    // Type 2 reaches the follow callbacks and type 6 the unfollow callbacks, and
                    // only for the current anchor. equals is called on targetId, so a null ext
                    // counts as a mismatch.
                    if (targetId.equals(event.ext)) {
                        handleUserEvent(event, view);
                    }
                    break;

                case 6:
                    if (targetId.equals(event.ext)) {
                        handleFollowEvent(event, view);
                    }
                    break;

            }
        }
    }

    private void handleBarrageResult(GiftConnector event, TopUserView view) {
        // The entry is read and then removed, so a second reply with the same id gets a null
        // message.
        String message = requestNames.get(event.requestId);
        requestNames.remove(event.requestId);
        if (event.success) {
            SendBarrageResponse data = (SendBarrageResponse) event.data;
            if (data.getResult() == 1) {
                // Result 1 passes the remaining diamond count. Other results pass their code and
                // message to onSendDanmuResult.
                view.onSendDanmuSucceed(message, data.getData().getMyDiamondNum());
            } else {
                view.onSendDanmuResult(message, data.getResult(), data.getMessage());
            }
        } else {
            // A failed event reports code 0 together with the event's own msg.
            view.onSendDanmuResult(message, 0, event.msg);
        }
    }

    private void handleTopUsersResult(ImConnectBase event, TopUserView view) {
        if (event.success) {
            GetTopUserResponse response = (GetTopUserResponse) event.data;
            if (response.getResult() == 1) {
                view.showTopUsers(response);
            } else {
                view.onTopUsersFailed(response.getMessage());
            }
        } else {
            view.onTopUsersFailed(event.msg);
        }
    }

    /**
     * Type 2 path, reported through the follow callbacks.
     */
    private void handleUserEvent(UserBase event, TopUserView view) {
        if (event.success) {
            handleUserSuccess(event, view);
        } else {
            handleUserFailure(event, view);
        }
    }

    private void handleUserFailure(UserBase event, TopUserView view) {
        view.onFollowFailed(event.msg);
    }

    private void handleUserSuccess(UserBase event, TopUserView view) {
        Response resp = (Response) event.data;
        if (resp.getResult() == 1) {
            view.onFollowSucceed(resp.getMessage());
        } else {
            view.onFollowFailed(resp.getMessage());
        }
    }

    /**
     * Type 6 path. Despite its name, it reports through the unfollow callbacks.
     */
    private void handleFollowEvent(UserBase event, TopUserView view) {
        if (event.success) {
            handleFollowSuccess(event, view);
        } else {
            handleFollowFailure(event, view);
        }
    }

    private void handleFollowFailure(UserBase event, TopUserView view) {
        view.onUnfollowFailed(event.msg);
    }

    private void handleFollowSuccess(UserBase event, TopUserView view) {
        Response resp = (Response) event.data;
        if (resp.getResult() == 1) {
            view.onUnfollowSucceed(resp.getMessage());
        } else {
            view.onUnfollowFailed(resp.getMessage());
        }
    }

}
