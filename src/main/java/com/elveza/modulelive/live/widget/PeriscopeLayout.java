/*
 * Spawns a heart image at the bottom centre of this layout on each addHeart call and floats it
 * upward along a curved path until it is removed. addHeart takes a drawable from the
 * LikeImageManager and adds an ImageView with the shared layout params. It then starts the set
 * built by getAnimator: a 500 ms fade and scale-in played together with a 5000 ms point animation,
 * whose BezierListener moves the view and fades it out. When the set ends, AnimEndListener posts
 * the view's removal.
 */
package com.elveza.modulelive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.modulebase.likeimage.LikeImageManager;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.Random;

public class PeriscopeLayout extends RelativeLayout {
    /**
     * Heart size in pixels, 32dp on each side; used for the shared layout params and the path's
     * start x.
     */
    private int dHeight;
    private int dWidth;

    private Interpolator line = new LinearInterpolator();
    private Interpolator acc = new AccelerateInterpolator();
    private Interpolator dce = new DecelerateInterpolator();
    private Interpolator accdec = new AccelerateDecelerateInterpolator();
    private Interpolator[] interpolators;
    /**
     * One LayoutParams instance shared by every heart: 32dp square, centred horizontally and
     * bottom-aligned, which is where each heart sits until the path animation sets its x and y.
     */
    private LayoutParams lp;
    private Random random = new Random();
    /**
     * Measured size cached by onMeasure and read for the path's start point, so it is 0 until the
     * first measure pass.
     */
    private int mWidth;
    private int mHeight;
    private LikeImageManager mLikeImageManager;

    /**
     * Must be set before addHeart, which calls it without a null check; getRandomHeartIndex falls
     * back to 0 without it.
     */
    public void setLikeImageManager(LikeImageManager likeImageManager) {
        mLikeImageManager = likeImageManager;
    }

    public PeriscopeLayout(Context context) {
        super(context);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        dHeight = DensityUtil.dp2px(32.0F);
        dWidth = DensityUtil.dp2px(32.0F);
        lp = new LayoutParams(dWidth, dHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        interpolators = new Interpolator[4];
        interpolators[0] = line;
        interpolators[1] = acc;
        interpolators[2] = dce;
        interpolators[3] = accdec;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    /**
     * 提供给外面调用的api，每次添加一个心形
     */
    public void addHeart(int heartIndex) {

        //没有宽度的时候不添加
        if (getWidth() == 0) {
            // With no width, getWidth()/2 would be 0, and random.nextInt in getBezierValueAnimator
            // rejects a bound of 0.
            return;
        }
        // Shifts the index down by one and clamps it at 0, so 3 becomes 2 while 1, 0 and negatives
        // all become 0.
        if(--heartIndex < 0){
            heartIndex = 0;
        }
        final ImageView img = new ImageView(getContext());
        LogUtil.d("like_image", "PeriscopeLayout index:" + heartIndex);
        img.setImageDrawable(mLikeImageManager.getRandomLikeDrawable(heartIndex));
        img.setLayoutParams(lp);
        addView(img);
        Animator set = getAnimator(img);

        // The end listener removes the heart once the whole set finishes, so finished hearts do
        // not pile up as children.
        set.addListener(new AnimEndListener(img));
        set.start();

    }

    public int getRandomHeartIndex() {
        if (mLikeImageManager != null) {
            return mLikeImageManager.getRandomLightDrawableIndex();
        }
        return 0;
    }

    /**
     * get the animatorSet ,simultaneously play the curve,alpha,scale  Animator
     */
    private Animator getAnimator(View target) {
        AnimatorSet inAnim = getEnterAnimator(target);

        ValueAnimator curveAnim = getBezierValueAnimator(target);
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playTogether(inAnim);

        // Enter and path animations run in parallel, so the set lasts as long as the 5000 ms path;
        // the decelerate interpolator is applied to the child animations when the set starts.
        finalSet.playTogether(inAnim, curveAnim);
        finalSet.setInterpolator(new DecelerateInterpolator());
        finalSet.setTarget(target);
        return finalSet;
    }

    /**
     * 仅有透明度和大小的渐变
     */
    private AnimatorSet getEnterAnimator(final View target) {

        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(500);
        enter.setInterpolator(new LinearInterpolator());
        enter.playTogether(alpha, scaleX, scaleY);
        enter.setTarget(target);
        return enter;
    }

    /**
     * bezier curve movement
     */
    private ValueAnimator getBezierValueAnimator(View target) {

        InBazierEvalutor evaluator = new InBazierEvalutor(getHeight(), random.nextBoolean(), this, dWidth / 3);

        // Start x is (mWidth - dWidth)/8 in integer math, e.g. (400 - 96)/8 = 38, and start y is
        // ten times the measured height; the end is a random x in [0, width/2) at y = 0.
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF((mWidth - dWidth)/8, mHeight*10), new PointF(random.nextInt(getWidth()/2), 0));
        animator.addUpdateListener(new BezierListener(target));
        animator.setTarget(target);
        animator.setDuration(5000);

        return animator;
    }

    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        BezierListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            // 获取当前点坐标
            PointF pointF = (PointF) animation.getAnimatedValue();
            if (pointF != null) {
                target.setX(pointF.x);
                target.setY(pointF.y);
                // Fades from opaque to transparent as the path advances, e.g. alpha 0.75 at an
                // animated fraction of 0.25.
                target.setAlpha(1 - animation.getAnimatedFraction());
            }
        }
    }

    /**
     * remove the view
     */
    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;

        AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (animation != null) {
                // Clears the set's listeners, releasing this listener and its reference to the
                // heart view.
                animation.removeAllListeners();
            }
            // Removal is posted to run after the current end callback instead of changing the
            // child list during dispatch; an exception is logged through BuglyLog rather than
            // thrown.
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        removeView(target);
                    } catch (Exception e) {
                        BuglyLog.e("PeriscopeLayout", e.getMessage());
                    }
                }
            });
        }
    }

}
