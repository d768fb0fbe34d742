/*
 * Drives a looping vote prompt. A circular progress ring fills over a timed cycle, then a ripple
 * starts and the shine button becomes clickable. A click stops the ripple and drains the ring back
 * to empty, after which the fill starts again. Both phases run as TimerTasks on daemon Timer
 * threads and post messages to MyHandler, which applies ring progress and state changes on the
 * handler's thread. show must be called to make the container visible and begin the first cycle;
 * onDestroy halts whatever phase is running.
 */
package com.elveza.emlive.view.component.vote;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.DisplayUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.view.component.CircleProgress;

import java.lang.ref.SoftReference;
import java.util.Timer;
import java.util.TimerTask;

public class VoteEntity implements RippleView.RippleStateListener, ShineButton.OnEndClick {
    private CircleProgress mCircleProgress;
    private RippleView mRippleView;
    private ShineButton mShineBtn;
    /**
     * Tick counter shared by both timer tasks: it counts up from 0 past mTimeDelay while filling,
     * and down from mTimeDelay to 0 or below while draining.
     */
    private int mCount = 0;
    private TimerTask mTimerTask;
    private Handler handler;
    private View mRootView;
    /**
     * Length of one fill cycle in timer ticks, also used as the ring's max progress; show replaces
     * it with the value it is given.
     */
    private int mTimeDelay = 5000;
    private Activity mParaActivity;
    private RelativeLayout mRelativeLayout;

    public VoteEntity(Activity mActivity,RelativeLayout relativeLayout ){
        mParaActivity = mActivity;
        mRelativeLayout = relativeLayout;
        initViews();
        initListener();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initViews() {
        // Inflated with no parent so it can be added to mRelativeLayout below; the root stays
        // disabled until the ripple starts.
        mRootView = LayoutInflater.from(mParaActivity).inflate(R.layout.partial_vote_layout, null, false);
        mRootView.setEnabled(false);
        mCircleProgress = (CircleProgress) mRootView.findViewById(R.id.progress);
        mCircleProgress.setType(0);
        mCircleProgress.setPaintColor(R.color.gold);
        mCircleProgress.setText(" ");
        mRippleView = (RippleView) mRootView.findViewById(R.id.root_rv);
        mRippleView.setRadius(DisplayUtil.dpToPx(20f));
        mShineBtn = (ShineButton) mRootView.findViewById(R.id.shine_btn);
        if(mShineBtn!=null) {
            mShineBtn.init(mParaActivity);
            mShineBtn.setEnabled(false);
            mShineBtn.setAllowRandomColor(true);
            mShineBtn.setShineSize(45);
            mShineBtn.setShineDistanceMultiple(2f);
        }

        mRelativeLayout.addView(mRootView);

        // The container stays hidden until show makes it visible.
        mRelativeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the ripple, cancels the active timer task and drops queued handler messages, so no
     * stale progress value or restart arrives; show calls this to reset before each new cycle.
     */
    public void onDestroy(){
        if(mRippleView.isRipping()) mRippleView.stopRipple();
        if(mTimerTask!=null) mTimerTask.cancel();
        if(handler!=null) handler.removeCallbacksAndMessages(null);
    }

    private void initListener() {
        mShineBtn.setOnEndListener(this);
        mRippleView.setRippleStateListener(this);
    }

    public void setVoteListener(ShineButton.OnVoteClick mListener) {
        mShineBtn.setVoteListener(mListener);
    }

    /**
     * A click on the shine button ends the ripple and starts draining the ring, which restarts the
     * fill once it is empty.
     */
    @Override
    public void onClickEnd() {
        mRippleView.stopRipple();
        stopTimer();
    }

    private void startTimer() {
        mCount = 0;
        // The handler binds to the looper of the thread that first creates it, normally the one
        // calling show, so ring updates happen on that thread.
        if (handler == null) handler = new MyHandler(this);
        mTimerTask = new TimerTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                try {
                    // With mTimeDelay 5000 and a 1 ms period, ticks 0 to 5000 post progress
                    // values; tick 5001 posts message 1, which starts the ripple, and the task
                    // then cancels itself.
                    if (mCount > mTimeDelay) {
                        Message message = new Message();
                        message.obj = 1;
                        handler.sendMessage(message);
                        cancel();//结束任务
                    } else {
                        Message message = new Message();
                        message.obj = 2;
                        message.what = mCount++;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Timer timer = new Timer(true);
        mCircleProgress.setVisibility(View.VISIBLE);
        // The first tick comes after 300 ms and then every 1 ms; each call creates a new daemon
        // Timer.
        timer.schedule(mTimerTask, 300, 1);//开启计时器
    }

    private void stopTimer(){
        // Draining starts from a full ring.
        mCount = mTimeDelay;
        if (handler == null) handler = new MyHandler(this);
        mTimerTask = new TimerTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                try {
                    if (mCount <= 0) {
                        Message message = new Message();
                        message.obj = 3;
                        handler.sendMessage(message);
                        cancel();//结束任务
                    } else {
                        Message message = new Message();
                        message.obj = 2;
                        // The count drops by a 250th of the cycle per tick, e.g. 5000/250 = 20, so
                        // the ring empties in about 250 ticks; message 3 then restarts the fill.
                        int subSpeed = mTimeDelay/250;
                        mCount -= subSpeed ;
                        message.what = mCount;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Timer timer = new Timer(true);
        mCircleProgress.setVisibility(View.VISIBLE);
        timer.schedule(mTimerTask, 200, 1);//开启计时器
    }

    /**
     * Resets any running cycle before taking the new length, so the ring's max and the fill limit
     * match.
     */
    public void show(int timeDelay) {
        mRelativeLayout.setVisibility(View.VISIBLE);
        onDestroy();

        mTimeDelay = timeDelay;
        mCircleProgress.setMaxProgress(mTimeDelay);
        startTimer();


    }

    public void stop(){
        mRippleView.stopRipple();
    }

    /**
     * When the ripple starts, the button becomes clickable and is shown filled; stopRipple
     * disables it again.
     */
    @Override
    public void startRipple() {
        mRootView.setEnabled(true);
        mShineBtn.setEnabled(true);
        mShineBtn.setBtnFilled(true, true);
    }

    @Override
    public void stopRipple() {
        mShineBtn.setEnabled(false);
    }

    @Override
    public void onRippleUpdate(ValueAnimator animation) {

    }

    private static class MyHandler extends Handler{
        /**
         * A soft reference keeps pending messages from holding the entity reachable; if it has
         * been cleared, queued messages are dropped.
         */
        private SoftReference<VoteEntity> mVoteRef;

        private MyHandler(VoteEntity mVoteEntity){
            mVoteRef  = new SoftReference<>(mVoteEntity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoteEntity mVoteEntity = mVoteRef.get();
            if(mVoteEntity == null){
                removeCallbacksAndMessages(null);
            }else {

                // obj carries the message kind: 1 starts the ripple, 3 restarts the fill, and
                // anything else is a progress value carried in what.
                int type = (int)msg.obj;
                switch (type) {
                    case 1:
                        mVoteEntity.mRippleView.startRipple();
                        break;
                    case 3:
                        mVoteEntity.startTimer();
                        break;
                    default:
                        mVoteEntity.mCircleProgress.setmSubCurProgress(msg.what);
                        mVoteEntity.mCircleProgress.invalidate();
                        break;
                }
            }
        }
    }
}
