/*
 * Queues incoming danmaku and feeds them to up to two scrolling DanmuView rows, which are inflated
 * from a ViewStub on first use. mIndex points at the next queued item, and each idle row takes
 * that item and advances the pointer. When a row's animation ends it posts a DanmuEvent;
 * onDanmuEvent records which item is still on screen and hands out the next one, so
 * registerBarrageManager must be called for playback to go on past the first items. Once the queue
 * is used up and no row is playing, the queue and both indices are reset.
 */
package com.elveza.modulelive.live.widget.danmu;

import android.view.View;
import android.view.ViewStub;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.modulelive.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 弹幕管理类
 */
public class DanmuManager {

    private View mDanmuRootView;
    private DanmuView mDanmuViewOne, mDanmuViewTwo;

    /**
     * Index in mSenderList of the next item to hand to a row.
     */
    private int mIndex = 0;
    /**
     * Index of an item on screen, captured at each DanmuEvent; orientation changes rewind mIndex
     * to it.
     */
    private int mCurrentRunIndex;

    private List<Danmaku> mSenderList = new ArrayList<>();
    private boolean switchPlayBarrage = true;
    private int mChildCount = 2; // 同时显示的弹幕行数
    private DanmuView.DanmuClickListener mDanClickListener;

    private ViewStub mDanmuViewStub; // 弹幕占位符View

    public DanmuManager(ViewStub danmuViewStub) {
        this.mDanmuViewStub = danmuViewStub;
    }

    private void playBarrageView() {
        if (mDanmuRootView == null) {
            // A ViewStub inflates only once, so the root is cached and both rows are reused; the
            // click listener is passed to the rows only here, so setChildDanmuListener must be
            // called before the first item arrives.
            mDanmuRootView = mDanmuViewStub.inflate();
            mDanmuViewOne = (DanmuView) mDanmuRootView.findViewById(R.id.danmu_one);
            mDanmuViewTwo = (DanmuView) mDanmuRootView.findViewById(R.id.danmu_two);
            mDanmuViewOne.setOnDanmuClickedListener(mDanClickListener);
            mDanmuViewTwo.setOnDanmuClickedListener(mDanClickListener);
        }

        // With items left, each idle row takes the next one, and a row still scrolling is skipped
        // by its own isPlaying check; with mChildCount 1 row two is hidden, and any other value
        // uses both rows.
        if (mIndex < mSenderList.size()) {
            switch (mChildCount) {
                case 1://只显示弹幕1
                    playBarrageViewOne();
                    mDanmuViewTwo.setVisibility(View.GONE);
                    break;
                default://显示全部弹幕
                    playBarrageViewOne();
                    playBarrageViewTwo();
                    break;
            }
        } else {
            if ((mDanmuViewOne == null || !mDanmuViewOne.isPlaying())
                    && (mDanmuViewTwo == null || !mDanmuViewTwo.isPlaying())) { // 全部播完且没有正在播放的弹幕时重置
                stopToDo();
            }
        }
    }

    private void playBarrageViewOne() {
        boolean isPlay = (mDanmuViewOne != null && mDanmuViewOne.isPlaying());
        if (!isPlay && mIndex < mSenderList.size()) {
            mDanmuViewOne.setVisibility(View.VISIBLE);
            mDanmuViewOne.setDistance(0);
            // mIndex++ hands over the current item and advances the pointer; the index passed
            // along lets setCurrentIndex later recover which item the row shows.
            mDanmuViewOne.playBarrageView(mIndex, mSenderList.get(mIndex++));
        }
    }

    private void playBarrageViewTwo() {
        boolean isPlay = (mDanmuViewTwo != null && mDanmuViewTwo.isPlaying());
        if (!isPlay && mIndex < mSenderList.size()) {
            mDanmuViewTwo.setVisibility(View.VISIBLE);
            // setDistance writes a static field shared by both rows, so it is set right before
            // each playBarrageView call, whose startAnimation reads it at once; row two thus
            // starts 20dp further right than row one.
            mDanmuViewTwo.setDistance(DensityUtil.dipToPx(20.0F));
            mDanmuViewTwo.playBarrageView(mIndex, mSenderList.get(mIndex++));
        }
    }

