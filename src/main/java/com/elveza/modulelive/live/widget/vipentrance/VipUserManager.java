/*
 * Queues VIP entrant records and plays their entrance animations one at a time in one of two
 * lazily inflated views: a "day" view for type 4 and a "week" view for types 5, 8, 9 and 10. add()
 * enqueues and tries to play, setPlayReady() opens the gate, and each SpecialUserEntranceEvent
 * received through EventBus resumes the queue. registerVipManager() must run for those events to
 * arrive. The list and index are shared by all paths, and the list is cleared once every entry has
 * been consumed.
 */
package com.elveza.modulelive.live.widget.vipentrance;

import android.view.View;
import android.view.ViewStub;

import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * Description:贵宾播放控制
 */

public class VipUserManager {

    /**
     * Position of the next entry to play; entries before it have already been handed to a view.
     */
    private int index = 0;
    //是否已经开始播放
    private boolean mIsReady = false;
    private List<SpecialUserBean> mVipUserList = new ArrayList<>();
    /**
     * When false, add() drops entrants and setPlayReady() leaves playback gated.
     */
    private boolean mShowVipUserEnter = true;

    private LiveDayTopView mDayTopView;
    private LiveWeekTopView mWeekTopView;

    private ViewStub mWeekTopViewStub;

    private ViewStub mDayTopViewStub;

    private SpecialUserClickListener mListener;

    public VipUserManager(ViewStub weekTopViewStub, ViewStub dayTopViewStub) {
        mWeekTopViewStub = weekTopViewStub;
        mDayTopViewStub = dayTopViewStub;
    }

    /**
     * 销毁正在显示的入场视图
     */
    public void reset() {
        if (mDayTopView != null && mDayTopView.getVisibility() == View.VISIBLE) {
            mDayTopView.onDestroy();
        }
        if (mWeekTopView != null && mWeekTopView.getVisibility() == View.VISIBLE) {
            mWeekTopView.onDestroy();
        }
    }

    /**
     * 添加用户
     *
     * @param userInfo 用户信息
     * @param type     用户类型
     */
    public void add(LvbIM_UserInfo userInfo, String content,int type) {
        if (!mShowVipUserEnter) {
            return;
        }

        SpecialUserBean bean = new SpecialUserBean(userInfo, content,type);
        // Before setPlayReady() runs, entries only accumulate here; playVipUser() returns without
        // consuming them.
        mVipUserList.add(bean);
        playEntrance();
    }

    /**
     * 直播页面加载完成，回调
     */
    public void setPlayReady() {
        if (mShowVipUserEnter) {
            mIsReady = true;
            playEntrance();
        }
    }

    /**
     * 设置用户是否进场
     */
    public void setShowVipUserEnter(boolean showEnter) {
        mShowVipUserEnter = showEnter;
        if (mWeekTopView != null) {
            mWeekTopView.setVisibility(mShowVipUserEnter ? View.VISIBLE : View.INVISIBLE);
        }
        if (mDayTopView != null) {
            mDayTopView.setVisibility(mShowVipUserEnter ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void playEntrance() {
        // Trace: B is added while A plays, giving [A, B] with index 1. A's completion event plays
        // B, and index becomes 2. B's event finds 2 == size, so the list is cleared and index
        // returns to 0.
        if (index < mVipUserList.size()) {
            playVipUser();
        } else {
            stopToDo();
        }
    }

    private void stopToDo() {
        index = 0;
        if (mVipUserList != null) {
            mVipUserList.clear();
        }
    }

    private void playVipUser() {
        boolean dayPlaying = mDayTopView != null && mDayTopView.isPlaying();
        boolean weekPlaying = mWeekTopView != null && mWeekTopView.isPlaying();
        // Only one entrance may run at a time across both views; the next one starts from the
        // completion event.
        if (dayPlaying || weekPlaying) {
            return;
        }

        if (index < mVipUserList.size() && mIsReady) {
            SpecialUserBean bean = mVipUserList.get(index++);
            // Any other type consumes its entry without starting an animation, so no completion
            // event follows for it.
            switch (bean.getType()) {
                case 4: //日冠
                    playByDayTop(bean);
                    break;
                case 5://周冠
                case 8://月冠
                case 9://季冠
                case 10:
                    playByWeekTop(bean);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 周冠
     */
    private void playByWeekTop(SpecialUserBean bean) {
        // Content must be integer text, otherwise NumberFormatException is thrown before any view
        // changes.
        int type = Integer.parseInt(bean.getContent());
        if (mDayTopView != null) {
            mDayTopView.setVisibility(View.GONE);
        }
        //第一次创建
        if (mWeekTopView == null) {
            // A ViewStub can inflate only once, so the view is created on first use and cached.
            mWeekTopView = (LiveWeekTopView) mWeekTopViewStub.inflate();
            if (mListener != null) {

            }
            mWeekTopView.setSpecialUserClickListener(mListener);
        }
        mWeekTopView.playWeekTopEntrance(bean, type);
    }

    /**
     * 日冠
     */
    private void playByDayTop(SpecialUserBean bean) {
        if (mWeekTopView != null) {
            mWeekTopView.setVisibility(View.GONE);
        }
        //第一次创建
        if (mDayTopView == null) {
            mDayTopView = (LiveDayTopView) mDayTopViewStub.inflate();
            if (mListener != null) {
                mDayTopView.setSpecialUserClickListener(mListener);

            }
        }
        mDayTopView.playDayTopEntrance(bean);
    }

    /**
     * 播放完成(循环播放)
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSpecialUserEntranceEvent(SpecialUserEntranceEvent event) {
        // Fired after an entrance finishes; it plays the next queued entry or clears the queue.
        playEntrance();
    }

    public void registerVipManager() {
        EventBus.getDefault().register(this);
    }

    public LiveDayTopView getDayTopView() {
        return mDayTopView;
    }

    public LiveWeekTopView getWeekTopView() {
        return mWeekTopView;
    }

    public void unRegisterVipManager() {
        EventBus.getDefault().unregister(this);
        // Drops any unplayed entrants so a later registration starts from an empty queue.
        stopToDo();
    }

    public void setChildVipListener(SpecialUserClickListener listener) {
        mListener = listener;
    }

}
