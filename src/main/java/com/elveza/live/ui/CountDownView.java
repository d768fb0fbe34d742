/*
 * Shows the remaining seconds as a large outlined number and counts down by playing a one-second
 * scale-and-fade animation for each number. start makes the view visible and plays the set; when
 * that animation ends, message 0 goes to a handler, which decrements the count, redraws, and sends
 * message 1 to replay the animation. When the count cannot go lower, the view hides and calls
 * onFinished. For example, starting from 3 shows 3, 2 and 1 in turn. The handler holds the view
 * only weakly, so the chain stops if the view is collected.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.elveza.android.util.haitunutil.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 直播间倒计时View
 */

public class CountDownView extends View {
    private static final String TAG = CountDownView.class.getSimpleName();
    private Paint paint;

    private ScaleAnimation scaleAnimation;
    private AlphaAnimation alphaAnimation;
    private AnimationSet animationSet;


    /**
     * Number drawn on screen. The handler decrements it, so after a run it holds the last value
     * shown; call setSeconds again before restarting.
     */
    private int seconds = 3; //倒计时时长，默认3秒
    /**
     * Color resource id, resolved in setPaint on every draw, so it must be set to a valid resource
     * before the view is first drawn.
     */
    @ColorRes
    private int textColor;

    private Rect textBounds;

    private CountDownHandler handler;

    private OnCountDownListener listener;


    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        paint = new Paint();
        textBounds = new Rect();
        initAnimations();
    }

    private void initAnimations() {
        scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(),
            R.anim.count_down_scale);
        alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(),
            R.anim.count_down_alpha);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Both parts last 1000 ms, so each number is on screen for one second.
        scaleAnimation.setDuration(1000);
        alphaAnimation.setDuration(1000);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setTextColor(@ColorRes int color) {
        textColor = color;
    }

    public void setListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    /**
     * 开始倒计时
     */
    public void start() {
        LogUtil.d("@cly view start");
        // Created once and reused by later calls to start.
        if (handler == null) {
            handler = new CountDownHandler(new WeakReference<>(this));
        }
        setVisibility(VISIBLE);
        startAnimation(animationSet);
        // This listener only drives the first step; playAnimation later replaces it on the same
        // set with one that decides when to stop.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.d("@cly animation end " + seconds);
                handler.sendEmptyMessage(0);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private int getSeconds() {
        return seconds;
    }

    private OnCountDownListener getListener() {
        return listener;
    }

    private static class CountDownHandler extends Handler {
        private WeakReference<CountDownView> viewRef;

        CountDownHandler(WeakReference<CountDownView> viewRef) {
            this.viewRef = viewRef;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the view has been collected, the chain ends here silently.
            CountDownView view = viewRef.get();
            if (view == null) {
                LogUtil.d(TAG, "view is null do nothing");
                return;
            }
            // Message 0 decrements the count and message 1 replays the animation; the two
            // alternate until the countdown finishes.
            switch (msg.what) {
                case 0:
                    //努力下数
                    countDown(view);
                    break;
                case 1:
                    //数字显示动画
                    playAnimation(view);
                    break;
            }
        }

        private void playAnimation(final CountDownView view) {
            view.startAnimation(view.animationSet);
            view.animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LogUtil.d("@cly animation end" + view.getSeconds());
                    // More than 1 means another number remains. At 1 the last number has been
                    // shown, so the countdown finishes here instead of going on to 0.
                    if (view.getSeconds() > 1) {
                        sendEmptyMessage(0);
                    } else {
                        view.setVisibility(GONE);
                        OnCountDownListener listener = view.getListener();
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        private void countDown(CountDownView view) {
            // If the count starts at 1 or less, this first decrement already ends the countdown,
            // so that number is shown only once.
            int receivedInt = view.getSeconds();

            receivedInt--;

            // Never stores 0 or less; when the count would hit 0 the countdown ends and
            // onFinished is called.
            if (receivedInt > 0) {
                view.setSeconds(receivedInt);
                LogUtil.d("@cly count down" + view.getSeconds());
                // Redraws with the new number before its animation plays.
                view.invalidate();
                sendEmptyMessage(1);
            } else {
                view.setVisibility(GONE);
                OnCountDownListener listener = view.getListener();
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = String.valueOf(seconds);
        setPaint(text);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text vertically. For example, with height 200, top -80 and bottom 20: (200 -
        // 20 - 80) / 2 + 80 = 130.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // For a single-digit count, text.length()/2 is 0, so textBounds is empty and the
        // centre-aligned number sits at half the width.
        canvas.drawText(text, getMeasuredWidth() / 2 - textBounds.width() / 2, baseline, paint);
    }


    private void setPaint(String text) {
        paint.reset();
        paint.setColor(ContextCompat.getColor(getContext(), textColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // The text size equals the view width, so the number scales with the view.
        paint.setTextSize(getWidth());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.getTextBounds(text, 0, text.length() / 2, textBounds);
    }

    private AnimationSet getAnimationSet() {
        return animationSet;
    }

    public interface OnCountDownListener {
        /**
         * 倒计时结束
         */
        void onFinished();
    }

}