    private void stopToDo() {
        // Rewinds both indices so the next added item is queued and played from index 0.
        mIndex = 0;
        mCurrentRunIndex = 0;
        if (mSenderList != null) {
            mSenderList.clear();
        }
    }

    public void addBarrageView(Danmaku danmaku) {
        // While the switch is off, new items are dropped rather than queued.
        if(switchPlayBarrage) {
            mSenderList.add(danmaku);
            playBarrageView();
        }
    }

    public void setChildCount(int mChildCount) {
        this.mChildCount = mChildCount;
    }

    /**
     * 屏幕横竖屏变化时，重新设置弹幕行数并从当前弹幕继续播放
     * @param isDetailPage 为true时只显示一行弹幕，否则显示两行
     */
    public void onScreenOrientationChanged(boolean isDetailPage) {
        // Hiding the rows and clearing their animators marks both rows idle, so playBarrageView
        // below can restart them at once.
        clearDanmuViews();

        if(isDetailPage) {
            setChildCount(1);
        } else {
            setChildCount(2);
        }

        // Example: if row one showed item 4 at the last DanmuEvent, mCurrentRunIndex is 4 and
        // items from 4 onward replay with the new row count.
        mIndex = mCurrentRunIndex;
        playBarrageView();
    }

    /**
     * 批量添加弹幕并开始播放
     */
    public void addBarrageViewList(List<Danmaku> list) {
        if(switchPlayBarrage) {
            mSenderList.addAll(list);
        }
        // This runs even with the switch off; nothing was added then, so it can only hand out
        // items still queued or reset once the rows are idle.
        playBarrageView();
    }

    public void choosePlayBarrageView(boolean isChecked) {
        this.switchPlayBarrage = isChecked;
        if(!switchPlayBarrage){
            // Turning off empties the queue and hides the rows; turning on only re-enables
            // queuing, so playback resumes with the next added item.
            stopToDo();
            if (mDanmuViewOne != null) {
                mDanmuViewOne.setVisibility(View.INVISIBLE);
            }
            if (mDanmuViewTwo != null) {
                mDanmuViewTwo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * POSTING delivers on the posting thread, so this runs inside DanmuView's onAnimationEnd,
     * after that row has already marked itself idle.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDanmuEvent(DanmuEvent event) {
        setCurrentIndex();
        playBarrageView();
    }

    public void registerBarrageManager() {
        EventBus.getDefault().register(this);
    }

    public void unregisterBarrageManager() {
        EventBus.getDefault().unregister(this);
        // Besides unregistering, this empties the queue and clears both rows so their animators no
        // longer post DanmuEvent.
        stopToDo();
        clearDanmuViews();
    }

    private void setCurrentIndex() {
        // Row one wins when both rows are playing; the row that just ended is already idle, so the
        // item of the row still scrolling is recorded, or mIndex when neither row is playing.
        if (mDanmuViewOne != null && mDanmuViewOne.isPlaying()) {
            mCurrentRunIndex = mDanmuViewOne.getIndex();
        } else if (mDanmuViewTwo != null && mDanmuViewTwo.isPlaying()) {
            mCurrentRunIndex = mDanmuViewTwo.getIndex();
        } else {
            mCurrentRunIndex = mIndex;
        }
    }

    private void clearDanmuViews() {
        if (mDanmuViewOne != null) {
            mDanmuViewOne.setVisibility(View.GONE);
            mDanmuViewOne.clearAnimator();
        }

        if (mDanmuViewTwo != null) {
            mDanmuViewTwo.setVisibility(View.GONE);
            mDanmuViewTwo.clearAnimator();
        }
    }

    public void setChildDanmuListener(DanmuView.DanmuClickListener listener) {
        this.mDanClickListener = listener;
    }

}
