/*
 * Shows a mission status badge in the room layout and keeps it in step with mission states pushed
 * in as IncomingMission objects. onEnterChannel and onMissionStatus send "preparing" and "ongoing"
 * to the accept and start handlers. Those handlers cancel any running countdown, put the badge
 * back at a fixed top-left spot and start a one-second-tick CountDownTimer over the mission's
 * limit time. End states remove the badge and move the wait view (id mission_wait_view) back up.
 * When the current user sent the mission, its balance is written to UserManager and passed to the
 * diamond listener. The isSender and isMissionGoing flags, set here and in onMissionSenderStatus,
 * decide isMyMissionGoing.
 */
package com.elveza.emlive.mission.widget;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;

public class PlayMissionNotifyManager implements IPlayMissionNotifyManager{
    private MissionStatusView mStatusView;
    private RelativeLayout mRootView;
    private boolean isSender;
    private boolean isMissionGoing;
    private CountDownTimer mPreparingTimer;
    private CountDownTimer mOngoingTimer;
    private UpdateMyDiamondListener mUpdateMyDiamondListener;

    public PlayMissionNotifyManager(RelativeLayout rootView,UpdateMyDiamondListener updateMyDiamondListener){
        this.mRootView = rootView;
        this.mUpdateMyDiamondListener = updateMyDiamondListener;
    }
    @Override
    public void onEnterChannel(IncomingMission incomingMission) {
        LogUtil.d("em_mission onEnterChannel:" + JsonUtil.toJson(incomingMission));
        String missionState = incomingMission.getTaskState();
        // A new badge is built on every channel entry, before the state is checked; any state
        // other than preparing or ongoing leaves it built but never added to the layout.
        initStatusView();
        // A switch on a String throws NullPointerException when the task state is null.
        switch (missionState) {
            case "preparing":
                onMissionAccept(incomingMission);
                break;
            case "ongoing":
                onMissionStarted(incomingMission);
                break;
        }
    }

    private void initStatusView() {
        mStatusView = new MissionStatusView(AppContextHolder.getContext());
        mStatusView.setId(R.id.mission_status_view);
    }

    @Override
    public void addStatusView(String msg, int duration){
        // The wait view is moved down first so the two badges stack: the status badge sits at 87dp
        // from the top and the wait view drops to 149dp below it.
        changeMissionWaitView(true);
        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams(DensityUtil.dp2px(110), DensityUtil.dp2px(57.5f));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        lp.setMargins(DensityUtil.dp2px(12),DensityUtil.dp2px(87),0,0);
        // A View can have only one parent, and addView throws if it already has one, so every
        // caller removes mStatusView before reaching here.
        mRootView.addView(mStatusView, lp);
    }

