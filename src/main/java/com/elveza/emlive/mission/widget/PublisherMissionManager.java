/*
 * Queues incoming missions (at most three) and moves each one through waiting, preparing, ongoing
 * and finished stages, with one CountDownTimer per stage kept in LongSparseArrays keyed by action
 * id. A new mission goes through filterMission and addNewMission, which start a waiting timer.
 * Tapping the count view opens a select dialog. Accept or reject goes to the select presenter,
 * whose answer comes back in onResponseSucceed or onResponseFailed. An accepted mission replaces
 * the count view with the status view and starts a 60-second preparing timer. The mission is then
 * started by hand or on timeout, and onStartSucceed runs an ongoing timer whose end stores the
 * mission for the video publish. The count view and status view take the same top-left slot in the
 * root layout, and init must run before any mission arrives.
 */
package com.elveza.emlive.mission.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.live.presenter.UploadPresenter;
import com.elveza.emlive.live.presenter.impl.VideoUploadPresenter;
import com.elveza.emlive.live.view.RecordStateListener;
import com.elveza.emlive.mission.presenter.MissionSelectPresenter;
import com.elveza.emlive.mission.presenter.MissionStartPresenter;
import com.elveza.emlive.mission.presenter.impl.MissionSelectPresenterImpl;
import com.elveza.emlive.mission.presenter.impl.MissionStartPresenterImpl;
import com.elveza.emlive.mission.view.MissionCountViewListener;
import com.elveza.emlive.mission.view.MissionStatusViewListener;
import com.elveza.emlive.mission.view.fragment.PublisherMissionSelectDialog;
import com.elveza.emlive.mission.view.fragment.StartMissionDialog;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * 主播调查员管理
 */

