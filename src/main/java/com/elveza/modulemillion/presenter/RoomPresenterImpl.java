/*
 * Runs a room screen. enterChannel and requestStopLive send requests and keep the EMRequest each
 * returns. Results arrive on the default EventBus, where each handler checks the response type
 * and, for several types, matches response.requestId against the kept request before calling the
 * view. Gift send results are looked up in pendingGiftCaches and giftSendTimes by request id, and
 * lastGiftTime flags replies that come back out of order. Share events for scene 1 are logged and
 * can request a share reward for channelId, which is set only from a successful channel-info
 * reply.
 */
package com.elveza.modulemillion.presenter;

import android.text.TextUtils;
import android.util.SparseArray;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.base.BaseModule;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.gift.GiftConnector;
import com.elveza.emlive.sdk.gift.model.BatchSendOptionResponse;
import com.elveza.emlive.sdk.gift.model.SendGiftCache;
import com.elveza.emlive.sdk.gift.model.SendGiftResponse;
import com.elveza.emlive.sdk.gift.model.SendGiftResponseData;
import com.elveza.emlive.sdk.im.ImConnectBase;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.im.model.EnterChannelResponse;
import com.elveza.emlive.sdk.statistics.StatisticsConnection;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.connect.EMRequest;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulemillion.presenter2.ChannelJoiner;
import com.elveza.modulemillion.view.callback.MillionRoomView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomPresenterImpl implements ChannelJoiner {
    /**
     * Used as the share-reward id; it stays 0 until handleChannelInfoResult gets a reply that
     * carries data.
     */
    private int channelId;
    /**
     * Each kept request lets its handler ignore replies whose requestId differs; a newer call
     * replaces the older request, so late replies to the older one are dropped.
     */
    private EMRequest enterRequest;
    private EMRequest channelInfoRequest;
    private EMRequest stopLiveRequest;
    private EMRequest giftSendRequest;

    /**
     * Both maps are keyed by gift request id, and a result handled in handleSendGiftResult removes
     * its entries.
     */
    private Map<Integer, SendGiftCache> pendingGiftCaches = new HashMap<>();
    private SparseArray<Long> giftSendTimes = new SparseArray<>();
    /**
     * Send time of the newest gift result seen so far; a result with an older or equal time is
     * flagged as changeBack.
     */
    private long lastGiftTime = 0;

    private SoftReference<MillionRoomView> viewRef;

    public RoomPresenterImpl(MillionRoomView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onIMEvent(ImConnectBase response) {
        MillionRoomView view = viewRef.get();
        if (view != null) {
            // Only type 2 replies to the current enter request are handled; other types fall
            // through to the empty default.
            if (enterRequest != null && enterRequest.id == response.requestId) {
                switch (response.type) {
                    case 2:
                        handleEnterChannelResult(response, view);
                        break;
                    default:
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLocalEvent(BaseModule response) {
        // Type 5 needs no request match and tells the view to start the live-finish screen.
        switch (response.type) {
            case 5:
                MillionRoomView view = viewRef.get();
                if (view != null) {
                    view.onLiveFinishActivityStart();
                }
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(ChannelService response) {
        MillionRoomView view = viewRef.get();
        if (view != null) {
            // Type 2 goes to the channel-info handler and type 1 to the stop-live handler, each
            // only for its own kept request.
            switch (response.type) {
                case 2:
                    if (channelInfoRequest != null && channelInfoRequest.id == response.requestId) {
                        handleChannelInfoResult(response, view);
                    }
                    break;
                case 1:
                    if (stopLiveRequest != null && stopLiveRequest.id == response.requestId) {
                        handleStopLiveResult(response, view);
                    }
                    break;
                default:
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGiftEvent(GiftConnector response) {
        MillionRoomView view = viewRef.get();
        if (view != null) {
            switch (response.type) {
                // Send results are not matched against giftSendRequest; handleSendGiftResult
                // matches them through pendingGiftCaches.
                case 1:
                    handleSendGiftResult(response, view);
                    break;
                case 5:
                    if (giftSendRequest != null && giftSendRequest.id == response.requestId) {
                        handleBatchOptionResult(response, view);
                    }
                    break;
                default:
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStatisticsEvent(StatisticsConnection response) {
        MillionRoomView view = viewRef.get();
        if (view != null) {
            switch (response.type) {
                case 4:
                    // Failed reward replies are dropped without telling the view, and data must be
                    // a GetShareRewardResponse.
                    if (response.success) {
                        GetShareRewardResponse rewardResponse = (GetShareRewardResponse) response.data;
                        view.onShareRewardLoaded(rewardResponse);
                    }
                    break;
                default:
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareBusEvent(com.vellebex.android.socialsdk.event.ShareBusEvent shareBusEvent) {
        // Scene 1 is tracked. For scene 6, only platform 2 matters: a getResult() of 3 finishes
        // the share and any other result cancels it.
        if (shareBusEvent != null && shareBusEvent.getSceneId() == 1) {
            trackShareEvent(shareBusEvent);
        } else if (shareBusEvent != null && shareBusEvent.getSceneId() == 6) {
            if (shareBusEvent.getResult() != 3) {
                if (shareBusEvent.getPlatform() == 2) {
                    onShareCancelled();
                }
            } else if (shareBusEvent.getPlatform() == 2) {
                onShareFinished();
            }
        }
    }

    private void trackShareEvent(com.vellebex.android.socialsdk.event.ShareBusEvent shareBusEvent) {
        // A getResult() of 3 logs the plain button ids. 0 logs the "cs" ids and also requests a
        // share reward, with getPlatform() as the platform. Only platforms 0 to 3 count.
        switch (shareBusEvent.getResult()) {
            case 3:
                switch (shareBusEvent.getPlatform()) {
                    case 0:
                        StatisticsManager.getInstance().putButtonData("kzbj.wxfx");
                        break;
                    case 1:
                        StatisticsManager.getInstance().putButtonData("kzbj.pyqfx");
                        break;
                    case 2:
                        StatisticsManager.getInstance().putButtonData("kzbj.wbfx");
                        break;
                    case 3:
                        StatisticsManager.getInstance().putButtonData("kzbj.qqfx");
                        break;
                }
                break;
            case 0:
                switch (shareBusEvent.getPlatform()) {
                    case 0:
                        StatisticsManager.getInstance().putButtonData("kzbj.wxfxcs");
                        sendShareReward(0);
                        break;
                    case 1:
                        StatisticsManager.getInstance().putButtonData("kzbj.pyqfxcs");
                        sendShareReward(1);
                        break;
                    case 2:
                        StatisticsManager.getInstance().putButtonData("kzbj.wbfxcs");
                        sendShareReward(2);
                        break;
                    case 3:
                        StatisticsManager.getInstance().putButtonData("kzbj.qqfxcs");
                        sendShareReward(3);
                        break;
                }
                break;
        }
    }

    /**
     * Empty, so a finished share on platform 2 for scene 6 has no effect.
     */
    private void onShareFinished() {
    }

    private void onShareCancelled() {
        final MillionRoomView view = viewRef.get();
        if (view != null) {
            view.hideScreenshotWindow();
        }
    }

    @Override
    public void enterChannel(int channelId) {
        // The channelId argument is not stored. If the IM uid or token is empty, no request is
        // sent, enterRequest keeps its old value, and replies still match the older request.
        LogUtil.d(TAG, "enterChannel: " + channelId);
        String uid = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            //进入直播间调用em_im接口
            enterRequest = ApiLocator.getImApi().enterChannel(uid, DeviceIdUtil.getDeviceId(), token, channelId);
            LogUtil.wtf(TAG, "em_im 调用IM进房间http接口完成");
        }
    }

    @Override
    public void requestStopLive(int channelId) {
        // Replaces stopLiveRequest, so only the reply to the latest call reaches
        // handleStopLiveResult.
        stopLiveRequest = ApiLocator.getChannelApi().stopLive(channelId, 2);
    }

    private void handleEnterChannelResult(ImConnectBase response, MillionRoomView view) {
        if (response.success) {
            EnterChannelResponse enterChannelResponse = (EnterChannelResponse) response.data;
            // Result 1 counts as success, and its data is handed to the view as the channel.
            if (enterChannelResponse.getResult() == 1) {
                LogUtil.d("进房间成功");
                //进房间成功，拿到channelInfo
                view.onChannelLoaded(enterChannelResponse.getData());
            } else {
                int errCode = enterChannelResponse.getResult();
                // Error 2003 is dropped without telling the view; any other code is passed on with
                // the response serialized as JSON.
                if (errCode != 2003) {
                    view.onEnterIMChannelFailed(JsonUtil.toJson(enterChannelResponse), errCode, true);
                }
            }
        } else {
            // A request that did not succeed reports code 0 and the response message.
            view.onEnterIMChannelFailed(response.msg, 0, true);

        }
    }

    private void handleChannelInfoResult(ChannelService response, MillionRoomView view) {
        if (response.success) {
            ChannelResponse channelResponse = (ChannelResponse) response.data;
            if (channelResponse.getResult() == 1) {
                LogUtil.d(TAG, "onGetChannelInfoSucceed");
                if (channelResponse.getData() != null) {
                    // channelId changes only when data is present, but the view is told about the
                    // channel even when data is null.
                    channelId = channelResponse.getData().getId();
                }
                view.onChannelLoaded(channelResponse.getData());
            } else {
                LogUtil.d(TAG, "onGetChannelInfoFailed result not 1");
                //获取房间信息失败
                view.onRoomError(channelResponse.getResult(), channelResponse.getMessage());
            }
        } else {
            LogUtil.d(TAG, "onGetChannelInfoFailed event not succeed");
            // Code -1 with a null message separates a request that did not succeed from a server
            // result code.
            view.onRoomError(-1, null);
            //网络请求失败
        }
    }

    private void handleStopLiveResult(ChannelService response, MillionRoomView view) {
        if (response.success) {
            LogUtil.d(TAG, "em_im stop live succeed");
            // ext is cast to Integer on both paths, so a stop-live reply needs an Integer there.
            view.onStopLiveSucceed((Integer) response.ext);
        } else {
            LogUtil.d(TAG, "em_im stop live failed");
            view.onStopLiveFailed((Integer) response.ext);
        }
    }

    private static final String TAG = RoomPresenterImpl.class.getSimpleName();

    private void handleBatchOptionResult(GiftConnector response, MillionRoomView view) {
        if (response.success) {
            BatchSendOptionResponse batchSendOptionResponse = (BatchSendOptionResponse) response.data;
            // Failed events and results other than 1 are ignored.
            if (batchSendOptionResponse.getResult() == 1) {
                view.onGetGiftBatchSendOption(batchSendOptionResponse.getData());
            }
        }
    }

    private void handleSendGiftResult(GiftConnector response, MillionRoomView view) {
        boolean changeBack = false;
        // SparseArray.get returns null for a request id with no recorded send time. Such a
        // result is not ordered against the others.
        Long time = giftSendTimes.get(response.requestId);
        giftSendTimes.remove(response.requestId);
        if (time == null) {
            changeBack = false;
        } else if (time > lastGiftTime) {
            lastGiftTime = time;
        } else {
            changeBack = true;
        }
        LogUtil.d(TAG, "em_gift_send use display cache");
        // A result with no cached gift is only logged, and the view is not told.
        if (pendingGiftCaches.containsKey(response.requestId)) {
            SendGiftCache cache = pendingGiftCaches.get(response.requestId);
            if (response.success) {
                SendGiftResponse sendGiftResponse = (SendGiftResponse) response.data;
                if (sendGiftResponse.getResult() == 1) {   //发送成功
                    LogUtil.d(TAG, "onSendGiftSucceed");
                    SendGiftResponseData sendGiftResponseData = sendGiftResponse.getData();
                    view.onSendGiftSucceed(cache, sendGiftResponseData.getMyDiamondNum(), sendGiftResponseData.getImVirtualNum(), changeBack);
                } else {
                    LogUtil.d(TAG, "onSendGiftFailed result:" + JsonUtil.toJson(sendGiftResponse));
                    view.onSendGiftFailed(cache, sendGiftResponse.getResult(), sendGiftResponse.getMessage());
                }
            } else {
                //网络错误等异常
                LogUtil.d(TAG, "onSendGiftFailed event not succeed");
                // A network-level failure reports code 0 and the response message.
                view.onSendGiftFailed(cache, 0, response.msg);
            }
            // Because the entry is removed after the callbacks, a second result for the same id is
            // only logged.
            pendingGiftCaches.remove(response.requestId);
        } else {
            LogUtil.d(TAG, "em_gift no display key found");
        }
    }

    /**
     * The reward request carries type 0 and the channel id as a string; before any channel info
     * arrives, channelId 0 gives "0".
     */
    private void sendShareReward(int plat) {
        ShareRewardBody body = new ShareRewardBody();
        body.setId(String.valueOf(channelId));
        body.setType(0);
        body.setTarget_plat(plat);
        ApiLocator.getStatisticsApi().getShareReward(body);
    }
}
