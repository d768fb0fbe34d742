/*
 * Shows a level-up banner: it fills in the level text and icon, drops the view in from above with
 * a damped bounce, turns a light image once and makes four stars twinkle in alternating pairs.
 * Each show() also schedules a hide 3 seconds later, which fires a confetti burst at the centre of
 * the window view and makes the banner invisible. The handler, the pending hide runnable and the
 * two star animator sets are shared state. show() cancels that state before starting again, and
 * onDestroy() releases it.
 */
package com.elveza.modulelive.live.widget.upgrade;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LevelResUtil;
import com.elveza.android.util.AppContext;
import com.elveza.live.ui.anim.DampingInterpolator;
import com.elveza.live.ui.AnimatorAdapter;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.widget.confetto.CommonConfetti;

public class UpGradeView extends RelativeLayout {
    private static final int DAMPING_COUNT = 2;
    private static final float DAMPING_OVERSHOOT = 0.3f;
    /**
     * Delay in milliseconds between show() and the confetti-and-hide step.
     */
    private static final Long SHOWTIME = 3 * 1000L;
    /**
     * Container that receives the confetti; it must be set through setWindowView before the
     * delayed hide runs, since getCommonConfetti reads its size.
     */
    private ViewGroup mWindowView;
    private TextView mLevel;
    private ImageView mLight;
    private ImageView mStart1;
    private ImageView mStart2;
    private ImageView mStart3;
    private ImageView mStart4;
    private ImageView mLevelDrawable;
    /**
     * Created in initViews, so show() and dismissUpGrade only work after inflation has finished.
     */
    private Handler mUpGradeHandler;
    private ObjectAnimator lightRotation;
    /**
     * Pending hide for the latest show(); dismissUpGrade replaces it, so only one hide is queued
     * at a time.
     */
    private Runnable mUpGradeRunnable;
    private AnimatorSet startAnimatorSetOne;
    private AnimatorSet startAnimatorSetTwo;

    public UpGradeView(Context context) {
        super(context);
    }

    public UpGradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpGradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Order matters: the text and icon are set first, then any earlier pending hide is cancelled
     * and a new one is scheduled, then the entrance animations start.
     */
    public void show(int level) {
        setData(level);
        dismissUpGrade();
        showUpGrade();
    }

    public void setWindowView(ViewGroup windowView) {
        mWindowView = windowView;
    }

    private void initViews() {
        mUpGradeHandler = new Handler();
        mLevel = (TextView) findViewById(R.id.up_grade_level);
        mLight = (ImageView) findViewById(R.id.up_grade_light);
        mStart1 = (ImageView) findViewById(R.id.up_grade_star1);
        mStart2 = (ImageView) findViewById(R.id.up_grade_star2);
        mStart3 = (ImageView) findViewById(R.id.up_grade_star3);
        mStart4 = (ImageView) findViewById(R.id.up_grade_star4);
        mLevelDrawable = (ImageView) findViewById(R.id.up_grade);
    }

    private void setData(int level) {
        // The standard_level string is used as a format pattern with the level number as its only
        // argument.
        mLevel.setText(String.format(AppContext.getAppContext().getString(R.string.standard_level), level));
        mLevelDrawable.setImageResource(LevelResUtil.getLevelIcon(level));
    }

    private void showUpGrade() {
        showAnim();
        lightRotate();
        starOneSideShow();
    }

    /**
     * Visibility and alpha are restored first because explode() leaves the view INVISIBLE.
     */
    private void showAnim() {
        setVisibility(View.VISIBLE);
        setAlpha(1.0f);
        // Starts one view height plus 120dp above the resting place, so it begins fully off the
        // top. For example, height 200px and 120dp = 360px at 3x density gives a start of -560px,
        // animated to 0.
        ObjectAnimator frontTranslationY = ObjectAnimator.ofFloat(
                this, "translationY", -(getHeight() + DensityUtil.dp2px(120)), 0);
        frontTranslationY.setDuration(400);
        frontTranslationY.setInterpolator(new AccelerateInterpolator());
        // This replaces the interpolator set on the line above; the damped curve with 2 swings and
        // 0.3 overshoot is the one that runs.
        frontTranslationY.setInterpolator(new DampingInterpolator(DAMPING_COUNT, DAMPING_OVERSHOOT));
        frontTranslationY.start();
    }

    private void lightRotate() {
        // A single 0-to-360 degree turn over 6 seconds; it does not repeat, so it outlasts the
        // 3-second banner.
        lightRotation = ObjectAnimator.ofFloat(mLight, "rotation", 0f, 360f);
        lightRotation.setDuration(6000);
        lightRotation.start();
    }

