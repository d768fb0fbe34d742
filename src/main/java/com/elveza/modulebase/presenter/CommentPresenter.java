/*
 * Sends, removes and reports comments through the social API and routes the matching social event
 * back to a comment view. Each request method stores its returned request in commentCall, and
 * onSocialEvent ignores any event whose requestId differs from it, so only the response to the
 * latest call of any of the three kinds reaches the view. The constructor registers with EventBus,
 * toggleFullScreen unregisters, and events are handled on the posting thread. Each handler splits
 * the outcome three ways: result 1, any other result, and a failed request.
 */
package com.elveza.modulebase.presenter;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.social.model.SendCommentResponse;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.view.CommentActionView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentPresenter extends PagedPresenter {

    /**
     * A soft reference, so this presenter does not itself keep the view strongly reachable; it is
     * read again on every event.
     */
    private SoftReference<CommentActionView> viewRef;
    /**
     * Set from viewRef at the start of each event and then used by the three handler methods.
     */
    private CommentActionView view;
    /**
     * Holds only the most recent request, so a new call replaces it and the id check then drops
     * any earlier response still in flight.
     */
    private EMRequest commentCall;

    public CommentPresenter(CommentActionView view) {
        EventBus.getDefault().register(this);
        viewRef = new SoftReference<>(view);
    }

    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }

    public void sendComment(CommentParams commentParams) {
        commentCall = ApiLocator.getSocialApi().sendComment(commentParams);
    }

    public void removeComment(String commentIds) {
        commentCall = ApiLocator.getSocialApi().removeComment(commentIds);
    }

    public void reportComment(String commentId, int reason) {
        commentCall = ApiLocator.getSocialApi().reportComment(commentId, reason);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        view = viewRef.get();
        if (view == null || commentCall == null || commentCall.id != event.requestId) {
            return;
        }
        // Records whether the response came from cache before the type dispatch, so it is set even
        // for types with no case below.
        markCached(event.isCache());
        // Type 5 carries a send result, 16 a removal and 17 a report; any other type is ignored.
        switch (event.type) {
            case 5:
                handleSendResult(event);
                break;

            case 16:
                handleRemoveResult(event);
                break;

            case 17:
                handleReportResult(event);
                break;
        }
    }

    private void handleSendResult(SocialService event) {
        SendCommentResponse response = (SendCommentResponse) event.data;
        if (event.success) {
            if (response.getResult() == 1) {
                // The new comment id arrives as a string and is parsed to int, which throws
                // NumberFormatException if it is not numeric; the sent params come back in
                // event.ext.
                view.onCommentSucceed(response.getMessage(), Integer.parseInt(response.getData().getId()),
                        (CommentParams) event.ext);
            } else {
                view.onCommentFailed(response.getMessage());
            }
        } else {
            view.onCommentNetworkErr();
        }
    }

    private void handleRemoveResult(SocialService event) {
        Response response = (Response) event.data;
        if (event.success) {
            if (response.getResult() == 1) {
                // event.ext holds the removed id(s) and is turned into a string for the view.
                view.onRemoveCommentSucceed(response.getMessage(), String.valueOf(event.ext));
            } else {
                view.onRemoveCommentFailed(response.getMessage());
            }
        } else {
            view.onRemoveCommentNetworkErr();
        }
    }


    private void handleReportResult(SocialService event) {
        Response response = (Response) event.data;
        if (event.success) {
            if (response.getResult() == 1) {
                view.onReportCommentSucceed(response.getMessage());
            } else {
                view.onReportCommentFailed(response.getMessage());
            }
        } else {
            view.onReportCommentNetworkErr();
        }
    }
}
