/*
 * Blacklists, unblacklists and shields other users for the account given at construction, and
 * reports the outcomes to a FollowListView. Requests go out through the user and social APIs, and
 * replies come back on the default EventBus. User events of type 8 and 9 go to the add and remove
 * handlers, and social events of type 12 go to the shield branch. Registration happens in the
 * constructor, before the view and uid are stored, and ends with unregister().
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.live.ui.ToastUtil;
import com.elveza.moduleme.view.FollowListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Add-black and remove-black replies are matched to this uid through event.ext. Shield replies
 * arrive as SocialService events with no such check.
 */
public class UserActionPresenter {
    private static final String TAG = UserActionPresenter.class.getSimpleName();
    private FollowListView view;
    private String uid;

    public UserActionPresenter(FollowListView view, String uid) {
        // register event bus
        EventBus.getDefault().register(this);

        this.view = view;
        this.uid = uid;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        // A null event is ignored, and any type other than 8 or 9 falls through.
        if (event == null) {
            return;
        }
        switch (event.type) {
            case 8:
                handleAddBlackEvent(event);
                break;
            case 9:
                handleRemoveBlackEvent(event);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        switch (event.type) {
            case 12:
                if (event.success) {
                    Response response = (Response) event.data;
                    if (response.getResult() == 1) {
                        view.onShieldSucceed(response.getMessage());
                        // This break skips the toast, so a successful shield reaches only the view
                        // and a rejected one only the toast.
                        break;
                    }
                    ToastUtil.show(response.getMessage());
                } else {
                    ToastUtil.showNetworkError();
                }
                break;
        }
    }

    /**
     * The stored uid goes with each request, next to the target objId.
     */
    public void addBlack(int objId) {
        ApiLocator.getUserApi().addBlack(uid, objId);
    }
    public void removeBlack(int objId) {
        ApiLocator.getUserApi().removeBlack(uid, objId);
    }
    public void shieldUser(String userId, int type) {
        ApiLocator.getSocialApi().shieldUserCommunity(userId, type);
    }

    public void unregister() {
        // unregister event bus
        EventBus.getDefault().unregister(this);
    }

    private void handleAddBlackEvent(UserBase event) {
        // uid must be non-null here; a null uid from the constructor would throw on the first
        // type-8 event.
        if (uid.equals(event.ext)) {
            // Response is cast before success is checked, so data must be a Response or null even
            // on failure.
            Response response = (Response) event.data;
            if (event.success) {
                if (response.getResult() == 1) {
                    view.onAddBlackSucceed(response.getMessage());
                } else {
                    view.onAddBlackFailed(response.getMessage());
                }
            } else {
                view.onAddBlackNetworkError();
            }
        }
    }

    public void handleRemoveBlackEvent(UserBase event) {
        if (uid.equals(event.ext)) {
            Response response = (Response) event.data;
            if (event.success) {
                if (response.getResult() == 1) {
                    view.onRemoveBlackSucceed(response.getMessage());
                } else {
                    view.onRemoveBlackFailed(response.getMessage());
                }
            } else {
                view.onRemoveBlackNetworkError();
            }
        }
    }
}
