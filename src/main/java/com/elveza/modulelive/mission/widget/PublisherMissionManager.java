/*
 * Runs the broadcaster-side mission flow in a live room, from incoming missions to a finished tip.
 * Incoming missions pass filterMission into a pending list capped at three, shown by a count view
 * on the root layout, and each gets a waiting timer. Tapping the count view opens a select dialog
 * whose accept or reject goes through the select presenter. An accepted mission swaps the count
 * view for a status view and a 60-second preparing timer, after which, or on a tap, the start
 * presenter starts it and an ongoing timer runs for its use time. Timers sit in per-stage
 * LongSparseArray caches keyed by action id, so close, reconnect and destroy can cancel them;
 * init() must run before any mission arrives.
 */
package com.elveza.modulelive.mission.widget;

import android.content.res.Resources;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.util.GlobalContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.live.ui.DialogUtil;
import com.elveza.modulelive.R;
import com.elveza.modulelive.mission.presenter.MissionSelectPresenter;
import com.elveza.modulelive.mission.presenter.MissionStartPresenter;
import com.elveza.modulelive.mission.view.MissionSelectView;
import com.elveza.modulelive.mission.view.MissionStartView;
import com.elveza.modulelive.mission.view.fragment.PublisherMissionSelectDialog;
import com.elveza.modulelive.mission.view.fragment.StartMissionDialog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 用于管理直播间中主播者端连续任务UI相关对象，包括Presenter
 */
public class PublisherMissionManager implements View.OnClickListener, MissionSelectView, MissionStartView, PublisherMissionSelectDialog.ActionListener, StartMissionDialog.StartListener, IPublisherMissionManager {

    /**
     * Also used as the fragment tag of the select dialog.
     */
    private static final String TAG = PublisherMissionManager.class.getSimpleName();

    /**
     * filterMission drops an "enqueue" mission once the pending list holds this many, and no timer
     * is started for it.
     */
    private static final int MAX_MISSION_SIZE = 3;

    /**
     * Milliseconds the finish tip stays in the root layout before the posted removal runs.
     */
    private static final int FINISH_TIP_DISMISS_DELAY = 2000;   //'发布成功'标签的隐藏延时

    /**
     * Null until init(). Holds the waiting missions and also the accepted one until it starts,
     * fails to start or is closed.
     */
    private ArrayList<IncomingMission> mMissionList = null;

    private MissionSelectPresenter mSelectPresenter;
    private MissionStartPresenter mStartPresenter;

    private MissionCountView mCountView;    //任务数量显示控件
    private MissionStatusView mStatusView;  //任务状态显示控件

    private RelativeLayout mRootView;  //根布局
    private FragmentManager mFragmentManager;

    /**
     * Set on a successful accept. Cleared on start failure, on a close in the preparing or ongoing
     * stage, when the ongoing timer ends, and in clearAllMission.
     */
    private IncomingMission mCurrentMission;                                //当前执行的任务

    private PublisherMissionSelectDialog mSelectDialog; //等待任务列表Dialog，接受与拒绝
    private StartMissionDialog mStartDialog;            //任务确认弹窗, 开始/关闭
    /**
     * Passed to each MissionFinishView built for the finish tip.
     */
    private boolean mIsSecret;

    /**
     * Wall-clock ms at which the preparing timer will start the mission by itself; handed to each
     * new StartMissionDialog and reset to 0 when that timer fires.
     */
    private long mStartTime;

    /* 等待应答的任务队列: ActionId, CountDown */
    private LongSparseArray<CountDownTimer> mWaitingCache = new LongSparseArray<>();

    /* 准备中队列: ActionId, CountDown */
    private LongSparseArray<CountDownTimer> mPreparingCache = new LongSparseArray<>();

    /* 进行中队列: ActionId, CountDown */
    private LongSparseArray<CountDownTimer> mOngoingCache = new LongSparseArray<>();