public class PublisherMissionManager implements RecordStateListener, MissionCountViewListener, View
        .OnClickListener,
        MissionStatusViewListener, PublisherMissionSelectDialog.SelectDialogListener,
        StartMissionDialog.OnStartMissionClickListener, IPublisherMissionManager {

    /**
     * Also used as the fragment tag when the select dialog is shown.
     */
    private static final String TAG = PublisherMissionManager.class.getSimpleName();

    // 发布成功展示时长
    private static final int FINISH_TIP_DISMISS_DELAY = 2000;

    /**
     * Upper bound for mMissionList: filterMission drops an "enqueue" mission once the list already
     * holds this many, so a fourth queued mission is ignored.
     */
    private static final int MAX_MISSION_SIZE = 3;

    // 任务列表
    private ArrayList<IncomingMission> mMissionList = null;

    // 等待中的事件，用于无操作后自动清空等待中任务
    private LongSparseArray<CountDownTimer> mWaitingCache = new LongSparseArray<>();

    // 准备中的事件，用于60秒无操作后自动开始该事件
    private LongSparseArray<CountDownTimer> mPreparingCache = new LongSparseArray<>();

    // 进行中的事件
    private LongSparseArray<CountDownTimer> mOngoingCache = new LongSparseArray<>();

    // 已完成事件
    private LongSparseArray<IncomingMission> mFinishedCache = new LongSparseArray<>();

    // 录屏水印
    private View mRecordWatermark;

    /**
     * Created once in init and then removed and re-added to the root view; it counts as shown only
     * while attached and VISIBLE.
     */
    private MissionCountView mCountView;

    /**
     * Created lazily on the first successful accept and reused for later missions.
     */
    private MissionStatusView mStatusView;

    /**
     * Kept so onMissionClosed and the preparing timeout can dismiss it; it is matched to a mission
     * by its action id.
     */
    private StartMissionDialog mStartDialog;

    private RelativeLayout mRootView;

    private FragmentManager mFragmentManager;

    /**
     * The accepted mission shown in the status view. It stays in mMissionList until start succeeds
     * or fails, and is reset to null on close, start failure, ongoing finish and clearAllMission.
     */
    private IncomingMission mCurrentMission;

    private PublisherMissionSelectDialog mSelectDialog;

    private IMissionStateListener mMissionStateListener;

    private MissionSelectPresenter mSelectPresenter;

    private MissionStartPresenter mStartPresenter;

    private UploadPresenter mUploadPresenter;

    /**
     * Wall-clock time in ms at which the preparing countdown auto-starts the mission; handed to
     * each new start dialog and reset to 0 when the countdown ends.
     */
    private long mStartTime;

    /**
     * Each presenter is given this manager as its callback, so their results arrive through
     * onResponseSucceed, onStartSucceed, onRecordSucceed, onSocialVideoPublishSuccess and the
     * related methods below; actionType goes to both mission presenters.
     */
    public PublisherMissionManager(Activity activity, RelativeLayout rootView,
                                   FragmentManager fm, int actionType,
                                   IMissionStateListener missionStateListener) {
        mRootView = rootView;
        mFragmentManager = fm;
        mMissionStateListener = missionStateListener;
        mSelectPresenter = new MissionSelectPresenterImpl(this, actionType);
        mStartPresenter = new MissionStartPresenterImpl(activity, this, actionType);
        mUploadPresenter = new VideoUploadPresenter(this);
    }

    /**
     * 初始化，同时获取录屏水印视图
     *
     * @param recordWatermarkView 录屏水印
     */
    @Override
    public void init(View recordWatermarkView) {
        // The list and count view are created here, and onReceiveMission, onClick and the response
        // callbacks use them without null checks, so init has to be called first.
        mMissionList = new ArrayList<>(MAX_MISSION_SIZE);
        initCountView();
        mRecordWatermark = recordWatermarkView;
    }

    @Override
    public void onReceiveMission(IncomingMission mission) {
        // The deadline is stamped before filtering, so ignored missions carry it too; with a limit
        // time of 30 seconds it becomes now + 30000 ms.
        LogUtil.d("em_mission receive new:" + mission.getTaskName());
        // 计算任务截止时间点
        mission.setExpiredTime(System.currentTimeMillis() + toMs(mission.getLimitTime()));

        if (filterMission(mission)) {
            return;
        }
        addNewMission(mission);
    }

    /**
     * 添加新任务
     *
     * @param mission 任务
     */
    private void addNewMission(IncomingMission mission) {
        LogUtil.d("em_mission addNewMission:" + mission.getTaskName());
        // 添加任务至队列
        mMissionList.add(mission);
        // The count is shown only when the status view is absent, because both views take the same
        // slot; while a mission is accepted, new missions are queued silently and the count view
        // comes back through updateUIAfterRemoveAcceptedMission, onStartFailed or the ongoing
        // timer's onFinish.
        boolean isCountViewVisible = isCountViewVisible();
        if (isCountViewVisible) {
            mCountView.setCount(mMissionList.size());
        } else {
            LogUtil.d("em_mission count view not visible");
            boolean isStatusViewVisible = isStatusViewVisible();
            if (!isStatusViewVisible) {
                addCountView();
                mCountView.setCount(mMissionList.size());
            } else {
                LogUtil.d("em_mission status view is visible");
            }
        }
        // The waiting timer starts whichever view is visible, so a queued mission can expire while
        // another is in progress.
        startWaitingCountDown(mission);
    }

    /**
     * 前置状态过滤
     *
     * @param mission 任务
     * @return true：忽略数据，false：不忽略
     */
    private boolean filterMission(IncomingMission mission) {
        // Ignoring is the default. Only an "enqueue" state (any case) with room in the list is
        // kept. A "timeout" state (exact match) closes the matching waiting mission if one is
        // cached. Every other state is only logged.
        boolean ignored = true;
        String state = mission.getTaskState();
        if ("enqueue".equalsIgnoreCase(state)) {
            if (mMissionList.size() >= MAX_MISSION_SIZE) {
                LogUtil.d("em_mission mission queue is full");
            } else {
                ignored = false;
            }
        } else {
            if (TextUtils.equals(state, "timeout")) {
                long actionId = mission.getActionId();
                int index = mWaitingCache.indexOfKey(actionId);
                if (index >= 0) {
                    closeWaitingMission(mission.getActionId());
                }
            }
            LogUtil.d("em_mission ignore mission with status:" + state);
        }
        return ignored;
    }

    /**
     * Status changes are received but not acted on; closing is handled by onMissionClosed.
     */
    @Override
    public void onMissionStatusChange(IncomingMission mission) {
        // do nothing
    }

    /**
     * 关闭任务
     *
     * @param mission 任务
     */
    @Override
    public void onMissionClosed(IncomingMission mission) {
        LogUtil.d("em_mission receive close mission:" + mission.getTaskName());
        // The select dialog is dismissed for any closed mission because the list it was built from
        // is now stale; the start dialog is dismissed only when it belongs to this action id.
        if (isDialogShowing(mSelectDialog)) {
            mSelectDialog.dismiss();
        }
        if (isDialogShowing(mStartDialog) && mStartDialog.getActionId() == mission.getActionId()) {
            mStartDialog.dismiss();
        }

        // 展示关闭提示
        String stateText = mission.getStateText();
        if (!TextUtils.isEmpty(stateText)) {
            ToastUtil.showToast(stateText);
        }

        long actionId = mission.getActionId();
        // The first cache holding the action id picks the close path; a mission moves from waiting
        // to preparing in onAcceptSucceed and from preparing to ongoing in onStartSucceed,
        // removing the old entry each time.
        if (mWaitingCache.indexOfKey(actionId) >= 0) {
            closeWaitingMission(actionId);
        } else if (mPreparingCache.indexOfKey(actionId) >= 0) {
            closePreparingMission(actionId);
        } else if (mOngoingCache.indexOfKey(actionId) >= 0) {
            closeOngoingMission(actionId);
        } else {
            LogUtil.d("em_mission can not find:" + mission.getTaskName());
        }
    }

    /**
     * 关闭等待中的任务
     *
     * @param actionId 动作ID
     */
    private void closeWaitingMission(long actionId) {
        // Precondition: the id is in mWaitingCache, otherwise get returns null. The timer is
        // cancelled before removal so its onFinish cannot remove the mission a second time.
        mWaitingCache.get(actionId).cancel();
        mWaitingCache.remove(actionId);
        // The loop breaks right after removing, which avoids a ConcurrentModificationException
        // from the for-each iterator; removeMissionFromList also refreshes the count.
        if (mMissionList != null && mMissionList.size() > 0) {
            for (IncomingMission mission : mMissionList) {
                if (mission.getActionId() == actionId) {
                    removeMissionFromList(mission);
                    break;
                }
            }
        }
    }

    /**
     * 关闭已开始但未启动
     *
     * @param actionId 动作ID
     */
    private void closePreparingMission(long actionId) {
        // Same precondition as closeWaitingMission. The status view is taken down, and the count
        // view is restored if other missions remain.
        mPreparingCache.get(actionId).cancel();
        mPreparingCache.remove(actionId);
        removeStatusView();
        mCurrentMission = null;
        removeFromList(actionId);
        updateUIAfterRemoveAcceptedMission();
    }

    /**
     * 关闭正在进行中的事件
     *
     * @param actionId 动作ID
     */
    private void closeOngoingMission(long actionId) {
        mOngoingCache.get(actionId).cancel();
        mOngoingCache.remove(actionId);
        // Unlike the preparing case, the mission has already been started, so the start presenter
        // is told to cancel it as well.
        mStartPresenter.cancelMission(actionId);
        removeStatusView();
        mCurrentMission = null;
        removeFromList(actionId);
        updateUIAfterRemoveAcceptedMission();
    }

    /**
     * 删除已开始的任务后更新UI显示
     */
    private void updateUIAfterRemoveAcceptedMission() {
        // The count view is re-added because the status view held its slot; with nothing left,
        // neither view is shown.
        int remainingSize = mMissionList.size();
        if (remainingSize > 0) {
            addCountView();
            mCountView.setCount(remainingSize);
        }
    }

    @Override
    public void onRecordRequestResult(int requestCode, int resultCode, Intent data) {
        // Activity results for record requests are handed to the start presenter, which owns the
        // start and record flow.
        if (mStartPresenter != null) {
            mStartPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReconnected() {
        // After a reconnect all local mission state is dropped: both views are removed, then
        // timers, caches and the queue are cleared.
        LogUtil.d("em_mission onReconnected");
        removeStatusView();
        removeCountView();
        clearAllMission();
    }

    @Override
    public void onDestroy() {
        // Presenters are released and all timers cancelled, so no countdown callback touches the
        // views after destroy.
        if (mSelectPresenter != null) {
            mSelectPresenter.onDestroy();
        }
        if (mStartPresenter != null) {
            mStartPresenter.onDestroy();
        }
        clearAllMission();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // A tap on the count view opens a fresh select dialog over the current queue, dismissing
        // any earlier one first; nothing opens when the queue is empty.
        if (i == R.id.mission_count_view) {
            //show task list dialog
            if (mMissionList.size() > 0) {
                if (isDialogShowing(mSelectDialog)) {
                    mSelectDialog.dismiss();
                }
                mSelectDialog = PublisherMissionSelectDialog.newInstance(mMissionList);
                mSelectDialog.setListener(this);
                mSelectDialog.show(mFragmentManager, TAG);
            }
        } else if (i == R.id.mission_status_view) {
            // show mission condition dialog,you can start the mission if the status view show ready
            if (mCurrentMission != null) {
                // A tap on the status view builds a new start dialog for the current mission and
                // passes it the auto-start time; the task name is used as the fragment tag.
                if (mStartDialog != null && mStartDialog.isAdded()) {
                    mStartDialog.dismiss();
                }
                mStartDialog = StartMissionDialog.newInstance(mCurrentMission);
                mStartDialog.setListener(this);
                mStartDialog.setStartTime(mStartTime);
                mStartDialog.show(mFragmentManager, mCurrentMission.getTaskName());
            }
        }
    }

    @Override
    public void onAcceptClicked(long actionId) {
        // The count view stays disabled until onResponseSucceed or onResponseFailed re-enables it,
        // which blocks repeated taps while the request is pending.
        mCountView.setEnabled(false);
        mSelectPresenter.acceptMission(actionId);
    }

    @Override
    public void onRejectClicked(long actionId) {
        mCountView.setEnabled(false);
        mSelectPresenter.rejectMission(actionId);
    }

    @Override
    public void onStartMissionClicked(IncomingMission mission) {
        // The preparing timer is cancelled and removed so it cannot start the same mission again
        // on timeout; the state listener is told before the presenter starts.
        mStatusView.setEnabled(false);
        long actionId = mission.getActionId();
        if (mPreparingCache.indexOfKey(actionId) >= 0) {
            CountDownTimer preparingCountDown = mPreparingCache.get(actionId);
            preparingCountDown.cancel();
            mPreparingCache.remove(actionId);
        }
        LogUtil.d("em_mission start on click");
        mMissionStateListener.onMissionStart();
        mStartPresenter.startMission(actionId);
    }

    @Override
    public void onResponseSucceed(long actionId, boolean isAccepted) {
        mCountView.setEnabled(true);
        // The response is applied only if the mission is still queued; if it was closed or timed
        // out meanwhile, only the count view is re-enabled.
        IncomingMission mission = getCurrentMission(actionId);
        if (mission != null) {
            if (isAccepted) {
                onAcceptSucceed(mission);
            } else {
                onRejectSucceed(mission);
            }
        }
    }

    /**
     * 拒绝事件成功
     *
     * @param mission 事件
     */
    private void onRejectSucceed(IncomingMission mission) {
        LogUtil.d("em_mission " + mission.getTaskName() + " reject succeed");
        // Rejection removes the mission from the waiting cache and the queue, which also updates
        // or removes the count view.
        mWaitingCache.remove(mission.getActionId());
        removeMissionFromList(mission);
    }

    /**
     * 接受事件成功
     *
     * @param mission 事件
     */
    private void onAcceptSucceed(IncomingMission mission) {
        LogUtil.d("em_mission " + mission.getTaskName() + " accepted succeed");
        // On accept the waiting timer is cancelled, the mission stays in mMissionList, and the
        // count view (and its select dialog) gives way to the status view, whose add starts the
        // 60-second preparing countdown.
        mCurrentMission = mission;
        long actionId = mCurrentMission.getActionId();
        mWaitingCache.get(actionId).cancel();
        mWaitingCache.remove(actionId);
        if (mStatusView == null) {
            initStatusView();
        }
        removeCountView();
        addStatusView(mCurrentMission);
    }

    @Override
    public void onResponseFailed(long actionId, boolean isAccept, int errCode, String errMsg) {
        mCountView.setEnabled(true);
        IncomingMission mission = getCurrentMission(actionId);
        if (mission != null) {
            if (isAccept) {
                onAcceptFailed(mission, errCode, errMsg);
            } else {
                onRejectFailed(mission, errCode, errMsg);
            }
        }
    }

    /**
     * 接受事件失败
     *
     * @param mission 事件
     * @param errCode 错误码
     * @param msg     错误消息
     */
    private void onAcceptFailed(IncomingMission mission, int errCode, String msg) {
        LogUtil.d("em_mission " + mission.getTaskName() + " accept failed:" + msg);
        ToastUtil.showToast(msg);
        // Error code -2017 keeps the mission queued with its waiting timer still running; any
        // other code drops it from the queue.
        if (errCode != -2017) {
            removeMissionFromList(mission);
        }
    }

    /**
     * 拒绝事件失败
     *
     * @param mission 事件
     * @param errCode 错误码
     * @param msg     错误消息
     */
    private void onRejectFailed(IncomingMission mission, int errCode, String msg) {
        LogUtil.d("em_mission " + mission.getTaskName() + " reject failed:" + msg);
        ToastUtil.showToast(msg);
        // Same rule as onAcceptFailed: -2017 keeps the mission queued, other codes remove it.
        if (errCode != -2017) {
            removeMissionFromList(mission);
        }
    }

    @Override
    public void onStartSucceed(long actionId) {
        // mCurrentMission must still be set here. The preparing timer may already be gone, because
        // a manual start or its own onFinish removed it, hence the check.
        LogUtil.d("em_mission " + mCurrentMission.getTaskName() + " start succeed");
        mStatusView.setEnabled(false);

        if (mPreparingCache.indexOfKey(actionId) >= 0) {
            CountDownTimer preparingCountDown = mPreparingCache.get(actionId);
            preparingCountDown.cancel();
            mPreparingCache.remove(actionId);
        }
        // The mission leaves the queue only now. The ongoing countdown then runs for its use time.
        mMissionList.remove(mCurrentMission);
        startOngoingCountdown(actionId);
    }

    @Override
    public void onStartFailed(long actionId, String errMsg) {
        // On failure the mission is finished as unsuccessful and both views are reset. The failed
        // mission is dropped from the queue, and the count view returns only if others remain.
        ToastUtil.showToast(errMsg);
        mStartPresenter.finishMission(actionId, false);
        mMissionStateListener.onMissionEnd();
        mStatusView.setEnabled(true);
        if (mPreparingCache.indexOfKey(actionId) >= 0) {
            CountDownTimer preparingCountDown = mPreparingCache.get(actionId);
            preparingCountDown.cancel();
            mPreparingCache.remove(actionId);
        }
        removeStatusView();
        removeCountView();
        mMissionList.remove(mCurrentMission);
        mCurrentMission = null;
        if (mMissionList.size() > 0) {
            addCountView();
            mCountView.setCount(mMissionList.size());
        }
    }

    @Override
    public void onRecordStart() {
        // The watermark is visible only while recording; success, error and cancel all hide it
        // again.
        mRecordWatermark.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordSucceed(long actionId, String url) {
        // The upload text comes from mFinishedCache, which the ongoing timer's onFinish fills, so
        // the record result is expected after that countdown has ended.
        mMissionStateListener.onMissionEnd();
        String content = getUploadContent(actionId);
        mUploadPresenter.publishVideo(actionId, url, content, "");
        hideRecordWatermark();
    }

    @Override
    public void onRecordError() {
        hideRecordWatermark();
    }

    @Override
    public void onRecordCanceled() {
        hideRecordWatermark();
    }

    /**
     * 完成事件成功
     */
    @Override
    public void onFinishSucceed() {
        LogUtil.d("em_mission finish succeed");
    }

    @Override
    public void onFinishFailed() {
        LogUtil.d("em_mission finish failed");
    }

    /**
     * 清空事件列表成功
     */
    @Override
    public void onClearSucceed() {
        LogUtil.d("em_mission clear all succeed");
    }

    @Override
    public void onClearFailed(String errMsg) {
        LogUtil.d("em_mission clear all failed:" + errMsg);
    }

    /**
     * The VOD upload callbacks are not used here; only the social publish results below affect the
     * UI.
     */
    @Override
    public void onVodUploadSuccess(String vid) {

    }

    @Override
    public void onVodUploadFail(String errMsg) {

    }

    @Override
    public void onVodUploadProgress(int percent) {

    }

    /**
     * 发布完成
     *
     * @param actionId 动作ID
     */
    @Override
    public void onSocialVideoPublishSuccess(long actionId) {
        LogUtil.d("em_mission publish succeed");
        // The finish tip appears only for a mission stored in mFinishedCache, and shows that
        // mission's coins.
        IncomingMission mission = mFinishedCache.get(actionId);
        if (mission != null) {
            addPublishSucceedView(mission.getCoins());
        }
    }

    @Override
    public void onSocialVideoPublishFail(long vid, String errMsg) {
        LogUtil.d("em_mission publish failed:" + errMsg);
    }

    /**
     * 添加完成视图
     */
    private void addPublishSucceedView(long coins) {
        // The tip is added to the root view at the computed position and removed by a Runnable
        // posted on the root view after FINISH_TIP_DISMISS_DELAY ms.
        Resources res = AppContextHolder.getContext().getResources();
        final MissionFinishView finishTipView = new MissionFinishView(AppContextHolder.getContext(), coins);
        int height = res.getDimensionPixelSize(R.dimen.mission_finish_view_height);
        int width = res.getDimensionPixelSize(R.dimen.mission_finish_view_width);
        int marginLeft = res.getDimensionPixelSize(R.dimen.mission_view_margin_left);
        LayoutParams finishViewParams = new LayoutParams(width, height);
        int marginTop = getPublishSuccessViewMarginTop(res);
        finishViewParams.setMargins(marginLeft, marginTop, 0, 0);
        mRootView.addView(finishTipView, finishViewParams);
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRootView.removeView(finishTipView);
            }
        }, FINISH_TIP_DISMISS_DELAY);
    }

    /**
     * 获取完成视图 margin top
     *
     * @param res Resources
     */
    private int getPublishSuccessViewMarginTop(Resources res) {
        // The tip is placed below whichever mission view is visible. With a top margin of 40 px, a
        // gap of 8 px and a status height of 60 px it lands at 108 px. With neither view shown it
        // stays at 40 px.
        int marginTop = res.getDimensionPixelSize(R.dimen.mission_view_margin_top);
        boolean isStatusViewVisible = isStatusViewVisible();
        if (isStatusViewVisible) {
            int margin = res.getDimensionPixelSize(R.dimen.mission_view_margin);
            int height = res.getDimensionPixelSize(R.dimen.mission_status_view_height);
            marginTop += margin + height;
        } else {
            boolean isCountViewVisible = isCountViewVisible();
            if (isCountViewVisible) {
                int margin = res.getDimensionPixelSize(R.dimen.mission_view_margin);
                int height = res.getDimensionPixelSize(R.dimen.mission_count_view_height);
                marginTop += margin + height;
            }
        }
        return marginTop;
    }

    /**
     * 从事件列表中删除指定事件
     *
     * @param actionId 事件id
     */
    private void removeFromList(long actionId) {
        // Removes the first mission with this action id; breaking right after the removal keeps
        // the for-each iterator from throwing.
        int listSize = mMissionList.size();
        if (listSize > 0) {
            for (IncomingMission mission : mMissionList) {
                if (mission.getActionId() == actionId) {
                    mMissionList.remove(mission);
                    break;
                }
            }
        }
    }

    /**
     * 初始化事件数显示器
     */
    private void initCountView() {
        // The id set here is what onClick matches to open the select dialog.
        mCountView = new MissionCountView(AppContextHolder.getContext());
        mCountView.setId(R.id.mission_count_view);
        mCountView.setOnClickListener(this);
    }

    /**
     * 添加事件数显示器
     */
    private void addCountView() {
        Resources res = AppContextHolder.getContext().getResources();
        int width = res.getDimensionPixelSize(R.dimen.mission_count_view_width);
        int height = res.getDimensionPixelSize(R.dimen.mission_count_view_height);
        LayoutParams countViewParams = new LayoutParams(width, height);
        countViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        int marginLeft = res.getDimensionPixelSize(R.dimen.mission_view_margin_left);
        int marginTop = res.getDimensionPixelSize(R.dimen.mission_view_margin_top);
        countViewParams.setMargins(marginLeft, marginTop, 0, 0);
        mCountView.setVisibility(View.VISIBLE);
        mCountView.setEnabled(true);
        // The view is detached first because addView throws IllegalStateException for a child that
        // already has a parent, and addCountView is called while it may still be attached.
        mRootView.removeView(mCountView);
        mRootView.addView(mCountView, countViewParams);
    }

    /**
     * 初始化事件状态view
     */
    private void initStatusView() {
        // The id set here is what onClick matches to open the start dialog.
        mStatusView = new MissionStatusView(AppContextHolder.getContext());
        mStatusView.setId(R.id.mission_status_view);
        mStatusView.setOnClickListener(this);
        mStatusView.setBackgroundResource(R.color.dark_blue);
    }

    /**
     * 添加状态显示器
     *
     * @param mission 事件
     */
    private void addStatusView(IncomingMission mission) {
        Resources res = AppContextHolder.getContext().getResources();
        int width = res.getDimensionPixelSize(R.dimen.mission_status_view_width);
        int height = res.getDimensionPixelSize(R.dimen.mission_status_view_height);
        LayoutParams statusViewParams = new LayoutParams(width, height);
        statusViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        int marginLeft = res.getDimensionPixelSize(R.dimen.mission_view_margin_left);
        int marginTop = res.getDimensionPixelSize(R.dimen.mission_view_margin_top);
        statusViewParams.setMargins(marginLeft, marginTop, 0, 0);
        mStatusView.setName(mission.getTaskName());
        // Each add resets the view to the preparing state and starts a new 60-second preparing
        // countdown for this mission.
        mStatusView.setPreparing();
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setEnabled(true);
        mRootView.addView(mStatusView, statusViewParams);
        startPreparingCountDown(mission);
    }

    /**
     * 隐藏录屏水印
     */
    private void hideRecordWatermark() {
        // Shared by the record success, error and cancel callbacks.
        mRecordWatermark.setVisibility(View.GONE);
    }

    /**
     * 移除状态显示器
     */
    private void removeStatusView() {
        if (mStatusView != null) {
            mStatusView.setVisibility(View.GONE);
            mRootView.removeView(mStatusView);
        }
    }

    /**
     * 移除事件数量显示器
     */
    private void removeCountView() {
        // Removing the count view also dismisses the select dialog opened from it.
        if (mCountView != null) {
            mCountView.setVisibility(View.GONE);
            mRootView.removeView(mCountView);
            if (isDialogShowing(mSelectDialog)) {
                mSelectDialog.dismiss();
            }
        }
    }

    /**
     * 获取上传内容
     *
     * @param actionId 动作ID
     * @return 内容
     */
    private String getUploadContent(long actionId) {
        // Wealth missions fill the wealth template with their stock code; all other missions fill
        // the general template with their task name.
        IncomingMission mission = mFinishedCache.get(actionId);
        if (mission.isWealth()) {
            return String.format(Locale.getDefault(),
                    AppContextHolder.getContext().getString(R.string.publish_content_wealth_template),
                    mission.getStockCode());
        }
        return String.format(Locale.getDefault(),
                AppContextHolder.getContext().getString(R.string.publish_content_template),
                mission.getTaskName());
    }

    /**
     * 清空等待、准备与正在进行中的事件
     */
    private void clearAllMission() {
        // Every timer is cancelled before the caches are cleared, and ongoing missions are also
        // cancelled in the start presenter. mFinishedCache is left as it is.
        int waitingSize = mWaitingCache.size();
        LogUtil.d("em_mission waiting size:" + waitingSize);
        if (waitingSize > 0) {
            for (int i = 0; i < waitingSize; i++) {
                mWaitingCache.get(mWaitingCache.keyAt(i)).cancel();
                LogUtil.d("em_mission cancel waiting");
            }
        }
        int preparingSize = mPreparingCache.size();
        LogUtil.d("em_mission preparing size:" + preparingSize);
        if (preparingSize > 0) {
            for (int i = 0; i < preparingSize; i++) {
                mPreparingCache.get(mPreparingCache.keyAt(i)).cancel();
                LogUtil.d("em_mission cancel preparing");
            }
        }
        int ongoingSize = mOngoingCache.size();
        LogUtil.d("em_mission ongoing size:" + ongoingSize);
        if (ongoingSize > 0) {
            for (int i = 0; i < ongoingSize; i++) {
                long actionId = mOngoingCache.keyAt(i);
                mOngoingCache.get(actionId).cancel();
                LogUtil.d("em_mission cancel ongoing");
                mStartPresenter.cancelMission(actionId);
            }
        }
        mWaitingCache.clear();
        mPreparingCache.clear();
        mOngoingCache.clear();
        if (mMissionList != null) {
            mMissionList.clear();
        }
        mCurrentMission = null;
        mStartPresenter.clearMissions();
    }

    /**
     * 接受到事件后，启动倒计时
     *
     * @param mission 事件
     */
    private void startWaitingCountDown(final IncomingMission mission) {
        // The timer runs for the limit time in seconds, for example 20 giving 20000 ms, and ticks
        // are ignored. On expiry the mission leaves the waiting cache and the queue.
        CountDownTimer missionTimer = new CountDownTimer(toMs(mission.getLimitTime()), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // do nothing
            }

            @Override
            public void onFinish() {
                LogUtil.d("em_mission mission:" + mission.getTaskName() + " timeout");
                mWaitingCache.remove(mission.getActionId());
                removeMissionFromList(mission);
            }
        };
        mWaitingCache.put(mission.getActionId(), missionTimer);
        missionTimer.start();
    }

    /**
     * 调查开始后，启动任务倒计时
     *
     * @param actionId 动作ID
     */
    private void startOngoingCountdown(final long actionId) {
        // The use time is in seconds. Each one-second tick passes the remaining ms to the status
        // view as progress.
        long duration = toMs(mCurrentMission.getUseTime());
        LogUtil.d("em_mission start succeed and will be finished in:" + duration + " ms");
        mStatusView.setOngoing();
        CountDownTimer countDownTimer = new CountDownTimer(duration, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mStatusView.setProcess(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // On completion the count view is restored if missions remain. The presenter is
                // told the mission succeeded, and the mission is stored in mFinishedCache for the
                // upload text and the finish tip. mCurrentMission is read before it is cleared.
                removeStatusView();
                if (mMissionList.size() > 0) {
                    addCountView();
                    mCountView.setCount(mMissionList.size());
                }
                mStartPresenter.finishMission(actionId, true);
                mFinishedCache.put(actionId, mCurrentMission);
                mOngoingCache.remove(actionId);
                mCurrentMission = null;
            }
        };
        mOngoingCache.put(actionId, countDownTimer);
        countDownTimer.start();
    }

    /**
     * 接受事件后，先启动60秒的准备倒计时
     *
     * @param mission 事件
     */
    private void startPreparingCountDown(final IncomingMission mission) {
        // The preparing window is fixed at 60000 ms, and mStartTime records its absolute end for
        // the start dialog.
        final long duration = 60000;
        mStartTime = System.currentTimeMillis() + duration;
        CountDownTimer countDownTimer = new CountDownTimer(duration, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mStatusView.setProcess(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                LogUtil.d("em_mission start on timeout:" + mission.getTaskName());
                /* 倒计时结束时状态弹框仍未关闭，则禁用按钮并手动关闭 */
                if (isDialogShowing(mStartDialog)) {
                    mStartDialog.disableStartButton();
                    mStartDialog.dismiss();
                }

                // The timeout start follows the same order as onStartMissionClicked (listener,
                // then presenter); the cache entry is removed only after the start request.
                mStartTime = 0L;
                mMissionStateListener.onMissionStart();
                long actionId = mission.getActionId();
                mStartPresenter.startMission(actionId);
                mPreparingCache.remove(actionId);
            }
        };
        mPreparingCache.put(mission.getActionId(), countDownTimer);
        countDownTimer.start();
    }

    /**
     * 从等待队列中删除事件
     *
     * @param mission 事件
     */
    private void removeMissionFromList(IncomingMission mission) {
        // The count is refreshed only when the count view is visible; while the status view is
        // shown it stays hidden.
        mMissionList.remove(mission);
        updateUIAfterRemoveWaitingMission();
    }

    /**
     * 删除等待事件后，更新UI显示
     */
    private void updateUIAfterRemoveWaitingMission() {
        // An empty queue removes the count view instead of showing zero.
        boolean isCountViewVisible = isCountViewVisible();
        if (isCountViewVisible) {
            int remainingSize = mMissionList.size();
            if (remainingSize > 0) {
                mCountView.setCount(remainingSize);
            } else {
                removeCountView();
            }
        }
    }

    /**
     * 获取事件列表中的对应事件
     *
     * @param actionId 动作ID
     * @return 事件
     */
    @Nullable
    private IncomingMission getCurrentMission(long actionId) {
        // A linear search that returns the first queued mission with the id, or null when none is
        // queued.
        Iterator<IncomingMission> iterator = mMissionList.iterator();
        while (iterator.hasNext()) {
            IncomingMission mission = iterator.next();
            if (mission.getActionId() == actionId) {
                return mission;
            }
        }
        return null;
    }

    /**
     * 判断对话框是否显示中
     *
     * @param dialogFragment dialog
     * @return true：显示，false：未显示
     */
    private boolean isDialogShowing(DialogFragment dialogFragment) {
        // A fragment counts as showing only when its Dialog exists and reports isShowing; a null
        // fragment gives false.
        return dialogFragment != null
                && dialogFragment.getDialog() != null
                && dialogFragment.getDialog().isShowing();
    }

    /**
     * 事件数视图是否显示中
     *
     * @return true：显示，false：隐藏
     */
    private boolean isCountViewVisible() {
        // Attached to a parent and VISIBLE; removeCountView clears both.
        return mCountView != null
                && mCountView.getParent() != null
                && mCountView.getVisibility() == View.VISIBLE;
    }

    /**
     * 事件状态视图是否显示中
     *
     * @return true：显示，false：隐藏
     */
    private boolean isStatusViewVisible() {
        return mStatusView != null
                && mStatusView.getParent() != null
                && mStatusView.getVisibility() == View.VISIBLE;
    }

    /**
     * Seconds to milliseconds, for example 45 gives 45000.
     */
    private long toMs(long sec) {
        return sec * 1000;
    }
}
