/*
 * Shows a countdown box in the live room that becomes clickable when its timer runs out.
 * initAndStart drops the box in with a bounce, then start ticks mTime down once per second through
 * a shared WeakHandler, printing mm:ss. At zero the box swaps to its ready image, shakes and is
 * enabled. A click reports a level derived from the minutes given to initAndStart, and playAnim
 * shows a short frame animation before popping the box back in. Views are bound in
 * onFinishInflate, so the layout must hold the three ids before any method runs.
 */
package com.elveza.modulelive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.live.ui.AnimatorAdapter;
import com.elveza.modulebase.util.LevelUtil;
import com.elveza.modulelive.R;

/**
 * 直播间倒计时任务贝壳View
 */
public class ShellTimerMissionView extends RelativeLayout implements View.OnClickListener {

    /**
     * Seconds left in the countdown; mTotalTime keeps the minutes passed to initAndStart.
     */
    private int mTime;
    private ImageView mImageView;
    private TextView mTvTime;
    private Animation mShakeAnim;
    /**
     * One handler carries both the countdown ticks and playAnim's delayed steps, so stop() and
     * start() also drop any pending playAnim steps.
     */
    private WeakHandler mWeakHandler = new WeakHandler();
    private String mTimeShow;

    private ImageView mPrepareIv;
    private AnimationDrawable mPrepareAnim;

    private ShellMissionClickListener mShellMissionClickListener;
    private int mTotalTime;

    public ShellTimerMissionView(Context context) {
        this(context, null);
    }

    public void setShellMissionClickListener(ShellMissionClickListener shellMissionClickListener) {
        mShellMissionClickListener = shellMissionClickListener;
    }

    public ShellTimerMissionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShellTimerMissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mPrepareIv = (ImageView) findViewById(R.id.iv_prepare);
        mPrepareIv.setBackgroundResource(R.drawable.prepare_box_list);
        mPrepareAnim = (AnimationDrawable) mPrepareIv.getBackground();

        mImageView = (ImageView) findViewById(R.id.iv_shell_mission);
        mTvTime = (TextView) findViewById(R.id.tv_countdown);
        mShakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.shake);

        mImageView.setOnClickListener(this);

    }

    public void initAndStart(final int time) {
        // The box starts in its disabled image while it drops in.
        mImageView.setBackgroundResource(R.drawable.img_live_box_disable);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mImageView, "translationY",
                -200, -10);
        translationAnimator.setInterpolator(new BounceInterpolator());

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mImageView, "alpha", 0.4f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationAnimator).with(alphaAnimator);
        animatorSet.setDuration(600);
        animatorSet.start();


        // The countdown begins only when the 600 ms drop-in ends; time is in minutes, so 2 gives
        // mTime 120.
        animatorSet.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTotalTime = time;
                mTime = time * 60;
                mTvTime.setVisibility(VISIBLE);
                mImageView.setEnabled(false);
                start();

            }
        });
    }

    public void start() {
        // Does nothing when mTime is 0 or less; earlier ticks are cleared so two loops never run
        // together.
        if (mTime > 0) {
            mWeakHandler.removeCallbacksAndMessages(null);

            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Example: 125 s shows "02:05", 605 s "10:05", 9 s "00:09".
                    int minute = mTime / 60;
                    int second = mTime % 60;
                    String secondShow = (second > 9) ? (second + "") : ("0" + second);
                    if (minute > 9) {
                        mTimeShow = minute + ":" + secondShow;
                    } else if (minute == 0) {
                        mTimeShow = "00:" + secondShow;
                    } else {
                        mTimeShow = "0" + minute + ":" + secondShow;
                    }

                    mTvTime.setText(mTimeShow);

                    // The next tick is posted before the zero check, so at zero the removal
                    // cancels it. mTime then becomes -1, and start() stays idle until initAndStart
                    // resets it. With mTime 120 the first tick shows "02:00" and zero is reached
                    // on the 121st tick.
                    mWeakHandler.postDelayed(this, 1000);
                    if (mTime == 0) {
                        mWeakHandler.removeCallbacksAndMessages(null);

                        mImageView.setBackgroundResource(R.drawable.img_live_box_01);
                        mImageView.startAnimation(mShakeAnim);
                        mTvTime.setVisibility(GONE);
                        mImageView.setEnabled(true);
                    }
                    mTime--;
                }
            };
            mWeakHandler.postDelayed(runnable, 1000);

        }
    }

    public void stop() {
        mWeakHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_shell_mission) {
            // Hands the box and a 3000 ms window to ClickUtil.preventRepeatClick before notifying
            // the listener.
            ClickUtil.preventRepeatClick(mImageView, 3000);
            if (mShellMissionClickListener != null) {

                if (mShakeAnim != null) {
                    mShakeAnim.cancel();
                }

                // The level comes from the total minutes, not from the time left.
                mShellMissionClickListener.onShellMissionClick(LevelUtil.getLevelFromValue(mTotalTime));
            }
        }
    }

    public void playAnim() {
        // Hides the box and plays the prepare frames. At 150 ms the box reappears and scales
        // through 0.5, 1, 1.2, 1 over 700 ms, and at 1000 ms the prepare view is hidden.
        mImageView.setVisibility(INVISIBLE);

        mPrepareIv.setVisibility(VISIBLE);
        mPrepareAnim.start();
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPrepareIv.setVisibility(INVISIBLE);
            }
        }, 1000);

        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImageView.setVisibility(VISIBLE);
                mImageView.setBackgroundResource(R.drawable.img_live_box_04);

                // The pivot sits at the bottom centre, so the box grows upward from its base.
                mImageView.setPivotX(mImageView.getWidth() / 2);
                mImageView.setPivotY(mImageView.getHeight());
                ObjectAnimator textureAnimatorX = ObjectAnimator.ofFloat(mImageView, "scaleX", 0.5f, 1f, 1.2f, 1f);
                ObjectAnimator textureAnimatorY = ObjectAnimator.ofFloat(mImageView, "scaleY", 0.5f, 1f, 1.2f, 1f);
                AnimatorSet textureAnimator = new AnimatorSet();
                textureAnimator.play(textureAnimatorX).with(textureAnimatorY);
                textureAnimator.setInterpolator(new OvershootInterpolator());
                textureAnimator.setDuration(700);
                textureAnimator.start();
            }
        }, 150);
    }

    public interface ShellMissionClickListener {
        void onShellMissionClick(int level);
    }
}
