/*
 * Sends channel, statistics, user and charge requests for a ChannelView and routes the EventBus
 * events that come back to the view's callbacks. The constructor registers with the default bus
 * and release unregisters, so until release is called every matching event is delivered here. Each
 * request method overwrites pendingRequest. The statistics and user handlers drop any event whose
 * requestId differs from it, while the channel, share and charge handlers accept events without
 * that check. The view is held through a SoftReference, and each handler returns at once when it
 * has been cleared.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.charge.ChargeModule;
import com.elveza.emlive.sdk.statistics.StatisticsConnection;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.modulelive.live.contract.PlayerListener;
import com.elveza.modulelive.live.view.ChannelView;
import com.vellebex.android.socialsdk.event.ShareBusEvent;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Turns the live finish page's calls into channel, statistics, user and charge requests. Only the
 * latest request is kept.
 */
public class ChannelPresenter implements PlayerListener {

    /**
     * Set by every request method, so its id names only the most recent call of any kind. Example:
     * follow then getChannel leaves the channel request here, and the later follow reply is
     * dropped by onUserEvent.
     */
    private EMRequest pendingRequest;
    /**
     * Held softly, so the view can be cleared under memory pressure. Each handler reads it again
     * and returns when get() gives null.
     */
    private SoftReference<ChannelView> viewRef;

    public ChannelPresenter(ChannelView view) {
        viewRef = new SoftReference<>(view);
        // Pairs with unregister in release. Until then every @Subscribe method below receives the
        // matching events posted on the default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    public void getChannel(int channelId) {
        pendingRequest = ApiLocator.getChannelApi().getChannelInfo(channelId);
    }

    @Override
    public void getMyChannel(int channelId) {
        // The request sent here is closeChannel, whatever the method name suggests.
        pendingRequest = ApiLocator.getChannelApi().closeChannel(channelId);
    }

    @Override
    public void deleteRecord(int channelId) {
        pendingRequest = ApiLocator.getChannelApi().deleteLiveRecord(channelId);
    }

    @Override
    public void getRecordChannel(int channelId, boolean isMute) {
        pendingRequest = ApiLocator.getChannelApi().getRecordInfo(channelId, isMute, null);
    }

    @Override
    public void getShareReward(int targetPlatId, int channelId) {
        // The body names the channel by its id as a string, fixes type at 0 and passes the
        // platform through. For channelId 42 and targetPlatId 2 it carries id "42", type 0 and
        // target_plat 2.
        ShareRewardBody body = new ShareRewardBody();
        body.setId(String.valueOf(channelId));
        body.setType(0);
        body.setTarget_plat(targetPlatId);
        pendingRequest = ApiLocator.getStatisticsApi().getShareReward(body);
    }

    @Override
    public void follow(String userId, int channelId) {
        pendingRequest = ApiLocator.getUserApi().follow(userId, channelId);
    }

    @Override
    public void unfollow(String userId) {
        pendingRequest = ApiLocator.getUserApi().cancelFollow(userId);
    }

    @Override
    public void release() {
        // Only unregisters from the bus. pendingRequest and viewRef keep their values.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getRecommendRecords(int channelId, int count) {
        pendingRequest = ApiLocator.getChannelApi().getViewerRecomLive(channelId, count);
    }

