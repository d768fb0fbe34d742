/*
 * Turns share results from the social SDK's ShareBusEvent into stat keys, share-reward requests
 * and view callbacks for one share scene. Each instance holds a shareId that must match the
 * event's scene id, a rewardId that turns reward reports on, a stat key with an optional suffix,
 * and an optional ResultView. The shorter constructors all delegate to the five-argument one,
 * which registers with the EventBus at most once; unregister removes the registration. setShareId
 * and setRewardId let one instance be pointed at another scene or reward between shares.
 */
package com.elveza.modulebase.presenter;

import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.modulebase.callback.FollowPresenter;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.view.ResultView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @name SharePresenter
 */
public class SharePresenter implements FollowPresenter {
    /**
     * Only the five-argument constructor can supply a view, because the shorter ones pass null, so
     * every view callback checks for null first.
     */
    private ResultView view;
    /**
     * With -1, onShareBusEvent returns before doing anything for any event.
     */
    private int shareId = -1;
    /**
     * With -1, reportReward sends nothing.
     */
    private int rewardId = -1;
    /**
     * Prefix for every stat key; when it is blank, result 0 records no stat.
     */
    private String statKey;
    /**
     * Appended after a plus sign only when it is not blank.
     */
    private String statSuffix;

    public SharePresenter() {
        // Uses scene id 0 with no view and no reward id, so it handles only scene 0 events and
        // reports no reward.
        this(0, null, null, null, -1);
    }

    public SharePresenter(int shareId, int rewardId) {
        // Reward form: no view, no stat key and no suffix.
        this(shareId, null, null, null, rewardId);
    }

    public SharePresenter(int shareId, String statKey) {
        this(shareId, statKey, null);
    }

    public SharePresenter(int shareId, String statKey, String statSuffix) {
        // Stat form: no view, and reward reporting is off.
        this(shareId, null, statKey, statSuffix, -1);
    }

    public SharePresenter(int shareId, ResultView view, String statKey, String statSuffix, int rewardId) {
        this.rewardId = rewardId;
        this.shareId = shareId;
        this.view = view;
        this.statKey = statKey;
        this.statSuffix = statSuffix;
        // The check keeps a repeated register call from throwing when this instance is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregister() {
        // The check makes a repeated call do nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void setRewardId(int id) {
        rewardId = id;
    }