    private void changeMissionWaitView(boolean isAdd){
        // The wait view is moved only when it is in the layout and VISIBLE; if it is gone or
        // hidden, nothing changes.
        if(mRootView.findViewById(R.id.mission_wait_view)!=null&&mRootView.findViewById(R.id.mission_wait_view).getVisibility()==View.VISIBLE) {
            MissionWaitView missionWaitView = (MissionWaitView) mRootView.findViewById(R.id.mission_wait_view);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) missionWaitView.getLayoutParams();
            if(isAdd)
                lp.topMargin = DensityUtil.dp2px(149);
            else
                lp.topMargin = DensityUtil.dp2px(87);
            missionWaitView.setLayoutParams(lp);
            mRootView.invalidate();
        }
    }
    private void onMissionAccept(IncomingMission incomingMission) {
        cancelTimer();
        mRootView.removeView(mStatusView);
        mStatusView.setName(incomingMission.getTaskName());
        mStatusView.setPreparing();
        addStatusView("",0);
        // The limit time is taken as seconds, so a limit of 60 gives a 60000 ms countdown that
        // updates the badge's progress about once a second.
        mPreparingTimer = new CountDownTimer(incomingMission.getLimitTime() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mStatusView.setProcess(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // When preparing ends, only the badge is removed; unlike the ongoing path, the
                // wait view keeps its lowered margin.
                mRootView.removeView(mStatusView);
            }
        };
        mPreparingTimer.start();
    }

    private void onMissionStarted(IncomingMission incomingMission) {
        cancelTimer();
        mRootView.removeView(mStatusView);
        addStatusView("",0);
        mStatusView.setOnPlaying();
        mStatusView.setName(incomingMission.getTaskName());
        mOngoingTimer = new CountDownTimer(incomingMission.getLimitTime() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mStatusView.setProcess(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // When the ongoing countdown ends, it goes through onMissionFinished, so the wait
                // view is also moved back to 87dp.
                onMissionFinished();
            }
        };
        mOngoingTimer.start();
    }

    /**
     * The wait view's margin is reset before the badge leaves, so it takes the top slot the badge
     * held.
     */
    private void onMissionFinished(){
        changeMissionWaitView(false);
        mRootView.removeView(mStatusView);
    }

    /**
     * Both timers are cancelled so that a state change never leaves an old countdown writing
     * progress into the badge that was just reused.
     */
    private void cancelTimer(){
        if(mPreparingTimer!=null){
            mPreparingTimer.cancel();
        }
        if(mOngoingTimer!=null){
            mOngoingTimer.cancel();
        }
    }
    @Override
    public void onMissionStatus(IncomingMission incomingMission) {
        String missionState = incomingMission.getTaskState();
        LogUtil.d("em_mission onMissionStatus:" + missionState);
        // A badge is rebuilt only when there is none or it is detached; an attached badge is
        // reused by the handlers, which remove it and add it again.
        if(mStatusView== null||mStatusView.getParent() == null){
            initStatusView();
        }
        switch (missionState) {
            case "preparing":
                onMissionAccept(incomingMission);
                isMissionGoing = true;
                break;
            case "ongoing":
                onMissionStarted(incomingMission);
                isMissionGoing = true;
                break;
            case "forceclose":
                isSender = false;
                isMissionGoing = false;
                onMissionFinished();
                // The balance is written only when the mission's sender uid equals the current
                // user's id.
                if(TextUtils.equals(incomingMission.getFromUid(),UserManager.getInstance().getId())){
                    setMoneyBack(incomingMission.getMyCurrentMoney());
                }
                break;
            // A normal finish clears the flags and the badge but writes no balance.
            case "finish":
                isSender = false;
                onMissionFinished();
                isMissionGoing = false;

                break;
            case "abort":
                isSender = false;
                isMissionGoing = false;
                onMissionFinished();
                if(TextUtils.equals(incomingMission.getFromUid(),UserManager.getInstance().getId())){
                    setMoneyBack(incomingMission.getMyCurrentMoney());
                }
                break;
        }
    }

    @Override
    public void onMissionSenderStatus(IncomingMission incomingMission) {
        String senderStatus = incomingMission.getTaskState();
        LogUtil.d("em_mission onMissionSenderStatus:" + senderStatus);
        // Only "accept" marks this user as the sender of a running mission; "create" and "enqueue"
        // do nothing here, while "reject" and "timeout" write the balance and show the server
        // text.
        switch (senderStatus){
            case "accept":
                isSender = true;
                isMissionGoing = true;
                break;
            case "create":
                break;
            case "enqueue":
                break;
            case "reject":
                setMoneyBack(incomingMission.getMyCurrentMoney());
                ToastUtil.show(incomingMission.getStateText());
                break;
            case "timeout":
                setMoneyBack(incomingMission.getMyCurrentMoney());
                ToastUtil.show(incomingMission.getStateText());
                break;
        }
    }

    private void setMoneyBack(long returnMoney){
        // The long balance is narrowed to int both for UserManager and for the listener.
        UserManager.getInstance().setCoin((int) returnMoney);
        if(mUpdateMyDiamondListener!=null){
            mUpdateMyDiamondListener.updateMyDiamond((int) returnMoney);
        }
    }
    @Override
    public boolean isMyMissionGoing() {
        // This is true only after an "accept" sender status, and only until forceclose, finish or
        // abort clears the flags.
        if(isSender&&isMissionGoing){
            return true;
        }
        return false;
    }

    @Override
    public void onMissionClosed(IncomingMission incomingMission) {
        LogUtil.d("em_mission on mission closed");
        // A null mission is allowed; the toast appears only for forceclose, but the badge is
        // removed in every case.
        if(incomingMission!=null&& TextUtils.equals(incomingMission.getTaskState(), "forceclose")){
            ToastUtil.show(incomingMission.getStateText());
        }
        onMissionFinished();
    }

    @Override
    public void onDestroy() {
    }
}