    /* 已完成队列: ActionId, mission */
    private LongSparseArray<IncomingMission> mFinishedCache = new LongSparseArray<>();

    /**
     * Both presenters get this object as their view and the room id. Nothing is attached to the
     * root layout until a mission arrives.
     */
    public PublisherMissionManager(RelativeLayout rootView, FragmentManager fragmentManager, int roomId, boolean isSecret) {
        mRootView = rootView;
        mFragmentManager = fragmentManager;
        mIsSecret = isSecret;

        mSelectPresenter = new com.elveza.modulelive.mission.presenter.impl.MissionSelectPresenterImpl(this, roomId);
        mStartPresenter = new com.elveza.modulelive.mission.presenter.impl.MissionStartPresenterImpl(this, roomId);
    }

    @Override
    public void init() {
        // Sized for the cap; onReceiveMission and onClick dereference this list, so they need
        // init() to have run first.
        mMissionList = new ArrayList<>(MAX_MISSION_SIZE);
        // Only builds the count view; addCountView attaches it when the first mission is added.
        initCountView();
    }

    //region 推送任务处理

    @Override
    public void onReceiveMission(IncomingMission mission) {
        LogUtil.d("em_mission receive new:" + mission.getTaskName());
        // The limit time is in seconds, e.g. limitTime 30 received at t ms gives an expiry of t +
        // 30000. The waiting timer reads getLimitTime again rather than this value.
        long absoluteExpiredTime = System.currentTimeMillis() + toMs(mission.getLimitTime()); //记录该任务超时的绝对时间
        mission.setExpiredTime(absoluteExpiredTime);  //刷新超时时间

        // True means drop. Only "enqueue" missions with room in the list get through; a "timeout"
        // message still closes its waiting mission as a side effect.
        if (!filterMission(mission)) {
            addNewMission(mission);
        }
    }

    private void addNewMission(IncomingMission mission) {
        LogUtil.d("em_mission addNewMission:" + mission.getTaskName());
        mMissionList.add(mission);

        // While the status view shows an accepted mission, the count view stays detached and only
        // the list grows. It comes back through updateUIAfterRemoveAcceptedMission or when the
        // ongoing timer ends.
        if (isCountViewVisible()) {
            mCountView.setCount(mMissionList.size());
        } else {
            LogUtil.d("em_mission count view not visible");

            if (isStatusViewVisible()) {
                LogUtil.d("em_mission status view is visible");
            } else {
                addCountView();
                mCountView.setCount(mMissionList.size());
            }
        }

        // Every added mission gets a waiting timer keyed by its action id; if nobody answers in
        // time, the timer removes it from the list.
        startWaitingCountDown(mission);
    }

    /**
     * 过滤当前的任务
     *
     * @param mission 任务
     * @return true 过滤 false 不过滤, 正常显示
     */
    private boolean filterMission(IncomingMission mission) {
        // Starts as true, so every state other than "enqueue" with free room is dropped.
        boolean result = true;
        String missionStatus = mission.getTaskState();

        // "enqueue" is matched ignoring case, while "timeout" below is matched exactly by
        // TextUtils.equals, which also accepts null.
        if ("enqueue".equalsIgnoreCase(missionStatus)) {                       //任务到来
            // E.g. with three missions pending, a fourth "enqueue" is only logged.
            if (mMissionList.size() >= MAX_MISSION_SIZE) {
                LogUtil.d("em_mission mission queue is full");
            } else {
                result = false;
            }
        } else if (TextUtils.equals(missionStatus, "timeout")) {            //直接进入无响应，超时处理
            long actionId = mission.getActionId();

            // closeWaitingMission reads the timer with get() and cancels it at once, so the id has
            // to be present in the cache.
            if (mWaitingCache.indexOfKey(actionId) >= 0) {
                closeWaitingMission(mission.getActionId());
            }

            LogUtil.d("em_mission ignore mission with status:" + missionStatus);
        } else {                                                            //忽略其他状态的消息
            LogUtil.d("em_mission ignore mission with status:" + missionStatus);
        }

        return result;
    }

