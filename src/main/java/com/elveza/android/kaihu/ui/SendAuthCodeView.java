/*
 * Text view that runs a per-second countdown. It stays disabled while counting and is re-enabled
 * with retry text when time runs out. startCountdown restarts any running timer, while
 * stopCountdown or detaching from the window cancels it.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 发送验证码按钮，点击发送后倒计时，倒计时期间不可再次发送
 */
public class SendAuthCodeView extends TextView {

    public interface OnTimeOverListener {
        void onTimeOver(boolean done);
    }

    private int mCountdownSeconds = 60;
    private CountDownTimer mTimer;
    private boolean mCounting;
    private OnTimeOverListener mOnTimeOverListener;

    public SendAuthCodeView(Context context) {
        super(context);
    }

    public SendAuthCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendAuthCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountdownSeconds(int seconds) {
        mCountdownSeconds = seconds;
    }

    public void setOnTimeOverListener(OnTimeOverListener listener) {
        mOnTimeOverListener = listener;
    }

    public boolean isCounting() {
        return mCounting;
    }

    public void startCountdown() {
        stopCountdown();
        mCounting = true;
        setEnabled(false);
        setText(mCountdownSeconds + "s");
        // Multiplying by 1000L keeps the duration in long arithmetic.
        mTimer = new CountDownTimer(mCountdownSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the time left up to whole seconds: with 60 s set, 59980 ms left shows
                // (59980+999)/1000 = 60s, and 100 ms left shows 1s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mCounting = false;
                mTimer = null;
                setText("重新获取");
                setEnabled(true);
                // The listener is called only when the timer finishes on its own, and always with
                // true; stopCountdown does not call it.
                if (mOnTimeOverListener != null) {
                    mOnTimeOverListener.onTimeOver(true);
                }
            }
        }.start();
    }

    /**
     * Cancelling leaves the view disabled with its last text; only mCounting and the timer are
     * reset.
     */
    public void stopCountdown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mCounting = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountdown();
        super.onDetachedFromWindow();
    }
}
