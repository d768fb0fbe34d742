/*
 * Shows a status card for a live-room mission inside the shared root RelativeLayout, driven by
 * mission state callbacks. Entering a channel, or a status update of "preparing" or "ongoing",
 * cancels any running timer, re-adds the card and starts a CountDownTimer that refreshes the card
 * every second. Terminal states remove the card, and for the user whose id matches the mission's
 * fromUid they also write the returned balance to the current user and the listener. Sender
 * callbacks set the flags that isMyMissionGoing combines. Showing or hiding the card also moves
 * any visible view with id mission_wait_view down or back up, so the two cards do not overlap.
 */
package com.elveza.modulelive.mission.widget;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.GlobalContext;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.DialogUtil;
import com.elveza.modulelive.R;

public class PlayMissionNotifyManager implements IPlayMissionNotifyManager {

    /**
     * Parent for the status card; the wait view added by the send manager is also looked up here
     * by id.
     */
    private RelativeLayout mRootView;
    private MissionStatusView mStatusView;
    /**
     * Set true only by the sender "accept" callback, and cleared by "abort", "forceclose" and
     * "finish".
     */
    private boolean isSender;
    /**
     * Each start path calls cancelTimer first, so at most one of these two timers is running at a
     * time.
     */
    private CountDownTimer mPreparingTimer;
    private CountDownTimer mOngoingTimer;
    private boolean isMissionGoing;
    private UpdateMyDiamondListener mUpdateMyDiamondListener;