    @Override
    public void onMissionStatusChange(IncomingMission mission) {

    }

    @Override
    public void onMissionClosed(IncomingMission mission) {
        LogUtil.d("em_mission receive close mission:" + mission.getTaskName());

        // The select dialog is dismissed for any closed mission, whereas the start dialog is
        // dismissed only when it shows the same action id.
        if (isDialogShowing(mSelectDialog)) {
            mSelectDialog.dismiss();
        }

        if (isDialogShowing(mStartDialog) && mStartDialog.getActionId() == mission.getActionId()) {
            mStartDialog.dismiss();
        }

        String stateText = mission.getStateText();
        if (!TextUtils.isEmpty(stateText)) {
            DialogUtil.showMessage(stateText);
        }

        // The first cache that holds the id picks the close routine. While a start request is in
        // flight the id sits in none of them, so the close is only logged.
        long missionActionId = mission.getActionId();
        if (mWaitingCache.indexOfKey(missionActionId) >= 0) {
            closeWaitingMission(missionActionId);
        } else if (mPreparingCache.indexOfKey(missionActionId) >= 0) {
            closePreparingMission(missionActionId);
        } else if (mOngoingCache.indexOfKey(missionActionId) >= 0) {
            closeOngoingMission(missionActionId);
        } else {
            LogUtil.d("em_mission can not find:" + mission.getTaskName());
        }
    }

    //endregion

    //region 直播频道生命周期回调

    @Override
    public void onReconnected() {
        LogUtil.d("em_mission onReconnected");
        // Views are detached first; clearAllMission then cancels every timer and also asks the
        // start presenter to clear.
        removeStatusView();
        removeCountView();

        clearAllMission();
    }

    @Override
    public void onDestroy() {
        // Presenters are released before clearAllMission, which still calls
        // mStartPresenter.clearAll().
        if (mSelectPresenter != null) {
            mSelectPresenter.destroy();
        }

        if (mStartPresenter != null) {
            mStartPresenter.destroy();
        }

        clearAllMission();
    }

    //endregion

    //region 视图与接口回调

    /**
     * 任务计数与状态控件点击
     */
    @Override
    public void onClick(View view) {
        // Ids are the ones set in initCountView and initStatusView.
        int id = view.getId();
        if (id == R.id.mission_count_view) {

            // With an empty list a tap does nothing. Otherwise any open select dialog is dismissed
            // so that only one instance shows.
            if (mMissionList.size() > 0) {
                if (isDialogShowing(mSelectDialog)) {
                    mSelectDialog.dismiss();
                }

                // The dialog is rebuilt on each tap from the list as it is at that moment.
                mSelectDialog = PublisherMissionSelectDialog.newInstance(mMissionList);
                mSelectDialog.setActionListener(this);
                mSelectDialog.show(mFragmentManager, TAG);
            }

        } else if (id == R.id.mission_status_view) {

            // The status view only acts while an accepted mission is current.
            if (mCurrentMission != null) {

                if (mStartDialog != null && mSelectDialog.isAdded()) {
                    mStartDialog.dismiss();
                }

                // The new dialog gets mStartTime, the auto-start deadline of the preparing timer,
                // and uses the task name as its fragment tag.
                mStartDialog = StartMissionDialog.newInstance(mCurrentMission);
                mStartDialog.setStartListener(this);
                mStartDialog.setStartTime(mStartTime);
                mStartDialog.show(mFragmentManager, mCurrentMission.getTaskName());
            }
        }
    }

    /**
     * 任务应答(接受、拒绝)
     *
     * @param actionId 任务动作ID
     */
    @Override
    public void onAcceptClicked(long actionId) {
        // The count view stays disabled until onResponseSucceed or onResponseFailed, so a second
        // answer can't be sent while one is in flight.
        mCountView.setEnabled(false);
        mSelectPresenter.accept(actionId);
    }