    @Override
    public void getChargeRecords(String anchorId, int channelId, int count) {
        // The first argument is always 1. The charge handler below shows its type 1003 results
        // through the recommend callbacks.
        pendingRequest = ApiLocator.getChargeApi().requestRecordsByKeyword(1, count, anchorId, channelId);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(ChannelService event) {
        // Channel events are not matched against pendingRequest, so a reply to any channel request
        // posted on the bus reaches the view.
        ChannelView view = viewRef.get();
        if (view == null) return;
        switch (event.type) {
            case 1:
                // Every case follows the same pattern. A result of 1 shows the data, another
                // result shows the message, and a transport failure calls onNetworkError.
                if (event.success) {
                    ChannelResponse resp = (ChannelResponse) event.data;
                    if (resp.getResult() == 1) {
                        view.onGetMyChannelSucceed(resp.getData());
                    } else {
                        view.onGetMyChannelFailed(resp.getMessage());
                    }
                } else {
                    view.onNetworkError();
                }
                break;

            case 5:
                // Type 5 differs from type 1 only in the success and failure callbacks it calls.
                if (event.success) {
                    ChannelResponse resp = (ChannelResponse) event.data;
                    if (resp.getResult() == 1) {
                        view.onGetChannelSucceed(resp.getData());
                    } else {
                        view.onGetChannelFailed(resp.getMessage());
                    }
                } else {
                    view.onNetworkError();
                }
                break;

            // Type 10 passes the message on success as well as on failure, and the response data
            // is not used.
            case 10:
                if (event.success) {
                    ChannelResponse resp = (ChannelResponse) event.data;
                    if (resp.getResult() == 1) {
                        view.onDeleteRecordSucceed(resp.getMessage());
                    } else {
                        view.onDeleteRecordFailed(resp.getMessage());
                    }
                } else {
                    view.onNetworkError();
                }
                break;

            // Type 11 is cast to RecordResponse, not ChannelResponse. The cast must match the
            // posted data or it throws ClassCastException.
            case 11:
                if (event.success) {
                    RecordResponse resp = (RecordResponse) event.data;
                    if (resp.getResult() == 1) {
                        view.onGetRecordChannelSucceed(resp.getData());
                    } else {
                        view.onGetRecordChannelFailed(resp.getMessage());
                    }
                } else {
                    view.onNetworkError();
                }
                break;

            // Type 37 uses the same view callbacks as charge type 1003 in onChargeEvent.
            case 37:
                if (event.success) {
                    ChannelsResponse resp = (ChannelsResponse) event.data;
                    if (resp.getResult() == 1) {
                        view.onGetRecommendSucceed(resp.getData());
                    } else {
                        view.onGetRecommendFailed(resp.getMessage());
                    }
                } else {
                    view.onNetworkError();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStatisticsEvent(StatisticsConnection event) {
        ChannelView view = viewRef.get();
        // Handled only when the event answers the latest request. While pendingRequest is null,
        // nothing has been sent and every statistics event is ignored.
        if (view == null || pendingRequest == null || pendingRequest.id != event.requestId) return;
        switch (event.type) {
            case 4:
                // Only success reaches the view, and the response is passed whole without a result
                // check. A failed share-reward event calls nothing.
                if (event.success) {
                    view.onGetShareRewardSucceed((GetShareRewardResponse) event.data);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareBusEvent(ShareBusEvent event) {
        ChannelView view = viewRef.get();
        if (view == null) return;
        // Handled only when getSceneId() returns 5. getResult() then picks the branch.
        if (5 != event.getSceneId()) return;
        switch (event.getResult()) {
            case 0:
                // Only getPlatform() values 0 to 3 reach onShareSucceed. Other values are ignored.
                switch (event.getPlatform()) {
                    case 0:
                        view.onShareSucceed(0);
                        break;

                    case 1:
                        view.onShareSucceed(1);
                        break;

                    case 2:
                        view.onShareSucceed(2);
                        break;

                    case 3:
                        view.onShareSucceed(3);
                        break;
                }
                break;

            // Results 1, 2 and 4 map to exception, cancel and interrupt. Result 3 and any other
            // value reach no callback.
            case 1:
                view.onShareException(event.getError());
                break;

            case 2:
                view.onShareCancel();
                break;

            case 4:
                view.onShareInterrupt();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        ChannelView view = viewRef.get();
        // Uses the same latest-request filter as onStatisticsEvent, so a follow reply is dropped
        // once unfollow or any other request has been issued after it.
        if (view == null || pendingRequest == null || pendingRequest.id != event.requestId) return;
        switch (event.type) {
            case 2:
                if (event.success) {
                    Response resp = (Response) event.data;
                    if (resp.getResult() == 1) {
                        view.onFollowSucceed();
                    } else {
                        view.onFollowFailed(resp.getMessage());
                    }
                } else {
                    // Transport failures use the follow and unfollow network callbacks, not the
                    // shared onNetworkError.
                    view.onFollowNetworkError();
                }
                break;

            case 6:
                if (event.success) {
                    Response resp = (Response) event.data;
                    if (resp.getResult() == 1) {
                        view.onUnfollowSucceed();
                    } else {
                        view.onUnfollowFailed(resp.getMessage());
                    }
                } else {
                    view.onUnfollowNetworkError();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChargeEvent(ChargeModule event) {
        ChannelView view = viewRef.get();
        // There is no requestId filter here, unlike the statistics and user handlers.
        if (view == null) return;
        switch (event.type) {
            case 1003:
                if (event.success) {
                    // The charge reply is cast to ChannelsResponse and shown through the recommend
                    // callbacks.
                    ChannelsResponse resp = (ChannelsResponse) event.data;
                    if (resp.getResult() == 1) {
                        view.onGetRecommendSucceed(resp.getData());
                    } else {
                        view.onGetRecommendFailed(resp.getMessage());
                    }
                } else {
                    view.onNetworkError();
                }
                break;
        }
    }

}