    public PlayMissionNotifyManager(RelativeLayout rootView, UpdateMyDiamondListener updateMyDiamondListener) {
        mRootView = rootView;
        mUpdateMyDiamondListener = updateMyDiamondListener;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onEnterChannel(final IncomingMission mission) {
        LogUtil.d("em_mission onEnterChannel:" + JsonUtil.toJson(mission));
        String state = mission.getTaskState();
        // Builds a new status view on every channel entry; unlike onMissionStatus, this path
        // leaves isMissionGoing unchanged.
        initStatusView();
        switch (state) {
            case "preparing":
                onMissionAccept(mission);
                break;
            case "ongoing":
                onMissionStarted(mission);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMissionStatus(final IncomingMission mission) {
        String status = mission.getTaskState();
        LogUtil.d("em_mission onMissionStatus:" + status);
        // A card removed by the preparing timer's finish is detached, so a fresh instance is built
        // before it is re-added.
        if (mStatusView == null || mStatusView.getParent() == null) {//确保statusview一定存在
            initStatusView();
        }
        switch (status) {
            case "preparing":
                onMissionAccept(mission);
                isMissionGoing = true;
                break;
            case "ongoing":
                onMissionStarted(mission);
                isMissionGoing = true;
                break;
            case "abort":
                onMissionFinished();
                isMissionGoing = false;
                isSender = false;
                // Only the mission's originator has the balance rewritten; other viewers just lose
                // the card.
                if (TextUtils.equals(mission.getFromUid(), UserManager.getUser2().getId())) {
                    setMoneyBack(mission.getMyCurrentMoney());
                }
                break;
            case "forceclose":
                isMissionGoing = false;
                isSender = false;
                onMissionFinished();
                if (TextUtils.equals(mission.getFromUid(), UserManager.getUser2().getId())) {
                    setMoneyBack(mission.getMyCurrentMoney());
                }
                break;
            // Unlike "abort" and "forceclose", a normal finish does not write the balance back.
            case "finish":
                onMissionFinished();
                isMissionGoing = false;
                isSender = false;

                break;
        }
    }


    /**
     * 发起人收到回调
     */

    @Override
    public void onMissionSenderStatus(IncomingMission mission) {
        String status = mission.getTaskState();
        LogUtil.d("em_mission onMissionSenderStatus:" + status);
        switch (status) {
            case "create":
            case "enqueue":
                //ignore

                break;
            case "timeout"://排麦时长到时，通知一次
                // setMoneyBack replaces the user's coin value with getMyCurrentMoney; it does not
                // add a refund.
                setMoneyBack(mission.getMyCurrentMoney());
                DialogUtil.showToast(mission.getStateText());
                break;
            case "accept":
                // Only this branch sets isSender, so isMyMissionGoing turns true only once the
                // sender's mission has been accepted.
                isSender = true;
                isMissionGoing = true;
                break;
            case "reject":
                //返回还剩余的未消费的主播飞客币
                setMoneyBack(mission.getMyCurrentMoney());
                DialogUtil.showToast(mission.getStateText());
                break;
        }
    }

    @Override
    public void onMissionClosed(final IncomingMission mission) {
        LogUtil.d("em_mission on mission closed");
        // The toast appears only for "forceclose", but the card is removed for any closed mission,
        // including a null one.
        if (mission != null && TextUtils.equals(mission.getTaskState(), "forceclose")) {
            DialogUtil.showToast(mission.getStateText());
        }
        onMissionFinished();
    }

    @Override
    public boolean isMyMissionGoing() {
        return isSender && isMissionGoing;
    }


    @Override
    public void reset() {
        // Cancelling first stops a pending onFinish from removing the card later; the card is
        // removed only if both views exist.
        cancelTimer();
        if (mRootView != null && mStatusView != null) {
            onMissionFinished();
        }
    }

    private void initStatusView() {
        mStatusView = new MissionStatusView(GlobalContext.getContext());
        // The id lets PlayMissionSendManager find this card with findViewById and stack its wait
        // card below it.
        mStatusView.setId(R.id.mission_status_view);
    }

    /**
     * 任务等待执行时的ui
     */
    private void onMissionAccept(IncomingMission mission) {
        cancelTimer();
        // Detach before addStatusView, because addView fails for a view that already has a parent.
        mRootView.removeView(mStatusView);
        mStatusView.setName(mission.getTaskName());
        mStatusView.setPreparing();
        addStatusView("", 0);
        // Limit time is in seconds; a limit of 60 gives 60000 ms with a tick every 1000 ms, so
        // setProcess receives about 60000, 59000, … milliseconds remaining.
        mPreparingTimer = new CountDownTimer(mission.getLimitTime() * 1000, 1 * 1000) {
            @Override
            public void onTick(long l) {
                mStatusView.setProcess(l);
            }

            @Override
            public void onFinish() {
                // Preparing expiry only removes the card; it does not go through
                // onMissionFinished, so the wait view keeps its lowered margin.
                mRootView.removeView(mStatusView);
            }
        };
        mPreparingTimer.start();
    }

    /**
     * 任务执行时的ui
     */
    private void onMissionStarted(final IncomingMission mission) {
        cancelTimer();
        mRootView.removeView(mStatusView);
        addStatusView("", 0);
        mStatusView.setOnPlaying();
        mStatusView.setName(mission.getTaskName());
        mOngoingTimer = new CountDownTimer(mission.getLimitTime() * 1000, 1 * 1000) {
            @Override
            public void onTick(long l) {
                mStatusView.setProcess(l);
            }

            @Override
            public void onFinish() {
                // Ongoing expiry uses the full teardown, which also moves the wait view back up.
                onMissionFinished();
            }
        };
        mOngoingTimer.start();

    }

    /**
     * 任务结束后的ui
     */
    private void onMissionFinished() {
        changeMissionWaitView(false);
        mRootView.removeView(mStatusView);
    }

    private void cancelTimer() {
        if (mPreparingTimer != null) {
            mPreparingTimer.cancel();
        }
        if (mOngoingTimer != null) {
            mOngoingTimer.cancel();
        }
    }

    @Override
    public void addStatusView(String temp, int position) {
        // Both parameters are unused; the card is always 110×57.5 dp, 12 dp from the left and 87
        // dp plus the status bar height from the top.
        changeMissionWaitView(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(110), DensityUtil.dp2px(57.5f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.setMargins(DensityUtil.dp2px(12), DensityUtil.dp2px(87) + StatusBarUtil.getStatusBarHeight(),
                0, 0);
        mRootView.addView(mStatusView, layoutParams);
    }

    //    当发布者主播展示排麦倒计时的同时，任务状态倒计时也同时展示，两两同时展示则重叠显示，故此做调整
    private void changeMissionWaitView(boolean isShow) {
        // Acts only when the wait view is present and VISIBLE; 149 dp is 87 dp plus a 62 dp slot,
        // enough for the 57.5 dp card with a 4.5 dp gap.
        if (mRootView.findViewById(R.id.mission_wait_view) != null
                && mRootView.findViewById(R.id.mission_wait_view).getVisibility() == View.VISIBLE) {
            MissionWaitView missionWaitView = (MissionWaitView) mRootView.findViewById(R.id.mission_wait_view);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) missionWaitView.getLayoutParams();
            if (isShow) {
                layoutParams.topMargin = DensityUtil.dp2px(149);
            } else {
                layoutParams.topMargin = DensityUtil.dp2px(87);
            }
            missionWaitView.setLayoutParams(layoutParams);
            mRootView.invalidate();
        }
    }

    private void setMoneyBack(long money) {
        // Narrows the long to int and overwrites the stored coin value, then tells the listener
        // the same number.
        UserManager.getUser2().setCoin((int) money);
        if (mUpdateMyDiamondListener != null) {
            mUpdateMyDiamondListener.updateMyDiamond((int) money);
        }
    }
}
