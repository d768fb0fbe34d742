/*
 * Shows a number that shrinks and fades, counting down once per animation from mSeconds (3 by
 * default) to 1, then hides itself and calls CountdownListener.onTimeEnd. start runs the first
 * animation, and each animation end posts a message to a static handler. That handler either
 * lowers the number, redraws and runs the next animation, or ends the count. The handler holds the
 * view only through a WeakReference and drops messages once the view is gone. With the default of
 * 3, the view shows 3, 2 and 1 for 800 ms each, about 2.4 s in all.
 */
package com.elveza.emlive.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;

import java.lang.ref.WeakReference;

/**
 * 直播开始前3，2，1倒数的控件
 */
public class CountDownView extends View {
    private static final String TAG = CountDownView.class.getSimpleName();

    /**
     * Message codes: COUNT_DOWN lowers the number, and ANIMATION plays one shrink-and-fade cycle
     * for the current number.
     */
    private static final int COUNT_DOWN = 0;
    private static final int ANIMATION = 1;

    /**
     * Length in milliseconds of each scale and fade, and so of each displayed number.
     */
    private static final long TIME_DELAY = 800;

    /**
     * Number currently drawn; call setSeconds before start to begin from another value.
     */
    private int mSeconds = 3;
    private Paint mPaint;
    private int mTextColor;
    private Rect mBounds;
    private MyHandler mHandler;
    private CountdownListener mListener;
    private ScaleAnimation mScaleAnimation;
    private AlphaAnimation mAlphaAnimation;

    public CountDownView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The handler is created on the constructing thread, so its messages are handled on that
        // thread's looper.
        mHandler = new MyHandler(new WeakReference<CountDownView>(this));
        mPaint = new Paint();
        // 只有在init中才初始化一次这个变量
        mBounds = new Rect();
        initAnimation();
    }

    private void initAnimation() {
        // Both animations are loaded once and reused for every number; the scale animation is
        // given an accelerate-decelerate curve here.
        mScaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.count_down_scale);
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.count_down_alpha);
        mScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mScaleAnimation.setDuration(TIME_DELAY);
        mAlphaAnimation.setDuration(TIME_DELAY);
    }

    public void setSeconds(int seconds) {
        mSeconds = seconds;
    }

    public void setTextColor(@ColorRes int textColor) {
        mTextColor = textColor;
    }

    public void setListener(CountdownListener listener) {
        mListener = listener;
    }

    /**
     * Shows the view and plays the first cycle for the current number; the handler drives every
     * later step.
     */
    public void start() {
        this.setVisibility(VISIBLE);
        AnimationSet animationSet = getAnimationSet();
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The handler, not this listener, decides whether to count on.
                mHandler.sendEmptyMessage(COUNT_DOWN);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animationSet);
    }

    private int getSeconds() {
        return mSeconds;
    }

    private CountdownListener getListener() {
        return mListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Redrawn after each decrement through invalidate.
        String text = String.valueOf(mSeconds);
        setPaint(text);

        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // Puts the vertical centre of the text's top-to-bottom box at the middle of the view. For
        // a height of 300 with top -280 and bottom 70: (300 - 70 - 280) / 2 + 280 = 255.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(text, getMeasuredWidth() / 2 - mBounds.width() / 2, baseline, mPaint);
    }

    private void setPaint(String text) {
        mPaint.reset();
        // mTextColor is a color resource id resolved on each draw, so setTextColor must be called
        // before the view is first drawn.
        mPaint.setColor(ContextCompat.getColor(getContext(), mTextColor));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        // Text size equals the view width, so the digit scales with the view.
        mPaint.setTextSize(getWidth());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.getTextBounds(text, 0, text.length() / 2, mBounds);
    }

    private AnimationSet getAnimationSet() {
        // A fresh set per cycle wraps the same two preloaded animations, so each number plays the
        // same scale and fade.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(mScaleAnimation);
        set.addAnimation(mAlphaAnimation);
        return set;
    }

    private static class MyHandler extends Handler {

        private WeakReference<CountDownView> mReference;

        MyHandler(WeakReference<CountDownView> view) {
            mReference = view;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the view has been garbage-collected are logged and ignored.
            final CountDownView view = mReference.get();
            if (view == null) {
                LogUtil.d(TAG, "view is null do nothing");
                return;
            }
            switch (msg.what) {
                case COUNT_DOWN:
                    handleCountDown(view);
                    break;
                case ANIMATION:
                    handleAnimation(view);
                    break;
                default:
                    break;
            }
        }

        private void handleAnimation(final CountDownView view) {
            AnimationSet animationSet = view.getAnimationSet();
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After a number other than 1 finishes, another count-down step follows. After
                    // 1 finishes, the view hides and onTimeEnd fires.
                    if (view.getSeconds() > 1) {
                        sendEmptyMessage(COUNT_DOWN);
                    } else {
                        // 当最后一秒显示时间结束时
                        view.setVisibility(GONE);
                        CountdownListener listener = view.getListener();
                        if (listener != null) {
                            LogUtil.d(TAG, "call onTimeEnd()");
                            listener.onTimeEnd();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animationSet);
        }

        private void handleCountDown(CountDownView view) {
            // For example, from 2 the next value is 1, which is drawn and animated. The else
            // branch runs only when the current number is 1 or less, which happens when start
            // began with mSeconds at 1 or below; it then ends the count without a further cycle.
            int nextSecond = view.getSeconds() - 1;
            LogUtil.d(TAG, "nextSecond:" + nextSecond);
            if (nextSecond > 0) {
                view.setSeconds(nextSecond);
                view.invalidate();
                sendEmptyMessage(ANIMATION);
            } else {
                // 当最后一秒显示时间结束时
                view.setVisibility(GONE);
                CountdownListener listener = view.getListener();
                if (listener != null) {
                    LogUtil.d(TAG, "call onTimeEnd()");
                    listener.onTimeEnd();
                }
            }
        }
    }

    /**
     * Receives one call when the countdown ends.
     */
    public interface CountdownListener {
        void onTimeEnd();
    }
}
