/*
 * Fetches the record list for a target and records share stats and rewards for record shares.
 * requestRecord sends the request with the cached location and keeps its handle. onSocialEvent
 * passes a SocialService reply to the softly referenced RecordView only when its requestId matches
 * that handle and its type is 1. ShareBusEvents go through onShareBusEvent, and rewards are
 * reported under recordId, which requestRecordByTarget sets. The constructor registers with the
 * EventBus and unregister removes the registration.
 */
package com.elveza.modulebase.presenter;

import android.support.v4.util.Pair;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulebase.view.RecordView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频精彩回顾分享Presenter
 *
 * @name ShareRecordPresenter
 */
public class ShareRecordPresenter {
    private SoftReference<RecordView> viewRef;
    /**
     * Refreshed from viewRef on each matching reply and then used by handleRecordResponse, so that
     * method relies on onSocialEvent having set it.
     */
    private RecordView view;
    /**
     * Set only by requestRecordByTarget and sent as the reward id; calling requestRecord directly
     * leaves it unchanged.
     */
    private String recordId;
    /**
     * Only the latest request is matched, so replies to earlier ones are dropped; while it is
     * null, every reply is ignored.
     */
    private EMRequest recordRequest;

    public ShareRecordPresenter(RecordView viewRef) {
        this.viewRef = new SoftReference<>(viewRef);
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void requestRecordByTarget(String id, int type) {
        // Stored first, so that later share rewards refer to this target.
        recordId = id;
        requestRecord(recordId, type, -1, 0);
    }

    public void requestRecord(String targetId, int targetType, int partType, int partValue) {
        Pair<Double, Double> locationPair = LocationUtil.getCachedLocation();
        recordRequest = ApiLocator.getSocialApi().getRecordList(targetId, targetType, partType, partValue, locationPair.first,
                locationPair.second);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService socialService) {
        view = viewRef.get();
        if (view != null && recordRequest != null && recordRequest.id == socialService.requestId
                && socialService.type == 1) {
            handleRecordResponse(socialService);
        }
    }

    private void handleRecordResponse(SocialService socialService) {
        RecordResponse response = (RecordResponse) socialService.data;
        // Result 1 shows the list and any other result shows the server message as an error; a
        // failed request only calls showLoading.
        if (socialService.success) {
            //请求成功
            if (response.getResult() == 1) {
                view.showRecord(response.getData());
            } else {
                view.showRecordError(response.getMessage());
            }
        } else {
            //请求失败
            view.showLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareBusEvent(com.vellebex.android.socialsdk.event.ShareBusEvent shareBusEvent) {
        // Events with scene 30 are counted and rewarded; scene 6 events are routed by result and platform; all
        // others are ignored.
        if (shareBusEvent != null && shareBusEvent.getSceneId() == 30) {
            recordShare(shareBusEvent);
        } else if (shareBusEvent != null && shareBusEvent.getSceneId() == 6) {
            // Only platform 2 is routed: result 3 goes to onShareTypeSixCancelled and any other
            // result goes to onShareTypeThreeCancelled.
            if (shareBusEvent.getResult() != 3) {
                if (shareBusEvent.getPlatform() == 2) {
                    onShareTypeThreeCancelled();
                }
            } else if (shareBusEvent.getPlatform() == 2) {
                onShareTypeSixCancelled();
            }
        }

    }

    private void onShareTypeThreeCancelled() {
    }

    private void onShareTypeSixCancelled() {
    }

    private void recordShare(com.vellebex.android.socialsdk.event.ShareBusEvent shareBusEvent) {

        // Same dispatch as SharePresenter, with the fixed prefix "zbhf" and no suffix, e.g.
        // "zbhf.wxfxcs". A reward is reported for every result 0 to 2 event, whatever recordId holds.
        switch (shareBusEvent.getResult()) {
            case 0:
                // Platforms outside 0 to 3 and 9 record nothing under result 0.
                switch (shareBusEvent.getPlatform()) {
                    case 0:
                        StatisticsManager.getInstance().putButtonData("zbhf.wxfxcs");
                        reportShareReward(0);
                        break;
                    case 1:
                        StatisticsManager.getInstance().putButtonData("zbhf.pyqfxcs");
                        reportShareReward(1);
                        break;
                    case 2:
                        StatisticsManager.getInstance().putButtonData("zbhf.wbfxcs");
                        reportShareReward(2);
                        break;
                    case 3:
                        StatisticsManager.getInstance().putButtonData("zbhf.qqfxcs");
                        reportShareReward(3);
                        break;
                    case 9:
                        reportShareReward(9);
                        break;
                }
                break;
            case 1:
                reportShareReward(-1);
                break;
            case 2:
                reportShareReward(-1);
                break;
            case 3:
                // Result 3 records a key without the cs ending and no reward, for example
                // zbhf.qqfx for platform 3.
                switch (shareBusEvent.getPlatform()) {
                    case 0:
                        StatisticsManager.getInstance().putButtonData("zbhf.wxfx");
                        break;
                    case 1:
                        StatisticsManager.getInstance().putButtonData("zbhf.pyqfx");
                        break;
                    case 2:
                        StatisticsManager.getInstance().putButtonData("zbhf.wbfx");
                        break;
                    case 3:
                        StatisticsManager.getInstance().putButtonData("zbhf.qqfx");
                        break;
                }
                break;
        }

    }

    /**
     * For example, after requestRecordByTarget with id abc, a result 0 share on platform 1 sends
     * id abc, type 0 and target_plat 1.
     */
    private void reportShareReward(int targetPlatform) {
        ShareRewardBody body = new ShareRewardBody();
        body.setId(recordId);
        body.setType(0);
        body.setTarget_plat(targetPlatform);
        ApiLocator.getStatisticsApi().getShareReward(body);
    }

}
