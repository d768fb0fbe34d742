/*
 * Sends follow, unfollow and recommended-live requests and routes their replies, which arrive as
 * event-bus events, to a RecordView held through a soft reference. The constructor registers the
 * presenter on the default EventBus and release unregisters it, so release has to be called when
 * the view goes away. Each request method overwrites the one shared pendingRequest, and both
 * subscribers drop any event whose requestId differs from it, so only the reply to the latest
 * request reaches the view.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.moduleme.presenter.SearchPresenter;
import com.elveza.moduleme.view.RecordView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelPresenter implements SearchPresenter {
    private SoftReference<RecordView> viewRef;
    /**
     * Latest request sent. For example, if follow is called and then loadRecommendedLives is
     * called before the follow reply arrives, the follow reply is ignored.
     */
    private EMRequest pendingRequest;

    public ChannelPresenter(RecordView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void follow(String keyword, int page) {
        pendingRequest = ApiLocator.getUserApi().follow(keyword, page);
    }

    @Override
    public void cancelFollow(String keyword) {
        pendingRequest = ApiLocator.getUserApi().cancelFollow(keyword);
    }

    @Override
    public void loadRecommendedLives(int start, int end) {
        pendingRequest = ApiLocator.getChannelApi().getViewerRecomLive(start, end);
    }

    @Override
    public void release() {
        viewRef = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(ChannelService event) {
        RecordView view = viewRef.get();
        // Also returns when the view has been collected or when nothing has been requested yet.
        if (view == null || pendingRequest == null || pendingRequest.id != event.requestId) {
            return;
        }

        switch (event.type) {
            // Type 37 on a ChannelService event is the recommended-lives reply. A result of 1
            // means success, any other result shows the server message, and a failed transport
            // calls the network-error callback.
            case 37:
                if (event.success) {
                    ChannelsResponse response = (ChannelsResponse) event.data;
                    if (response.getResult() == 1) {
                        view.showRecords(response.getData());
                    } else {
                        view.showRecordsError(response.getMessage());
                    }
                } else {
                    view.onRecordsNetworkError();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        RecordView view = viewRef.get();
        if (view == null || pendingRequest == null || pendingRequest.id != event.requestId) {
            return;
        }

        switch (event.type) {
            // Type 2 answers follow and type 6 answers cancelFollow, with the same three-way split
            // by success and result.
            case 2:
                if (event.success) {
                    Response response = (Response) event.data;
                    if (response.getResult() == 1) {
                        view.onFollowSucceed();
                    } else {
                        view.onFollowFailed(response.getMessage());
                    }
                } else {
                    view.onFollowNetworkError();
                }
                break;
            case 6:
                if (event.success) {
                    Response response = (Response) event.data;
                    if (response.getResult() == 1) {
                        view.onCancelFollowSucceed();
                    } else {
                        view.onCancelFollowFailed(response.getMessage());
                    }
                } else {
                    view.onCancelFollowNetworkError();
                }
                break;
        }
    }
}
