/*
 * Sends a like for one comment and reports the outcome to a CommentLikeView. likeComment stores
 * the request handle. onSocialEvent acts only on a type 22 SocialService event whose request id
 * matches that handle, and turns it into a success or failure call on the view. The constructor
 * registers on the event bus, and unregister removes the registration.
 */
package com.elveza.modulebase.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.modulebase.view.CommentLikeView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点赞呈现层
 *
 */
public class CommentLikePresenterImpl {

    private SoftReference<CommentLikeView> viewRef;
    private EMRequest likeRequest;

    public CommentLikePresenterImpl(CommentLikeView commentLikeView) {
        viewRef = new SoftReference<>(commentLikeView);
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void likeComment(CommentInfo commentInfo) {
        // This overwrites any earlier handle, so only the latest like is matched; a reply to an
        // older like is dropped by the id check.
        likeRequest = ApiLocator.getSocialApi().likeComment(commentInfo.getId());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        CommentLikeView view = viewRef.get();
        if (view == null || likeRequest == null || likeRequest.id != event.requestId) {
            return;
        }
        switch (event.type) {
            case 22:
                Response response = (Response) event.data;
                // Success is read from the Response itself here, not from the event flag.
                if (response.success()) {
                    if (response.getResult() == 1) {
                        // event.ext is cast to String and passed to the view unchanged.
                        view.onCommentLikeSucceed((String) event.ext);
                    } else {
                        view.onCommentLikeFailed(response.getMessage());
                    }
                } else {
                    // A null message marks a failure that has no server text.
                    view.onCommentLikeFailed(null);
                }
                break;
        }
    }
}
