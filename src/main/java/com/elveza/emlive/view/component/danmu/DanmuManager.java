/*
 * Schedules queued Danmaku items onto one or two DanmaView rows. Items go into mSenderList, and
 * mIndex points at the next one to show. Each add, and each DanmuEvent heard on the EventBus when
 * a row finishes, tries to start idle rows on the next items. When a play attempt finds no
 * unplayed item, the list is cleared and the index reset. setChildDanmuListener must be called
 * first because it creates the rows every other method uses, and registerBarrageManager is needed
 * for finished rows to pull more items.
 */
package com.elveza.emlive.view.component.danmu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DanmuManager {

    private LinearLayout mLinearLayout;
    private RelativeLayout mRelativeOne;
    private RelativeLayout mRelativeTwo;
    private DanmaView mBarrageViewOne;
    private DanmaView mBarrageViewTwo;
    private DanmaView.DanmuClickListener mDanClickListener;
    private Context mContext;
    private Activity mActivity;
    /**
     * Next unplayed position in mSenderList; items are never removed one at a time, only all
     * together in stopToDo.
     */
    private int mIndex = 0;
    private List<Danmaku> mSenderList = new ArrayList<>();
    private boolean switchPlayBarrage = true;
    /**
     * A value of 1 plays only row one; any other value plays both rows.
     */
    private int mChildCount = 2;

    public DanmuManager(Activity activity, LinearLayout linearLayout) {
        this.mActivity = activity;
        this.mLinearLayout = linearLayout;
        mContext = this.mActivity.getApplicationContext();
    }

    private void addView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                dpToPx(mActivity.getApplicationContext(), 34));
        mRelativeOne = new RelativeLayout(mContext);
        mRelativeTwo = new RelativeLayout(mContext);
        // Row two is added before row one, so it comes first in the LinearLayout.
        mLinearLayout.addView(mRelativeTwo, params);
        mLinearLayout.addView(mRelativeOne, params);
        mBarrageViewOne = new DanmaView(mActivity, mRelativeOne);
        mBarrageViewTwo = new DanmaView(mActivity, mRelativeTwo);
        mRelativeOne.setVisibility(View.GONE);
        mRelativeTwo.setVisibility(View.GONE);
        mBarrageViewOne.setOnDanmuClickedListener(mDanClickListener);
        mBarrageViewTwo.setOnDanmuClickedListener(mDanClickListener);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 20 dp at density
        // 1.5 gives 30.5, cast to 30, and 34 dp gives 51.5, cast to 51.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void playBarrageView() {
        if (mIndex < mSenderList.size()) {
            switch (mChildCount) {
                case 1:
                    playBarrageViewOne();
                    mRelativeTwo.setVisibility(View.GONE);
                    break;
                default:
                    playBarrageViewOne();
                    playBarrageViewTwo();
                    break;
            }
        } else {
            // Reached only when every queued item has been started, so the list is emptied rather
            // than left to grow.
            stopToDo();
        }
    }

    private void playBarrageViewOne() {
        LogUtil.i("1 i = ", mIndex + " ");
        if (!mBarrageViewOne.isPlaying()) {
            if (mIndex < mSenderList.size()) {
                mRelativeOne.setVisibility(View.VISIBLE);
                mBarrageViewOne.setDistance(0);
                mBarrageViewOne.playBarrageView(mSenderList.get(mIndex++));
            }
        }
    }

    private void playBarrageViewTwo() {
        LogUtil.i("2 i = ", mIndex + " ");
        if (!mBarrageViewTwo.isPlaying()) {
            if (mIndex < mSenderList.size()) {
                mRelativeTwo.setVisibility(View.VISIBLE);
                // Row two starts 20 dp further right. Because setDistance writes a static value,
                // it has to run just before this row's own playBarrageView.
                mBarrageViewTwo.setDistance(dpToPx(mContext, 20));
                mBarrageViewTwo.playBarrageView(mSenderList.get(mIndex++));
            }
        }
    }

    private void stopToDo() {
        mIndex = 0;
        if (mSenderList != null) {
            mSenderList.clear();
        }
    }

    public void addBarrageView(Danmaku user) {
        // While playback is off, single items are dropped.
        if (switchPlayBarrage) {
            mSenderList.add(user);
            playBarrageView();
        }
    }

    public void setChildCount(int count) {
        this.mChildCount = count;
    }

    public void addBarrageViewList(List<Danmaku> users) {
        if (switchPlayBarrage) {
            mSenderList.addAll(users);
        }
        // Runs even when playback is off; the queue is then empty, so this only resets it.
        playBarrageView();
    }

    public void choosePlayBarrageView(boolean isPlay) {
        this.switchPlayBarrage = isPlay;
        if (!switchPlayBarrage) {
            stopToDo();
            // INVISIBLE keeps the rows' space, unlike the GONE set at creation; animations already
            // running keep going.
            mRelativeOne.setVisibility(View.INVISIBLE);
            mRelativeTwo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * EventBus finds this method by its onEvent name once registerBarrageManager has run, and each
     * finished row triggers a new scheduling pass.
     */
    public void onEvent(DanmuEvent event) {
        playBarrageView();
    }

    public void registerBarrageManager() {
        EventBus.getDefault().register(this);
    }

    public void unregisterBarrageManager() {
        EventBus.getDefault().unregister(this);
        stopToDo();
        // Drops both rows' end listeners so no further DanmuEvent is posted.
        mBarrageViewOne.clearAnimator();
        mBarrageViewTwo.clearAnimator();
    }

    public void setChildDanmuListener(DanmaView.DanmuClickListener danmuClickedListener) {
        this.mDanClickListener = danmuClickedListener;
        addView();
    }
}
