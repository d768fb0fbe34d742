/*
 * Besides routing requests and results, this presenter keeps a local record of each gift send,
 * made of its details and send time and keyed by request id. When the result arrives that record
 * is displayed, with a flag that tells the view the result is not newer than one already shown.
 * enterLiveChannel and queryCurDownTime share one stored request, so the later call decides which
 * channel replies are accepted. The channel id taken from a successful channel-info result is
 * later used when a share reward is requested. The constructor registers with EventBus, and
 * unregister must be called to stop delivery.
 */
package com.elveza.modulelive.live.presenter;

import android.text.TextUtils;
import android.util.SparseArray;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.BooleanResponse;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.channel.model.IntDataResponse;
import com.elveza.emlive.sdk.gift.GiftConnector;
import com.elveza.emlive.sdk.gift.model.BatchSendOptionResponse;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.gift.model.SendGiftCache;
import com.elveza.emlive.sdk.gift.model.SendGiftResponse;
import com.elveza.emlive.sdk.gift.model.SendGiftResponseData;
import com.elveza.emlive.sdk.im.ImConnectBase;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.im.model.EnterChannelResponse;
import com.elveza.emlive.sdk.base.BaseModule;
import com.elveza.emlive.sdk.statistics.StatisticsConnection;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulelive.live.contract.GiftListener;
import com.elveza.modulelive.live.view.LiveRoomView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the live room view. It turns GiftListener calls into API requests and routes
 * EventBus results back to the view. Most handlers act only on results whose requestId matches the
 * request last stored, so a newer request of the same kind makes replies to the older one be
 * ignored.
 */
public class RoomPresenter implements GiftListener {

    private static final String TAG = RoomPresenter.class.getSimpleName();

    private SoftReference<LiveRoomView> viewRef;
    private EMRequest channelRequest;
    /**
     * Only the numeric id is kept. Until isBlack runs it is 0, and onUserEvent compares against it
     * without a null check.
     */
    private int userRequest;
    private EMRequest giftRequest;
    private EMRequest enterRequest;
    private EMRequest stopLiveRequest;
    private EMRequest giftOptionsRequest;
    /**
     * Set only by handleChannelInfo, from non-null returned data, and read by shareReward. It
     * stays 0 until such a result arrives.
     */
    private int channelId;
    /**
     * Both maps are keyed by the gift request id. sendGift adds one entry per send, and the
     * result handler removes it, so several sends can be pending at once.
     */
    private Map<Integer, SendGiftCache> pendingGifts = new HashMap<>();
    /**
     * Maps a request id to its send time in milliseconds. handleSendGiftResult reads and removes
     * the entry.
     */
    private SparseArray<Long> sendTimes = new SparseArray<>();
    /**
     * The latest send time among gift results handled so far. It only grows.
     */
    private long lastDisplayTime = 0;
    /**
     * Compared with event.ext in handleSendGiftResult to decide whether a gift result is
     * displayed.
     */
    private int giftChannelId;

    public RoomPresenter(LiveRoomView view, int giftChannelId) {
        viewRef = new SoftReference<>(view);
        this.giftChannelId = giftChannelId;
        // Needed for the @Subscribe handlers below. unregister drops the subscription, and after that no
        // results reach this presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void enterImChannel(int channelId) {
        LogUtil.d(TAG, "enterChannel: " + channelId);
        String imId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        // Both values are required. If either is empty no request is made and enterRequest keeps
        // its previous value, so onIMEvent still matches any earlier request.
        if (TextUtils.isEmpty(imId) || TextUtils.isEmpty(token)) {
            LogUtil.w(TAG, "em_im enterChannel cancel im ID&token is null");
            LiveRoomView view = viewRef.get();
            if (view != null) {
                // Passes a fixed message with code -1 and false, while handleEnterResult always
                // passes true.
                view.showLiveStatus("IM认证失败", -1, false);
            }
        } else {
            // Keeping this request makes onIMEvent accept only the result of the latest
            // enterChannel call.
            enterRequest = ApiLocator.getImApi().enterChannel(imId, DeviceIdUtil.getDeviceId(), token, channelId);
            LogUtil.wtf(TAG, "em_im 调用IM进房间http接口完成");
        }
    }

