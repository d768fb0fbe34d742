/*
 * Shows a level-up banner in a container it is given. show writes the level text and icon,
 * restarts a three-second timer, and then runs a drop-in slide, a spinning light and an endless
 * star twinkle. When the timer fires, confetti bursts from the centre of the activity's content
 * view and the container is hidden again. The handler runnable and the two star animator sets are
 * kept as fields so that a repeated show can cancel the old timer and star loop, and onDestroy can
 * drop them.
 */
package com.elveza.emlive.view.component.upgrade;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.util.LevelUtil;
import com.elveza.emlive.view.interpolator.ShakeInterpolator;
import com.elveza.emlive.view.component.confetto.CommonConfetti;
import com.elveza.live.ui.SimpleAnimatorListener;

public class UpGradeView {

    private Activity mParaActivity;
    private RelativeLayout mRelativeLayout;
    private ImageView mStart1, mStart2, mStart3, mStart4;
    private TextView mLevel;
    private ImageView mLevelDrawable;
    private ImageView mLight;
    private ObjectAnimator lightRotation;
    private AnimatorSet startAnimatorSetOne;
    private AnimatorSet startAnimatorSetTwo;
    private Handler mUpGradeHandler;
    private Runnable mUpGradeRunnable;
    /**
     * Delay in milliseconds from the latest show to the confetti burst that hides the banner.
     */
    private static final Long SHOWTIME = 3000L;
    private final static int DAMPING_COUNT = 2;
    private final static float DAMPING_OVERSHOOT = 0.3f;
    private View mRootView;

    public UpGradeView(Activity mParaActivity, RelativeLayout mRelativeLayout) {
        this.mParaActivity = mParaActivity;
        this.mRelativeLayout = mRelativeLayout;
        initViews();
    }

    /**
     * Data is bound first, then dismissUpGrade resets the hide timer, so a second show within
     * three seconds keeps the banner up for a full three seconds from the latest call.
     */
    public void show(int level) {
        setData(level);
        dismissUpGrade();
        showUpGrade();
    }
    private void initViews() {
        mUpGradeHandler = new Handler();
        mRootView = LayoutInflater.from(mParaActivity).inflate(R.layout.partial_up_grade_view, null, false);
        mLevel = (TextView) mRootView.findViewById(R.id.up_grade_level);
        mLight = (ImageView) mRootView.findViewById(R.id.up_grade_light);
        mStart1 = (ImageView) mRootView.findViewById(R.id.up_grade_star1);
        mStart2 = (ImageView) mRootView.findViewById(R.id.up_grade_star2);
        mStart3 = (ImageView) mRootView.findViewById(R.id.up_grade_star3);
        mStart4 = (ImageView) mRootView.findViewById(R.id.up_grade_star4);
        mLevelDrawable = (ImageView) mRootView.findViewById(R.id.up_grade);
        mRelativeLayout.addView(mRootView);
    }

    private void setData(int level) {
        mLevel.setText(String.format(mParaActivity.getString(R.string.standard_level), level));
        mLevelDrawable.setImageResource(LevelUtil.getLevelIconRes(level));
    }


    private void showUpGrade() {
        showAnim();
        lightRotate();
        starOneSideShow();
    }

