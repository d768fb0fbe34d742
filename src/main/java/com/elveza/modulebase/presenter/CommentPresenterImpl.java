/*
 * Loads a paged comment list for an id and type, and hands each page to a CommentListView.
 * loadComments and loadMoreComments give PagedPresenter a callback that sends the request and
 * keeps its handle in commentRequest. The reply arrives as a SocialService event, which is
 * accepted only when its request id matches that handle; for type 3 it is turned into pager state
 * plus a view call. Registration happens in the constructor and is undone in toggleFullScreen.
 */
package com.elveza.modulebase.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.CommentResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.view.CommentListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论呈现层
 *
 */
public class CommentPresenterImpl extends PagedPresenter {

    private EMRequest commentRequest;
    private SoftReference<CommentListView> viewRef;

    /**
     * This override only unregisters from the event bus, so no comment events are delivered after
     * it runs.
     */
    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }

    public CommentPresenterImpl(CommentListView commentListView) {
        EventBus.getDefault().register(this);
        viewRef = new SoftReference<>(commentListView);
    }

    public void loadComments(final String id, final int type, final int pageSize) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                // Storing the handle lets onSocialEvent ignore replies to other screens' requests.
                commentRequest = ApiLocator.getSocialApi().getCommentList(id, type, page, pageSize);
            }
        });
    }

    public void loadMoreComments(final String id, final int type, final int pageSize) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                // Each new page request replaces the handle, so a late reply to an earlier page no
                // longer matches and is ignored.
                commentRequest = ApiLocator.getSocialApi().getCommentList(id, type, page, pageSize);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        CommentListView commentListView = viewRef.get();
        if (commentListView == null) {
            return;
        }
        //非本页面的请求
        if (commentRequest == null || commentRequest.id != event.requestId) {
            return;
        }
        // This runs for every matching event, before the type is checked.
        markCached(event.isCache());
        switch (event.type) {
            case 3:
                handleCommentList(event);
                break;
            default:
                break;
        }
    }

    private void handleCommentList(SocialService event) {
        CommentListView commentListView = viewRef.get();
        CommentResponse response = (CommentResponse) event.data;
        if (event.success) {
            if (response.getResult() == 1) {
                // Each branch sets the pager state before calling the view: setLoading on result
                // 1, setLoaded on a server refusal, and setError on a transport failure.
                setLoading();
                // The response count goes to the view alongside the page data and the cache flag.
                commentListView.onGetCommentListSucceed(
                        response.getData(), response.getMessage(), response.getCount(), event.isCache());
            } else {
                setLoaded();
                commentListView.onGetCommentListFailed(response.getMessage());
            }
        } else {
            setError();
            commentListView.onGetCommentNetworkErr();
        }
    }
}