    @Override
    public void onRejectClicked(long actionId) {
        mCountView.setEnabled(false);
        mSelectPresenter.reject(actionId);
    }

    /**
     * Drops the timer entry from the cache, then removes the mission from the list and refreshes
     * the count view.
     */
    private void onRejectSucceed(IncomingMission mission) {
        LogUtil.d("em_mission " + mission.getTaskName() + " reject succeed");

        mWaitingCache.remove(mission.getActionId());    //移除该任务的定时对象
        removeMissionFromList(mission);  //移除任务
    }

    private void onAcceptSucceed(IncomingMission acceptMission) {
        LogUtil.d("em_mission " + acceptMission.getTaskName() + " accepted succeed");

        mCurrentMission = acceptMission; //记录当前任务
        long actionId = mCurrentMission.getActionId();

        // Needs the waiting timer to still be there. It is cancelled before removal so its expiry
        // can't pull the accepted mission out of the list.
        mWaitingCache.get(actionId).cancel();    //移除该任务的定时对象
        mWaitingCache.remove(actionId);

        // The status view is created on the first accept and reused after that.
        if (mStatusView == null) {
            initStatusView();
        }
        // removeCountView also dismisses the select dialog. addStatusView starts the preparing
        // timer.
        removeCountView();
        addStatusView(mCurrentMission);
    }

    @Override
    public void onResponseSucceed(long actionId, boolean isAccept) {
        // Re-enabled before the lookup, so the count view is usable again even when the mission is
        // gone.
        mCountView.setEnabled(true);

        // The answer is ignored if the waiting timer or a close has already removed the mission
        // from the list.
        IncomingMission currentMission = getCurrentMission(actionId);
        if (currentMission == null) {
            return;
        }

        if (isAccept) {
            onAcceptSucceed(currentMission);
        } else {
            onRejectSucceed(currentMission);
        }
    }

    private void onAcceptFailed(IncomingMission mission, int code, String message) {
        LogUtil.d("em_mission " + mission.getTaskName() + " accept failed:" + message);

        DialogUtil.showMessage(message);

        // For any code other than -2017 the mission is dropped; with -2017 it stays pending and
        // its waiting timer keeps running.
        if (code != -2017) {
            removeMissionFromList(mission);
        }
    }

    private void onRejectFailed(IncomingMission mission, int code, String message) {
        LogUtil.d("em_mission " + mission.getTaskName() + " reject failed:" + message);

        DialogUtil.showMessage(message);

        // Same rule as onAcceptFailed: -2017 keeps the mission, any other code drops it.
        if (code != -2017) {
            removeMissionFromList(mission);
        }
    }

    @Override
    public void onResponseFailed(long actionId, boolean isAccept, int code, String message) {
        mCountView.setEnabled(true);

        IncomingMission currentMission = getCurrentMission(actionId);
        if (currentMission == null) {
            return;
        }

        if (isAccept) {
            onAcceptFailed(currentMission, code, message);
        } else {
            onRejectFailed(currentMission, code, message);
        }
    }

    /**
     * 开始任务
     *
     * @param mission 任务
     */
    @Override
    public void onStartMissionClicked(IncomingMission mission) {
        // Disabled while the start request is in flight; only onStartFailed enables it again.
        mStatusView.setEnabled(false);
        long actionId = mission.getActionId();

        // The preparing timer is cancelled so it can't fire a second start for the same id.
        if (mPreparingCache.indexOfKey(actionId) >= 0) {
            mPreparingCache.get(actionId).cancel();
            mPreparingCache.remove(actionId);
        }

        LogUtil.d("em_mission start on click");
        mStartPresenter.start(actionId);
    }

