/*
 * Drives the sender side of the live-room mission flow. It fetches the mission list through a
 * presenter, shows it in a LivePlayMenu popup, shows a wait countdown card after a commit or when
 * a channel is entered in "enqueue" state, and runs a per-second countdown on the link-mic button.
 * Presenter callbacks only cache the lists and message; showMissionListDialog reads that cache
 * later and returns early until reqMissionList has set the anchor and channel. The constructor
 * registers the object on the default EventBus. onDestroy unregisters it and also clears pending
 * handler messages, the wait timer and the menu.
 */
package com.elveza.modulelive.mission.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.util.DelayHandler;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.emlive.sdk.mission.model.PublisherMission;
import com.elveza.emlive.sdk.mission.model.PublisherMissionData;
import com.elveza.emlive.sdk.mission.model.RecommendMission;
import com.elveza.modulelive.R;
import com.elveza.modulelive.event.LinkMicEvent;
import com.elveza.modulelive.live.widget.LivePlayMenu;
import com.elveza.modulelive.mission.presenter.MissionListPresenter;
import com.elveza.modulelive.mission.presenter.impl.MissionListPresenterImpl;
import com.elveza.modulelive.mission.view.MissionListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayMissionSendManager implements LivePlayMenu.LinkMicCallBack, MissionListView, IPlayMissionSendManager,
        MissionListDialog.CommitMissionListener, MissionListDialog.ReGetMissionListCall, OnDismissListener {

    /**
     * Seconds; only the initial value of mLeftTime, which showCountDown overwrites.
     */
    public static final int WAITING_ADD_LINK_TIME = 10;

    private String mAnchorId;
    private long mChannelId;

    private MissionListPresenter mMissionListPresenter;
    public LivePlayMenu mLivePlayMenu;
    private ArrayList<PublisherMission> mPublisherMissionList;
    private ArrayList<RecommendMission> mRecommendMissionList;

    private RelativeLayout mRootView;
    private MissionWaitView mMissionWaitView;
    private Context mContext;

    private String mNetMsg;
    /**
     * Recorded by every presenter callback, together with mNetMsg.
     */
    private boolean isGetMissionListSucc = true;

    private FragmentManager mFragmentManager;
    private UpdateMyDiamondListener mUpdateMyDiamondListener;

    private DelayHandler mLinkMicCountDownHandler;
    private int mLeftTime = WAITING_ADD_LINK_TIME;
    /**
     * False from a link-mic click until a type-0 LinkMicEvent arrives or the countdown ends;
     * passed to initData each time the menu opens.
     */
    private boolean mIsLinkMicClickable = true;//默认true

    private OnDismissListener mOnDismissListener;

    /**
     * Receives the forwarded click from onClickLinkMic, which the menu calls because this object
     * is passed to it as its LinkMicCallBack.
     */
    private final LivePlayMenu.LinkMicCallBack mLinkMicCallback;

    public PlayMissionSendManager(Context context, RelativeLayout rootView, FragmentManager fragmentManager,
                                  UpdateMyDiamondListener updateMyDiamondListener,
                                  OnDismissListener onDismissListener,
                                  LivePlayMenu.LinkMicCallBack linkMicCallback) {
        mContext = context;

        mRootView = rootView;
        mFragmentManager = fragmentManager;

        mMissionListPresenter = new MissionListPresenterImpl(this);

        mUpdateMyDiamondListener = updateMyDiamondListener;

        mOnDismissListener = onDismissListener;

        init();

        mLinkMicCallback = linkMicCallback;
    }

    private void init() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void reset() {
        onCountDownViewHide();
        mPublisherMissionList = null;
        // With the anchor and channel cleared, showMissionListDialog does nothing until
        // reqMissionList runs again.
        mAnchorId = null;
        mChannelId = 0;
    }

    @Override
    public void showMissionListDialog(View parentView, boolean isSelected) {
        LogUtil.d("PMSM mission list " + (mPublisherMissionList == null ? " null " : mPublisherMissionList.size()));
        if (mLivePlayMenu == null) {
            // Created lazily once and reused; this object serves as both its link-mic callback and
            // its commit listener.
            mLivePlayMenu = new LivePlayMenu(mContext, mFragmentManager, this);
            mLivePlayMenu.setCommistMissionListner(this);
        }

        if (mAnchorId == null || mChannelId == 0) {
            return;
        }
        // The cached lists can still be null if the presenter has not answered since the last
        // request.
        mLivePlayMenu.initData(mPublisherMissionList, mRecommendMissionList,
                mAnchorId, mChannelId, isSelected, mIsLinkMicClickable);
        if (!mLivePlayMenu.isShowing()) {
            // Positioned only when not already showing; an open menu is just refreshed by
            // initData.
            int[] result = mLivePlayMenu.calculateShowLocation(parentView);
            mLivePlayMenu.showAtLocation(parentView, Gravity.TOP | Gravity.START, result[0], result[1]);
        }
    }

    @Override
    public void reqMissionList(String anchorId, long channelId) {
        mAnchorId = anchorId;
        mChannelId = channelId;

        // Drops the old list so that a dialog opened before the response gets null rather than
        // stale tasks.
        if (mPublisherMissionList != null) {
            mPublisherMissionList = null;
        }
        mMissionListPresenter.loadMissionList(anchorId, channelId);
    }

    @Override
    public void enterChannel(final IncomingMission mission) {
        String state = mission.getTaskState();
        switch (state) {
            case "enqueue":
                // Uses the mission's limit time as the wait duration in seconds, instead of the
                // 300-second default used after a commit.
                showCountDownView(mission.getLimitTime());
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetMissionListSucc(PublisherMissionData publisherMissionData, String msg) {
        isGetMissionListSucc = true;
        // Only cached; an already open menu sees the new lists the next time showMissionListDialog
        // calls initData.
        mPublisherMissionList = publisherMissionData.getTaskList();
        //最多4个推荐任务
        mRecommendMissionList = publisherMissionData.getRecommendMissionList();
        if (mRecommendMissionList != null && mRecommendMissionList.size() > 4) {
            mRecommendMissionList = new ArrayList<>(mRecommendMissionList.subList(0, 3));
        }
        mNetMsg = msg;
    }

    @Override
    public void onGetMissonListErr(String msg) {
        isGetMissionListSucc = false;
        mNetMsg = msg;
    }

    @Override
    public void onGetMissionListNetworkErr() {
        isGetMissionListSucc = false;
        mNetMsg = mContext.getString(R.string.network_error);
    }

    @Override
    public void onCommitMissionSucc(int remidDiamond) {
        // Closes the menu, starts the default wait card and reports the remaining diamond count to
        // the listener.
        mLivePlayMenu.dismiss();
        showCountDownView();

        if (mUpdateMyDiamondListener != null) {
            mUpdateMyDiamondListener.updateMyDiamond(remidDiamond);
        }
    }

    private void showCountDownView() {
        // 300 seconds, which becomes 300000 ms in startTimer.
        showCountDownView(300);
    }

    private void showCountDownView(int duration) {
        // Created once and reused; it is removed before addView because re-adding an attached view
        // fails.
        if (mMissionWaitView == null) {
            mMissionWaitView = new MissionWaitView(mContext);
            mMissionWaitView.setId(R.id.mission_wait_view);
        }

        mRootView.removeView(mMissionWaitView);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(110),
                DensityUtil.dp2px(57.5f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // With the status card visible, this card starts at 149 dp, 62 dp below the status card's
        // 87 dp top, which leaves a 4.5 dp gap under the 57.5 dp card.
        if (mRootView.findViewById(R.id.mission_status_view) != null
                && mRootView.findViewById(R.id.mission_status_view).getVisibility() == View.VISIBLE) {
            layoutParams.setMargins(DensityUtil.dp2px(12), DensityUtil.dp2px(149) + StatusBarUtil.getStatusBarHeight(),
                    0, 0);
        } else {
            layoutParams.setMargins(DensityUtil.dp2px(12), DensityUtil.dp2px(87) + StatusBarUtil.getStatusBarHeight(),
                    0, 0);
        }
        mRootView.addView(mMissionWaitView, layoutParams);


        mMissionWaitView.setVisibility(View.VISIBLE);
        mMissionWaitView.startTimer(new MissionWaitView.TimerFinishListener() {
            @Override
            public void onFinish() {
                // The wait view hides and detaches itself when its timer completes.
                mMissionWaitView.setVisibility(View.GONE);
                mRootView.removeView(mMissionWaitView);
            }
        }, duration * 1000);
    }

    @Override
    public void onDestroy() {
        if (mMissionListPresenter != null) {
            mMissionListPresenter.detach();
        }

        if (mMissionWaitView != null) {
            mMissionWaitView.cancelTimer();
        }

        if (mLinkMicCountDownHandler != null) {
            // Clears queued link-mic ticks so that no runnable touches the menu after teardown.
            mLinkMicCountDownHandler.removeCallbacksAndMessages(null);
        }

        if (mLivePlayMenu != null) {
            mLivePlayMenu.onBaseDestroy();
        }
        // Pairs with the registration in init; without it the bus keeps referencing this object.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCountDownViewHide() {
        if (mMissionWaitView != null) {
            mMissionWaitView.cancelTimer();
            mMissionWaitView.setVisibility(View.GONE);
        }
        mRootView.removeView(mMissionWaitView);
    }

    @Override
    public void onGetMissionList() {
        // Reuses the last ids; after reset these are null and 0, and they are passed on as they
        // are.
        reqMissionList(mAnchorId, mChannelId);
    }

    @Override
    public void onDismiss() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    @Override
    public void onClickLinkMic() {
        if (mLinkMicCallback != null) {
            mLinkMicCallback.onClickLinkMic();
        }
        // Cleared after forwarding, so the next initData shows the button disabled until an event
        // or the countdown re-enables it.
        mIsLinkMicClickable = false;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLinkMicViewEvent(LinkMicEvent linkMicEvent) {
        // Type 0 re-enables the button at once and cancels pending ticks, type 1 starts a
        // countdown from the event's value, and any other type is ignored.
        if (linkMicEvent.getType() == 0) {
            mIsLinkMicClickable = true;
            if (mLinkMicCountDownHandler != null) {
                mLinkMicCountDownHandler.removeCallbacksAndMessages(null);
            }
            if (mLivePlayMenu != null) {
                mLivePlayMenu.setLinkMicReady(mIsLinkMicClickable);
            }
        } else if (linkMicEvent.getType() == 1) {
            showCountDown(linkMicEvent.getCountDown());
        }
    }

    /**
     * 连麦按钮倒计时
     *
     * @param countDownTime 倒计时时间
     */
    public void showCountDown(final int countDownTime) {
        mLeftTime = countDownTime;
        mIsLinkMicClickable = false;
        if (mLivePlayMenu != null) {
            mLivePlayMenu.initLinkMicCountDown(countDownTime);
        }

        // Clearing the old callbacks keeps two runnables from decrementing the same counter.
        if (mLinkMicCountDownHandler != null) {
            mLinkMicCountDownHandler.removeCallbacksAndMessages(null);
        } else {
            mLinkMicCountDownHandler = new DelayHandler();
        }
        // With a countDownTime of 3, the label shows "2" after 1 s and "1" after 2 s; at 3 s the
        // counter reaches 0, the label clears, the button becomes ready and mLeftTime resets to 3.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mLeftTime--;
                if (mLeftTime <= 0) {
                    mLeftTime = countDownTime;

                    mIsLinkMicClickable = true;
                    //连麦倒计时结束，展示完成
                    if (mLivePlayMenu != null) {
                        mLivePlayMenu.updateCountDownTime("");
                        mLivePlayMenu.setLinkMicReady(mIsLinkMicClickable);
                    }
                    mLinkMicCountDownHandler.removeCallbacksAndMessages(null);

                } else {
                    if (mLivePlayMenu != null) {
                        mLivePlayMenu.updateCountDownTime(String.valueOf(mLeftTime));
                    }
                    mLinkMicCountDownHandler.postDelayed(this, 1000);
                }
            }
        };
        // The first tick comes after one second, so initLinkMicCountDown shows the starting value
        // until then.
        mLinkMicCountDownHandler.postDelayed(runnable, 1000);
    }
}