    @Override
    public void unregister() {

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void enterLiveChannel(int channelId, String password, int enterFromType) {

        // An enterFromType of 2 is sent as 0. Every other value passes through unchanged.
        if(enterFromType == 2){
            enterFromType = 0;
        }

        // queryCurDownTime also writes channelRequest. Whichever of the two ran last decides which type
        // 2 and type 50 results get handled.
        channelRequest = ApiLocator.getChannelApi().enterLiveChannel(channelId, password, enterFromType);
    }

    @Override
    public void sendGift(GiftItem data, int channelId, String receiverId,
                              int sendCount, boolean isFireClicking, int clickCount, int burstsId) {

        giftRequest = ApiLocator
                .getGiftApi()
                .sendGift(data.getGiftNo(), channelId, receiverId, sendCount, isFireClicking, clickCount,
                        burstsId);
        // Timestamped at send time, keyed by id, so results that arrive out of order each find
        // their own time.
        sendTimes.put(giftRequest.id, System.currentTimeMillis());

        SendGiftCache sendGiftCache = new SendGiftCache();
        sendGiftCache.setGiftId(data.getGiftNo());
        sendGiftCache.setGiftIconUrl(data.getWebpPreviewUrl());
        sendGiftCache.setGiftName(data.getGiftName());
        sendGiftCache.setCount(sendCount);
        sendGiftCache.setContinue(isFireClicking);
        sendGiftCache.setClickCount(clickCount);
        sendGiftCache.setBurstsId(burstsId);
        // The details kept here are what showGiftCombo or showGiftSent gets once the result
        // arrives. The server response does not supply them.
        pendingGifts.put(giftRequest.id, sendGiftCache);

        LogUtil.d(TAG, "em_gift_send crate send cache, sendCount:" + sendCount);
    }

    @Override
    public void isBlack(String userId) {
        userRequest = ApiLocator.getUserApi().isBlack(userId).id;
    }

    @Override
    public void stopLive(int channelId) {
        // The second argument is always 2 from this presenter.
        stopLiveRequest = ApiLocator.getChannelApi().stopLive(channelId, 2);
    }

    @Override
    public void queryCurDownTime() {
        channelRequest = ApiLocator.getChannelApi().queryCurDownTime();
    }

    @Override
    public void getBatchSendOptions() {
        giftOptionsRequest = ApiLocator.getGiftApi().getBatchSendOptions();
    }

    @Override
    public void setCurrentChannel(int channelId) {
        // isSameChannel compares event.ext with this value, so changing it changes which later
        // gift results are displayed.
        giftChannelId = channelId;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onIMEvent(ImConnectBase event) {
        LiveRoomView view = viewRef.get();
        // Results for earlier enter requests, or any that arrive before enterImChannel has made a
        // request, are dropped.
        if (view == null
                || enterRequest == null
                || enterRequest.id != event.requestId) {
            return;
        }
        switch (event.type) {
            case 2:
                handleEnterResult(event, view);
                break;
        }
    }

    private void handleEnterResult(ImConnectBase event, LiveRoomView view) {

        EnterChannelResponse response;
        if (event.success) {
            response = (EnterChannelResponse) event.data;
            switch (response.getResult()) {
                case 1:
                    LogUtil.d("进房间成功");
                    view.showChannel(response.getData());
                    break;

                // Result 2003 shows nothing. Every other non-1 result gives showLiveStatus the
                // whole response serialized as JSON, with its result code.
                case 2003:
                    break;
                default:
                    view.showLiveStatus(JsonUtil.toJson(response), response.getResult(), true);
                    break;
            }
        } else {
            // A failed event shows event.msg with code 0.
            view.showLiveStatus(event.msg, 0, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLocalEvent(BaseModule event) {
        LiveRoomView view = viewRef.get();
        if (view == null) {
            return;
        }

        switch (event.type) {
            case 5:

                // Type 5 only hides loading; refreshRoom is what shows it.
                view.hideLoading();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(ChannelService event) {
        LiveRoomView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 2:
                // Type 2 needs the id of the latest enterLiveChannel or queryCurDownTime call.
                // Type 1 is checked against stopLiveRequest.
                if (channelRequest != null && channelRequest.id == event.requestId) {
                    handleChannelInfo(event, view);
                }
                break;

            case 1:
                if (stopLiveRequest != null && stopLiveRequest.id == event.requestId) {
                    handleStopLiveResult(event, view);
                }
                break;
            case 50:
               handleOnlineCount(event,view);
                break;
        }
    }

    private void handleOnlineCount(ChannelService event, LiveRoomView view) {
        // Example: enterLiveChannel returns id 7, then queryCurDownTime returns id 8. A type 2
        // result with id 7 is now ignored, while a type 50 result with id 8 is shown.
        if (channelRequest != null && channelRequest.id == event.requestId) {
            if (event.success){
                IntDataResponse response = (IntDataResponse) event.data;
                if(response.getResult()==1){
                    view.showTotal(response.getData());
                }
            }
        }
    }

    private void handleStopLiveResult(ChannelService event, LiveRoomView view) {
        if (event.success) {
            LogUtil.d(TAG, "em_im stop live succeed");
            // ext is cast to Integer in both branches. On success it is unboxed, so a null ext
            // throws here; on failure it is passed as-is.
            view.showLikeCount(((Integer) event.ext).intValue());
        } else {
            LogUtil.d(TAG, "em_im stop live failed");
            view.showViewers((Integer) event.ext);
        }
    }

    private void handleChannelInfo(ChannelService event, LiveRoomView view) {
        if (event.success) {
            ChannelResponse response = (ChannelResponse) event.data;
            if (response.getResult() == 1) {
                LogUtil.d(TAG, "onGetChannelInfoSucceed");
                // channelId changes only when data is present, but showChannel is called even with
                // null data.
                if (response.getData() != null) {
                    channelId = response.getData().getId();
                }
                view.showChannel(response.getData());
            } else {
                LogUtil.d(TAG, "onGetChannelInfoFailed result not 1");
                // A non-1 result passes its code and message. A failed event passes -1 and null.
                view.showUserCount(response.getResult(), response.getMessage());
            }
        } else {
            LogUtil.d(TAG, "onGetChannelInfoFailed event not succeed");
            view.showUserCount(-1, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStatisticsEvent(StatisticsConnection event) {
        LiveRoomView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 4:
                if (event.success) {
                    view.showShareReward((GetShareRewardResponse) event.data);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        LiveRoomView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 48:
                // Plain int comparison. Each new isBlack call replaces the id, so only the latest
                // reply is handled.
                if (userRequest == event.requestId) {
                    if (event.success) {
                        BooleanResponse response = (BooleanResponse) event.data;
                        if (!response.success()) {
                            // response.success() false shows the message as the title. Otherwise
                            // ext is cast to String and passed with the boolean data.
                            view.showTitle(response.getMessage());
                        } else {
                            view.showFollowState((String) event.ext, response.isData());
                        }
                    } else {
                        // A failed event closes the view instead of showing an error.
                        view.onClose();
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGiftEvent(GiftConnector event) {
        LiveRoomView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 1:
                // Gift results are not filtered by giftRequest. pendingGifts decides instead, so
                // results of several sends still in flight are all handled.
                handleSendGiftResult(event, view);
                break;

            case 5:
                if (giftOptionsRequest != null && giftOptionsRequest.id == event.requestId) {
                    handleBatchOptions(event, view);
                }
                break;
        }
    }

    private void handleBatchOptions(GiftConnector event, LiveRoomView view) {
        if (event.success) {
            BatchSendOptionResponse response = (BatchSendOptionResponse) event.data;
            if (response.getResult() == 1) {
                view.showGuests(response.getData());
            }
        }
    }

    private void handleSendGiftResult(GiftConnector event, LiveRoomView view) {
        // An id with no entry gives 0. Since lastDisplayTime never drops below 0, such an id
        // leaves lastDisplayTime unchanged.
        long sendTime = sendTimes.get(event.requestId, 0L);
        sendTimes.remove(event.requestId);

        // set when this send is not newer than the last one handled
        boolean needDelay = false;
        // Example: sends at 1000 (id 1) and 1200 (id 2). Result 2 arrives first: 1200 > 0, so
        // lastDisplayTime becomes 1200 and needDelay is false. Result 1 then has 1000 ≤ 1200, so
        // needDelay is true. An equal time also sets it.
        if (sendTime > lastDisplayTime) {
            lastDisplayTime = sendTime;
        } else {
            needDelay = true;
        }
        LogUtil.d(TAG, "em_gift_send use display cache");

        // The send-time bookkeeping above has already run, even for ids this presenter never sent.
        if (!pendingGifts.containsKey(event.requestId)) {
            LogUtil.d(TAG, "em_gift no display key found");
            return;
        }

        SendGiftCache sendGiftCache = pendingGifts.get(event.requestId);
        // The gift is shown only when ext is null or equals giftChannelId. Otherwise the cache is
        // still removed below without being displayed.
        if (event.ext == null || isSameChannel(event, giftChannelId)) {
            if (event.success) {
                SendGiftResponse response = (SendGiftResponse) event.data;
                if (response.getResult() == 1) {
                    LogUtil.d(TAG, "onSendGiftSucceed");
                    SendGiftResponseData data = response.getData();
                    // On result 1, getData() must be non-null. The view gets the cached gift,
                    // three balances from the response and the delay flag.
                    view.showGiftCombo(sendGiftCache, data.getMyDiamondNum(),
                            data.getMyShellNum(), data.getImVirtualNum(),needDelay);
                } else {
                    LogUtil.d(TAG, "onSendGiftFailed result:" + JsonUtil.toJson(response));
                    view.showGiftSent(sendGiftCache, response.getResult(), response.getMessage());
                }
            } else {
                LogUtil.d(TAG, "onSendGiftFailed event not succeed");
                // A failed event reports code 0 with event.msg, while a non-1 result above reports
                // its own code and message.
                view.showGiftSent(sendGiftCache, 0, event.msg);
            }
        }
        // Runs for every known id, including results for another channel that were not displayed,
        // so each entry is used at most once.
        pendingGifts.remove(event.requestId);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareBusEvent(com.vellebex.android.socialsdk.event.ShareBusEvent event) {
        // Null events are ignored, and getSceneId() values other than 1 and 6 have no effect.
        if (event != null && event.getSceneId() == 1) {
            trackShareEvent(event);
        } else if (event != null && event.getSceneId() == 6) {
            // Example: a sceneId of 6, result 3 and platform 2 calls onShareCancelled. Result 0
            // with platform 2 calls refreshRoom. Any other platform does nothing.
            if (event.getResult() == 3) {
                if (event.getPlatform() == 2) {
                    onShareCancelled();
                }
            } else {
                if (event.getPlatform() == 2) {
                    refreshRoom();
                }
            }
        }
    }

    private void refreshRoom() {
        LiveRoomView view = viewRef.get();
        if (view != null) {
            // The refresh path only shows loading. The type 5 BaseModule event in onLocalEvent
            // hides it.
            view.showLoading();
        }
    }

    private void onShareCancelled() {

    }

    /**
     * Only a getResult() of 0 also requests a share reward, passing getPlatform() as the target
     * platform. A getResult() of 3 only records statistics. Other values do nothing.
     */
    private void trackShareEvent(com.vellebex.android.socialsdk.event.ShareBusEvent event) {
        switch (event.getResult()) {
            case 0:
                switch (event.getPlatform()) {
                    case 0:
                        StatisticsManager.getInstance().putButtonData("kzbj.wxfxcs");
                        shareReward(0);
                        break;
                    case 1:

                        StatisticsManager.getInstance().putButtonData("kzbj.pyqfxcs");
                        shareReward(1);
                        break;
                    case 2:

                        StatisticsManager.getInstance().putButtonData("kzbj.wbfxcs");
                        shareReward(2);
                        break;
                    case 3:

                        StatisticsManager.getInstance().putButtonData("kzbj.qqfxcs");
                        shareReward(3);
                        break;
                }
                break;

            case 3:
                switch (event.getPlatform()) {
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
        }
    }

    private void shareReward(int shareFrom) {
        ShareRewardBody shareRewardBody = new ShareRewardBody();
        // channelId comes from the last accepted channel-info result, or is 0 if there was none.
        // The type is always 0 and target_plat is the platform from 0 to 3. The request is not
        // stored, and onStatisticsEvent shows any successful type 4 event without an id check.
        shareRewardBody.setId(String.valueOf(channelId));
        shareRewardBody.setType(0);
        shareRewardBody.setTarget_plat(shareFrom);
        ApiLocator.getStatisticsApi().getShareReward(shareRewardBody);
    }

    /**
     * True only when ext is an Integer equal to channelId and not -1, so a channelId of -1 never
     * matches.
     * A non-Integer ext throws on the cast, which is caught, and the method returns false.
     */
    private boolean isSameChannel(GiftConnector event, int channelId) {
        try {
            // Example: ext 15 with channelId 15 returns true, and ext -1 returns false even when
            // channelId is -1. handleSendGiftResult checks for a null ext before calling this.
            if ((int) event.ext != -1 && (int) event.ext == channelId) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