    @Override
    public void onStartSucceed(long actionId) {
        // Uses mCurrentMission, which onAcceptSucceed set for this id.
        LogUtil.d("em_mission " + mCurrentMission.getTaskName() + " start succeed");
        mStatusView.setEnabled(false);

        if (mPreparingCache.indexOfKey(actionId) >= 0) {
            mPreparingCache.get(actionId).cancel();
            mPreparingCache.remove(actionId);
        }

        // Once started, the mission leaves the pending list and lives only in mCurrentMission and
        // the ongoing cache.
        mMissionList.remove(mCurrentMission);
        startOngoingCountdown(actionId);
    }

    @Override
    public void onStartFailed(long actionId, String message) {
        DialogUtil.showMessage(message);

        // The failed start is reported to the presenter as an unsuccessful finish. The mission is
        // then dropped, and the count view comes back only if others are waiting.
        mStartPresenter.finish(actionId, false);
        mStatusView.setEnabled(true);

        if (mPreparingCache.indexOfKey(actionId) >= 0) {
            mPreparingCache.get(actionId).cancel();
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
    public void onFinishSucceed(long actionId) {
        LogUtil.d("em_mission finish succeed");

        // Only missions whose ongoing timer ran to the end are in mFinishedCache, so a finish that
        // follows a failed start shows no tip.
        IncomingMission mission = mFinishedCache.get(actionId);
        if (mission != null) {
            addPublishSucceedView(mission.getCoins());
        }
    }

    @Override
    public void onFinishFailed(long actionId) {
        LogUtil.d("em_mission finish failed");
    }

    /**
     * 清空任务队列
     */
    @Override
    public void onClearSucceed() {
        LogUtil.d("em_mission clear all succeed");
    }

    @Override
    public void onClearFailed(String message) {
        LogUtil.d("em_mission clear all failed:" + message);
    }

    /**
     * 任务完成后，在任务控件下方增加提示，并延时移除
     */
    private void addPublishSucceedView(long coins) {
        // Builds the "published" tip under whichever mission view is shown, using the mission's
        // coins and the secret flag.
        Resources res = GlobalContext.get().getResources();
        final MissionFinishView publishView = new MissionFinishView(GlobalContext.get(), coins, mIsSecret);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                res.getDimensionPixelSize(R.dimen.mission_finish_view_width),
                res.getDimensionPixelSize(R.dimen.mission_finish_view_height));
        params.setMargins(res.getDimensionPixelSize(R.dimen.mission_view_margin_left), getPublishSuccessViewMarginTop(res), 0, 0);
        mRootView.addView(publishView, params);

        // Removal is posted on the root view's queue; the Runnable keeps a reference to the tip
        // view until it runs.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
            mRootView.removeView(publishView);
            }
        }, FINISH_TIP_DISMISS_DELAY);
    }

    private int getPublishSuccessViewMarginTop(Resources res) {
        // E.g. if the top margin, gap and status height were 10, 4 and 30 px, the tip sits at 44
        // px. The ongoing timer removes the status view before calling finish, so the status case
        // only applies if another mission was accepted in between.
        int margin = res.getDimensionPixelSize(R.dimen.mission_view_margin_top);

        if (isStatusViewVisible()) {
            margin += res.getDimensionPixelSize(R.dimen.mission_view_margin) + res.getDimensionPixelSize(R.dimen.mission_status_view_height);
        } else if (isCountViewVisible()) {
            margin += res.getDimensionPixelSize(R.dimen.mission_view_margin) + res.getDimensionPixelSize(R.dimen.mission_count_view_height);
        }

        return margin;
    }

    //endregion

    /**
     * 单个任务在Waiting阶段被关闭
     *
     * @param actionId actionId
     */
    private void closeWaitingMission(long actionId) {
        // The id has to be in mWaitingCache. The loop below breaks right after removing, so the
        // for-each iterator is never advanced over the changed list.
        mWaitingCache.get(actionId).cancel();
        mWaitingCache.remove(actionId);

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
     * 当个任务结束由Preparing阶段直接退出
     *
     * @param actionId actionId
     */

    private void closePreparingMission(long actionId) {
        // The id has to be in mPreparingCache. The status view goes, the mission leaves the list,
        // and the count view returns if others are waiting.
        mPreparingCache.get(actionId).cancel();
        mPreparingCache.remove(actionId);

        removeStatusView();

        mCurrentMission = null;
        removeFromList(actionId);
        updateUIAfterRemoveAcceptedMission();
    }

    /**
     * 当个任务结束由Ongoing阶段直接退出
     *
     * @param actionId actionId
     */

    private void closeOngoingMission(long actionId) {
        // Same as the preparing case, but for the ongoing timer; no finish is sent to the
        // presenter and nothing goes into mFinishedCache.
        mOngoingCache.get(actionId).cancel();
        mOngoingCache.remove(actionId);

        removeStatusView();

        mCurrentMission = null;
        removeFromList(actionId);
        updateUIAfterRemoveAcceptedMission();
    }

    private void updateUIAfterRemoveAcceptedMission() {
        // When the list is empty nothing is attached, so the slot at the top stays free.
        int size = mMissionList.size();
        if (size > 0) {
            addCountView();
            mCountView.setCount(size);
        }
    }

    private void removeFromList(long actionId) {
        // Breaks right after the removal, which keeps the for-each from throwing
        // ConcurrentModificationException.
        if (mMissionList.size() > 0) {    //移除目标任务
            for (IncomingMission m : mMissionList) {
                if (m.getActionId() == actionId) {
                    mMissionList.remove(m);
                    break;
                }
            }
        }
    }

    /**
     * 初始化任务计数控件
     */
    private void initCountView() {
        // Created once with the global context; this object handles its clicks, and addCountView
        // attaches it later.
        mCountView = new MissionCountView(GlobalContext.get());
        mCountView.setId(R.id.mission_count_view);
        mCountView.setOnClickListener(this);
    }

    /**
     * 增加计数控件
     */
    private void addCountView() {

        // Pinned top-left with the shared mission margins. It is removed before being added so
        // repeated calls don't fail on a view that already has a parent.
        Resources res = GlobalContext.get().getResources();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                res.getDimensionPixelSize(R.dimen.mission_count_view_width),
                res.getDimensionPixelSize(R.dimen.mission_count_view_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.setMargins(res.getDimensionPixelSize(R.dimen.mission_view_margin_left),
                res.getDimensionPixelSize(R.dimen.mission_view_margin_top), 0, 0);

        // Resets the hidden state left by removeCountView and any disable left by a pending
        // answer.
        mCountView.setVisibility(View.VISIBLE);
        mCountView.setEnabled(true);
        mRootView.removeView(mCountView);
        mRootView.addView(mCountView, params);
    }

    /**
     * 初始化状态控件
     */
    private void initStatusView() {
        // Created lazily on the first accepted mission with a fixed background; this object
        // handles its clicks.
        mStatusView = new MissionStatusView(GlobalContext.get());
        mStatusView.setId(R.id.mission_status_view);
        mStatusView.setOnClickListener(this);
        mStatusView.setBackgroundResource(R.color.dark_blue);
    }

    /**
     * 增加状态显示控件
     */
    private void addStatusView(IncomingMission mission) {
        // Takes the same top-left slot as the count view, which is why callers remove the count
        // view first.
        Resources res = GlobalContext.get().getResources();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                res.getDimensionPixelSize(R.dimen.mission_status_view_width),
                res.getDimensionPixelSize(R.dimen.mission_status_view_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.setMargins(res.getDimensionPixelSize(R.dimen.mission_view_margin_left),
                res.getDimensionPixelSize(R.dimen.mission_view_margin_top), 0, 0);

        mStatusView.setName(mission.getTaskName());
        // Every attach starts a fresh 60-second preparing timer for the given mission.
        mStatusView.setPreparing();

        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setEnabled(true);
        mRootView.addView(mStatusView, params);

        startPreparingCountDown(mission);
    }

    private void removeStatusView() {
        if (mStatusView != null) {
            mStatusView.setVisibility(View.GONE);
            mRootView.removeView(mStatusView);
        }
    }

    /**
     * The select dialog is dismissed too, since it lists the missions this view counts.
     */
    private void removeCountView() {
        if (mCountView != null) {
            mCountView.setVisibility(View.GONE);
            mRootView.removeView(mCountView);

            if (isDialogShowing(mSelectDialog)) {
                mSelectDialog.dismiss();
            }
        }
    }

    /**
     * 生成已完成任务的上传内容
     */
    private String getUploadContent(long actionId) {
        // Needs the id in mFinishedCache. Wealth missions format the stock code into their
        // template, all others the task name.
        IncomingMission mission = mFinishedCache.get(actionId);

        if (mission.isWealth()) {
            return String.format(Locale.getDefault(),
                    GlobalContext.get().getString(R.string.publish_content_wealth_template),
                    mission.getStockCode());
        }

        return String.format(Locale.getDefault(),
                GlobalContext.get().getString(R.string.publish_content_template),
                mission.getTaskName());
    }

    //region 辅助繁琐方法

    /**
     * 清除所有缓存任务
     */
    private void clearAllMission() {

        // Each timer is cancelled before the caches are cleared, so none fires afterwards.
        // mFinishedCache is kept as is.
        int size = mWaitingCache.size();
        LogUtil.d("em_mission waiting size:" + size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // LongSparseArray is walked by index with keyAt, since it has no iterator.
                mWaitingCache.get(mWaitingCache.keyAt(i)).cancel();
                LogUtil.d("em_mission cancel waiting");
            }
        }

        size = mPreparingCache.size();
        LogUtil.d("em_mission preparing size:" + size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                long actionId = mPreparingCache.keyAt(i);
                mPreparingCache.get(actionId).cancel();
                LogUtil.d("em_mission cancel preparing");
            }
        }

        size = mOngoingCache.size();
        LogUtil.d("em_mission ongoing size:" + size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                long actionId = mOngoingCache.keyAt(i);
                mOngoingCache.get(actionId).cancel();
                LogUtil.d("em_mission cancel ongoing");
            }
        }

        mWaitingCache.clear();
        mPreparingCache.clear();
        mOngoingCache.clear();
        if (mMissionList != null) {
            mMissionList.clear();
        }

        mCurrentMission = null;
        // Also clears whatever the start presenter keeps.
        mStartPresenter.clearAll();
    }

    /**
     * 任务等待应答倒计时，在相应时间内无响应则隐藏该任务状态
     *
     * @param mission 任务
     */
    private void startWaitingCountDown(final IncomingMission mission) {

        // Lasts limitTime seconds, e.g. 30 gives 30000 ms. The 1 s tick does nothing; only expiry
        // matters.
        CountDownTimer missionCountDown = new CountDownTimer(toMs(mission.getLimitTime()), 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LogUtil.d("em_mission mission:" + mission.getTaskName() + " timeout");
                // The entry is removed so that filterMission and onMissionClosed no longer treat
                // the mission as waiting.
                mWaitingCache.remove(mission.getActionId());    //移除该任务的定时对象
                removeMissionFromList(mission);
            }
        };

        mWaitingCache.put(mission.getActionId(), missionCountDown);
        missionCountDown.start();
    }

    /**
     * 任务开始成功后进入进行中倒计时，时间结束后结束该任务
     *
     * @param actionId 任务动作ID
     */

    private void startOngoingCountdown(final long actionId) {
        // Use time in seconds, e.g. 120 gives 120000 ms; each 1 s tick shows the remaining ms on
        // the status view.
        long millis = toMs(mCurrentMission.getUseTime());
        LogUtil.d("em_mission start succeed and will be finished in:" + millis + " ms");
        mStatusView.setOngoing();

        CountDownTimer countDownTimer = new CountDownTimer(millis, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                mStatusView.setProcess(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Status view first, then the count view if missions are waiting. The mission is
                // recorded as finished before finish() so that onFinishSucceed can find its coins,
                // and mCurrentMission is read before it is cleared.
                removeStatusView();

                if (mMissionList.size() > 0) {
                    addCountView();
                    mCountView.setCount(mMissionList.size());
                }

                //通知任务结束
                mFinishedCache.put(actionId, mCurrentMission);
                mStartPresenter.finish(actionId, true);

                //清除倒计时信息
                mOngoingCache.remove(actionId);
                mCurrentMission = null;
            }
        };

        mOngoingCache.put(actionId, countDownTimer);
        countDownTimer.start();
    }

    /**
     * 任务接受后开始倒计时，时间结束后自动开始任务
     *
     * @param mission 当前任务
     */

    private void startPreparingCountDown(final IncomingMission mission) {

        // Set to the same 60 s as the timer below, so the start dialog's deadline matches the
        // automatic start.
        mStartTime = System.currentTimeMillis() + 60000L;

        CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                mStatusView.setProcess(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                LogUtil.d("em_mission start on timeout:" + mission.getTaskName());
                // An open start dialog loses its start button and is dismissed, so it can't send a
                // second start.
                if (isDialogShowing(mStartDialog)) {
                    mStartDialog.disableStartButton();
                    mStartDialog.dismiss();
                }

                mStartTime = 0;
                long actionId = mission.getActionId();
                // The start goes out without a tap; the cache entry is removed after the request.
                mStartPresenter.start(actionId);
                mPreparingCache.remove(actionId);
            }
        };

        mPreparingCache.put(mission.getActionId(), countDownTimer);
        countDownTimer.start();
    }

    /**
     * 移除目标任务，并刷新相应移除任务后相应UI状态
     *
     * @param mission 目标任务
     */

    private void removeMissionFromList(IncomingMission mission) {
        // Removes by equals(). The count view is only updated while visible, so it is left alone
        // while the status view shows.
        mMissionList.remove(mission);
        updateUIAfterRemoveWaitingMission();
    }

    private void updateUIAfterRemoveWaitingMission() {
        if (isCountViewVisible()) {
            int size = mMissionList.size();

            if (size > 0) {
                mCountView.setCount(size);
            } else {
                // Removing the last waiting mission detaches the count view and dismisses the
                // select dialog.
                removeCountView();
            }
        }
    }

    /**
     * 按actionId查找任务列表中的任务
     */
    @Nullable
    private IncomingMission getCurrentMission(long actionId) {
        // Searches the pending list, not mCurrentMission; returns null when no mission has this
        // id.
        for (IncomingMission mission : mMissionList) {
            if (mission.getActionId() == actionId) {
                return mission;
            }
        }

        return null;
    }

    private boolean isDialogShowing(DialogFragment dialog) {
        // False for a null fragment, or one whose Dialog isn't built yet or isn't showing.
        return dialog != null
                && dialog.getDialog() != null
                && dialog.getDialog().isShowing();
    }

    private boolean isCountViewVisible() {
        // A detached view counts as hidden, which is what removeCountView leaves behind.
        return mCountView != null
                && mCountView.getParent() != null
                && mCountView.getVisibility() == View.VISIBLE;
    }

    private boolean isStatusViewVisible() {
        return mStatusView != null
                && mStatusView.getParent() != null
                && mStatusView.getVisibility() == View.VISIBLE;
    }

    private long toMs(long time) {
        // Seconds to milliseconds, e.g. 45 gives 45000.
        return time * 1000L;
    }
    //endregion

}