    // Stars 1 and 3 fade in while 2 and 4 fade out; alternates with starAnotherSideShow
    private void starOneSideShow() {
        // The set is built once and then reused; later calls only restart it, and its end listener
        // keeps handing control to the other set.
        if (startAnimatorSetOne != null) {
            startAnimatorSetOne.start();
        } else {
            startAnimatorSetOne = new AnimatorSet();
            final ObjectAnimator firstStarAlpha = ObjectAnimator.ofFloat(mStart1, "alpha", 0.2f, 1.0f);
            final ObjectAnimator thirdStarAlpha = ObjectAnimator.ofFloat(mStart3, "alpha", 0.2f, 1.0f);
            final ObjectAnimator secondStarAlpha = ObjectAnimator.ofFloat(mStart2, "alpha", 1.0f, 0.2f);
            final ObjectAnimator forthStarAlpha = ObjectAnimator.ofFloat(mStart4, "alpha", 1.0f, 0.2f);
            startAnimatorSetOne.playTogether(firstStarAlpha, thirdStarAlpha, secondStarAlpha, forthStarAlpha);
            startAnimatorSetOne.setDuration(600);
            startAnimatorSetOne.start();
            // Attached once, when the set is created, so restarts do not stack duplicate
            // listeners; the two sets keep calling each other until onDestroy removes the
            // listeners.
            startAnimatorSetOne.addListener(new AnimatorAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    starAnotherSideShow();
                }
            });
        }
    }

    private void starAnotherSideShow() {
        if (startAnimatorSetTwo != null) {
            startAnimatorSetTwo.start();
        } else {
            startAnimatorSetTwo = new AnimatorSet();
            final ObjectAnimator secondStarAlpha = ObjectAnimator.ofFloat(mStart2, "alpha", 0.2f, 1.0f);
            final ObjectAnimator forthStarAlpha = ObjectAnimator.ofFloat(mStart4, "alpha", 0.2f, 1.0f);
            final ObjectAnimator firstStarAlpha = ObjectAnimator.ofFloat(mStart1, "alpha", 1.0f, 0.2f);
            final ObjectAnimator thirdStarAlpha = ObjectAnimator.ofFloat(mStart3, "alpha", 1.0f, 0.2f);
            startAnimatorSetTwo.playTogether(secondStarAlpha, forthStarAlpha, firstStarAlpha, thirdStarAlpha);
            startAnimatorSetTwo.setDuration(600);
            startAnimatorSetTwo.start();
            startAnimatorSetTwo.addListener(new AnimatorAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    starOneSideShow();
                }
            });
        }
    }

    /**
     * Cancels the previous cycle's hide and star sets only when a hide is still pending. It then
     * always posts a fresh hide SHOWTIME from now.
     */
    private void dismissUpGrade() {
        setAlpha(1.0f);
        if (mUpGradeRunnable != null) {
            mUpGradeHandler.removeCallbacks(mUpGradeRunnable);
            mUpGradeRunnable = null;
            if (startAnimatorSetOne != null) {
                startAnimatorSetOne.cancel();
            }
            if (startAnimatorSetTwo != null) {
                startAnimatorSetTwo.cancel();
            }
        }
        mUpGradeRunnable = new Runnable() {
            @Override
            public void run() {
                explode();
            }
        };
        mUpGradeHandler.postDelayed(mUpGradeRunnable, SHOWTIME);
    }

    /**
     * The confetti is started before the banner hides, so the burst takes the place of the banner
     * on screen.
     */
    private void explode() {
        getCommonConfetti().oneShot();
        setVisibility(View.INVISIBLE);
    }

    private CommonConfetti getCommonConfetti() {
        // The burst origin is the centre of the window view, e.g. 1080x1920 gives (540, 960).
        int titleX = mWindowView.getWidth() / 2;
        int titleY = mWindowView.getHeight() / 2;

        Resources resources = AppContext.getAppContext().getResources();
        int colorInt = resources.getColor(R.color.gold);
        // Gold fills three of the five slots, so it shows up more often than red or white in the
        // burst.
        int[] colorArray = {resources.getColor(R.color.haitun_red),
                resources.getColor(R.color.white),
                colorInt, colorInt, colorInt};
        return CommonConfetti.explosion(mWindowView, titleX, titleY, colorArray);
    }

    /**
     * Drops every pending hide and detaches the star listeners, which breaks the endless ping-pong
     * between the two sets.
     */
    public void onDestroy() {
        if (mUpGradeHandler != null) {
            mUpGradeHandler.removeCallbacksAndMessages(null);
        }
        if (startAnimatorSetOne != null) {
            startAnimatorSetOne.removeAllListeners();
            startAnimatorSetOne = null;
        }
        if (startAnimatorSetTwo != null) {
            startAnimatorSetTwo.removeAllListeners();
            startAnimatorSetTwo = null;
        }
    }
}
