/*
 * Sends like and cancel-like requests and relays like events from the EventBus to a softly
 * referenced LikeView. Right after each API call, a local like event is posted through
 * CommentEventPoster, with true for like and false for unlike. Event types 101 and 102 map to
 * onReceiveLike and onReceiveCancelLike with the id taken from the event data; other types are
 * ignored.
 */
package com.elveza.modulebase.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.modulebase.util.CommentEventPoster;
import com.elveza.modulebase.view.LikeView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公用点赞模块
 *
 * @name LikeStatePresenter
 */
public class LikeStatePresenter {
    private SoftReference<LikeView> viewRef;
    private LikeView currentView;

    public LikeStatePresenter(LikeView viewRef) {
        this.viewRef = new SoftReference<>(viewRef);
        EventBus.getDefault().register(this);
    }

    public void like(String id, int appId, int type, int userType) {
        //点赞
        ApiLocator.getSocialApi().like(id, appId, type, userType);
        CommentEventPoster.postLikeEvent(id, true);
    }

    public void unlike(String id, int appId, int type) {
        //取消点赞
        ApiLocator.getSocialApi().cancelLike(id, appId, type);
        CommentEventPoster.postLikeEvent(id, false);
    }

    /**
     * Must be called when the view is done, since the constructor registers this instance with the
     * bus.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialUpdateEvent(SocialEvent socialEvent) {
        // The view is looked up again on every event; once it has been collected, every event is
        // dropped.
        currentView = viewRef.get();
        if (currentView != null) {
            switch (socialEvent.getType()) {
                case 101:
                    currentView.onReceiveLike(socialEvent.getData().getId());
                    break;
                case 102:
                    currentView.onReceiveCancelLike(socialEvent.getData().getId());
                    break;
            }
        }
    }
}