    private void showAnim() {
        // The container starts INVISIBLE from the manager or from explode, so it is made visible
        // before sliding.
        mRelativeLayout.setVisibility(View.VISIBLE);
        mRelativeLayout.setAlpha(1.0f);
        // Slides down from above by the container height plus 120dp. For example, a 300px-tall
        // banner, with 120dp converting to 360px, starts at translationY -660 and lands at 0 in
        // 400 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mRelativeLayout, "translationY",
                -(mRelativeLayout.getHeight() + DensityUtil.dip2px(120.0f)), 0f);
        objectAnimator.setDuration(400);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.setInterpolator(new ShakeInterpolator(DAMPING_COUNT, DAMPING_OVERSHOOT));
        objectAnimator.start();
    }

    private void lightRotate() {
        // One full turn in 6 seconds, played once per show because no repeat count is set.
        lightRotation = ObjectAnimator.ofFloat(mLight, "rotation", 0.0f, 360f);
        lightRotation.setDuration(6000);
        lightRotation.start();
    }

    private void starOneSideShow() {
        // Each set is built only once and then reused, so later calls just restart it and keep the
        // end listener attached when it was created.
        if (null != startAnimatorSetOne) {
            startAnimatorSetOne.start();
        } else {
            startAnimatorSetOne = new AnimatorSet();
            // Stars 1 and 3 brighten from 0.2 to 1 while stars 2 and 4 dim from 1 to 0.2, all over
            // the same 600 ms.
            ObjectAnimator mStart1Animator = ObjectAnimator.ofFloat(mStart1, "alpha", 0.2f, 1.0f);
            ObjectAnimator mStart3Animator = ObjectAnimator.ofFloat(mStart3, "alpha", 0.2f, 1.0f);
            ObjectAnimator mStart2Animator = ObjectAnimator.ofFloat(mStart2, "alpha", 1.0f, 0.2f);
            ObjectAnimator mStart4Animator = ObjectAnimator.ofFloat(mStart4, "alpha", 1.0f, 0.2f);
            startAnimatorSetOne.playTogether(mStart1Animator, mStart3Animator,
                    mStart2Animator, mStart4Animator);
            startAnimatorSetOne.setDuration(600);
            startAnimatorSetOne.start();
            // When this set ends it starts the opposite set, whose end listener calls back here,
            // so the two halves alternate until onDestroy removes their listeners.
            startAnimatorSetOne.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    starAnotherSideShow();
                }
            });
        }
    }

    private void starAnotherSideShow() {
        if (null != startAnimatorSetTwo) {
            startAnimatorSetTwo.start();
        } else {
            startAnimatorSetTwo = new AnimatorSet();
            // Mirror of the first set: stars 2 and 4 brighten while stars 1 and 3 dim.
            ObjectAnimator mStart2Animator = ObjectAnimator.ofFloat(mStart2, "alpha", 0.2f, 1.0f);
            ObjectAnimator mStart4Animator = ObjectAnimator.ofFloat(mStart4, "alpha", 0.2f, 1.0f);
            ObjectAnimator mStart1Animator = ObjectAnimator.ofFloat(mStart1, "alpha", 1.0f, 0.2f);
            ObjectAnimator mStart3Animator = ObjectAnimator.ofFloat(mStart3, "alpha", 1.0f, 0.2f);
            startAnimatorSetTwo.playTogether(mStart2Animator, mStart4Animator,
                    mStart1Animator, mStart3Animator);
            startAnimatorSetTwo.setDuration(600);
            startAnimatorSetTwo.start();
            startAnimatorSetTwo.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    starOneSideShow();
                }
            });
        }
    }
    private void dismissUpGrade() {
        mRelativeLayout.setAlpha(1.0f);
        // A non-null runnable means an earlier show has not exploded yet, so its timer is dropped
        // and the star sets are cancelled before they start again.
        if (null != mUpGradeRunnable) {
            mUpGradeHandler.removeCallbacks(mUpGradeRunnable);
            mUpGradeRunnable = null;
            // the second set only exists once the first one has ended
            if (null != startAnimatorSetOne) {
                startAnimatorSetOne.cancel();
            }
            if (null != startAnimatorSetTwo) {
                startAnimatorSetTwo.cancel();
            }
        }
        // A fresh runnable is posted on every call, so the banner hides SHOWTIME after the most
        // recent show.
        mUpGradeRunnable = new Runnable() {
            @Override
            public void run() {
                explode();
            }
        };
        mUpGradeHandler.postDelayed(mUpGradeRunnable, SHOWTIME);
    }
    private void explode() {
        getCommonConfetti().oneShot();
        // INVISIBLE keeps the container measured, so the next showAnim can read its height.
        mRelativeLayout.setVisibility(View.INVISIBLE);
    }

    private CommonConfetti getCommonConfetti() {
        ViewGroup viewGroup = (ViewGroup) mParaActivity.findViewById(android.R.id.content);
        // Confetti is centred on the content root. For example, a 1080x1920 content view gives the
        // origin (540, 960). Integer division drops the half pixel on odd sizes.
        int centreX = viewGroup.getWidth() / 2;
        int centreY = viewGroup.getHeight() / 2;
        // Gold fills three of the five colour slots, and red and white fill one each.
        int drawLight = mParaActivity.getResources().getColor(R.color.gold);
        return CommonConfetti.explosion(viewGroup, centreX, centreY,
                new int[]{mParaActivity.getResources().getColor(R.color.haitun_red),
                        mParaActivity.getResources().getColor(R.color.white),
                        drawLight,
                        drawLight,
                        drawLight});
    }

    public void onDestroy() {
        if (null != mUpGradeHandler) {
            // A null token removes every pending runnable and message on this handler, including
            // the scheduled explode.
            mUpGradeHandler.removeCallbacksAndMessages(null);
        }
        if (null != startAnimatorSetOne) {
            // Removing the listeners breaks the alternating chain between the two star sets.
            // Setting the fields to null makes a later show build the sets again.
            startAnimatorSetOne.removeAllListeners();
            startAnimatorSetOne = null;
        }
        if (null != startAnimatorSetTwo) {
            startAnimatorSetTwo.removeAllListeners();
            startAnimatorSetTwo = null;
        }
    }


}