    @Override
    public void setShareId(int id) {
        shareId = id;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareBusEvent(com.vellebex.android.socialsdk.event.ShareBusEvent shareBusEvent) {

        // Events whose getSceneId() differs from this presenter's shareId are ignored.
        if (shareId == -1 || shareId != shareBusEvent.getSceneId()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Dispatch is on getResult() first, then on getPlatform(). Under result 0, platforms 0 to 3 record a stat key only
        // when statKey is not blank, then reports the reward and notifies the view with status 0.
        // Platform 9 only reports the reward.
        switch (shareBusEvent.getResult()) {

            case 0:
                // Platforms other than 0 to 3 and 9 do nothing under result 0.
                switch (shareBusEvent.getPlatform()) {
                    case 0:
                        if (PhoneNumberUtil.isNotBlank(statKey)) {
                            // For example, statKey room with suffix 12 gives room.wxfxcs+12, and
                            // with no suffix it gives room.wxfxcs.
                            builder.append(statKey).append(".wxfxcs");
                            if (PhoneNumberUtil.isNotBlank(statSuffix)) {
                                builder.append("+").append(statSuffix);
                            }
                            StatisticsManager.getInstance().putButtonData(builder.toString());
                        }
                        // The reward and the view notification run even when statKey is blank, so
                        // a share is still reported when no stat is set up.
                        reportReward(0);
                        notifyView(shareBusEvent.getSceneId(), 0, 0, "");
                        break;
                    case 1:
                        if (PhoneNumberUtil.isNotBlank(statKey)) {
                            builder.append(statKey).append(".pyqfxcs");
                            if (PhoneNumberUtil.isNotBlank(statSuffix)) {
                                builder.append("+").append(statSuffix);
                            }
                            StatisticsManager.getInstance().putButtonData(builder.toString());
                        }
                        reportReward(1);
                        notifyView(shareBusEvent.getSceneId(), 0, 1, "");
                        break;
                    case 2:
                        if (PhoneNumberUtil.isNotBlank(statKey)) {
                            builder.append(statKey).append(".wbfxcs");
                            if (PhoneNumberUtil.isNotBlank(statSuffix)) {
                                builder.append("+").append(statSuffix);
                            }
                            StatisticsManager.getInstance().putButtonData(builder.toString());
                        }
                        reportReward(2);
                        notifyView(shareBusEvent.getSceneId(), 0, 2, "");
                        break;
                    case 3:
                        if (PhoneNumberUtil.isNotBlank(statKey)) {
                            builder.append(statKey).append(".qqfxcs");
                            if (PhoneNumberUtil.isNotBlank(statSuffix)) {
                                builder.append("+").append(statSuffix);
                            }
                            StatisticsManager.getInstance().putButtonData(builder.toString());
                        }
                        reportReward(3);
                        notifyView(shareBusEvent.getSceneId(), 0, 3, "");
                        break;
                    case 9:
                        reportReward(9);
                        break;
                }
                break;
            case 1:
                // Results 1 and 2 report the reward with target -1; only result 1 also shows a result,
                // with status 1.
                reportReward(-1);
                if (view != null) {
                    view.showResult(shareBusEvent.getSceneId(), 1, shareBusEvent.getPlatform(), "");
                }
                break;
            case 2:
                reportReward(-1);
                break;
            case 3:
                // For platforms 0 to 3, result 3 records a key without the cs ending, for example
                // room.qqfx, and sends neither a reward nor a view notification.
                switch (shareBusEvent.getPlatform()) {
                    case 0:
                        // Unlike the result 0 branch, statKey is not checked here. A null statKey
                        // appends as "null", giving "null.wxfx".
                        builder.append(statKey).append(".wxfx");
                        if (PhoneNumberUtil.isNotBlank(statSuffix)) {
                            builder.append("+").append(statSuffix);
                        }
                        StatisticsManager.getInstance().putButtonData(builder.toString());
                        break;
                    case 1:
                        builder.append(statKey).append(".pyqfx");
                        if (PhoneNumberUtil.isNotBlank(statSuffix)) {
                            builder.append("+").append(statSuffix);
                        }
                        StatisticsManager.getInstance().putButtonData(builder.toString());
                        break;
                    case 2:
                        builder.append(statKey).append(".wbfx");
                        if (PhoneNumberUtil.isNotBlank(statSuffix)) {
                            builder.append("+").append(statSuffix);
                        }
                        StatisticsManager.getInstance().putButtonData(builder.toString());
                        break;
                    case 3:
                        builder.append(statKey).append(".qqfx");
                        if (PhoneNumberUtil.isNotBlank(statSuffix)) {
                            builder.append("+").append(statSuffix);
                        }
                        StatisticsManager.getInstance().putButtonData(builder.toString());
                        break;
                    // Platforms 6 to 8 only notify the view, with no stat key.
                    case 6:
                        notifyView(shareBusEvent.getSceneId(), 0, 6, "");
                        break;
                    case 7:
                        notifyView(shareBusEvent.getSceneId(), 0, 7, "");
                        break;
                    case 8:
                        notifyView(shareBusEvent.getSceneId(), 0, 8, "");
                        break;
                }
                break;
            case 4:
                // Status 4 is passed to the view with getPlatform() unchanged.
                if (view != null) {
                    view.showResult(shareBusEvent.getSceneId(), 4, shareBusEvent.getPlatform(), "");
                }
                break;
        }
    }

    /**
     * The parameter named shareId receives the event's scene id, which equals the field because of
     * the early return in onShareBusEvent.
     */
    private void notifyView(int shareId, int status, int platform, String url) {
        if (view != null) {
            view.showResult(shareId, status, platform, url);
        }
    }

    /**
     * Sends a reward request only when rewardId is set. For example, rewardId 7 on platform 2
     * sends id "7", type 0 and target_plat 2, while results 1 and 2 send target_plat -1.
     */
    private void reportReward(int targetPlat) {
        if (rewardId != -1) {
            ShareRewardBody body = new ShareRewardBody();
            body.setId(String.valueOf(rewardId));
            body.setType(0);
            body.setTarget_plat(targetPlat);
            ApiLocator.getStatisticsApi().getShareReward(body);
        }
    }

}
