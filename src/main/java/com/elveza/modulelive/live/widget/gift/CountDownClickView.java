/*
 * A button that, once started, counts down in ticks of 100 ms on a Handler bound to the thread
 * that built it, showing the remaining count on a second text line. The countdown ends in stop,
 * which hides the button. stop posts a MultiSendEndEvent carrying the current gift on EventBus and
 * notifies the listener. A direct stop call ends the countdown early in the same way.
 */
package com.elveza.modulelive.live.widget.gift;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.elveza.emlive.sdk.gift.model.GiftItem;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 连发按钮
 */
public class CountDownClickView extends AppCompatButton {

    /**
     * Counted in ticks, not seconds: 30 ticks of 100 ms make about 3 seconds.
     */
    private final static long TOTAL_TIME = 30;

    private GiftItem mCurrentGiftItem;
    private int mTextColor;
    private CountdownEndListener mListener;
    /**
     * Ticks elapsed since the last start. start resets it to 0 each time.
     */
    private int mValues = 0;
    private Handler mCountDownHandler;
    private Runnable mCountDownRunnable;

    public CountDownClickView(Context context) {
        super(context);
        init();
    }

    public CountDownClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GiftItem getGiftItem() {
        return mCurrentGiftItem;
    }

    public void setGiftItem(GiftItem item) {
        mCurrentGiftItem = item;
    }

    private void init() {
        mCountDownHandler = new Handler();
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Only stores the value and does not call the superclass, so the text colour on screen does
     * not change.
     */
    @Override
    public void setTextColor(@ColorRes int color) {
        mTextColor = color;
    }

    public void setCountDownEndListener(CountdownEndListener listener) {
        mListener = listener;
    }

    /**
     * Cancelling pending ticks first means repeated starts never run two countdowns at once. The
     * runnable is built on the first start and reused after that.
     */
    public void start() {
        setVisibility(VISIBLE);
        //重新开始倒计时，进行初始化
        mValues = 0;
        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacksAndMessages(null);
        }
        if (mCountDownRunnable == null) {
            mCountDownRunnable = new Runnable() {
                @Override
                public void run() {
                    // Worked case: the tick with mValues 0 shows 30. The tick with mValues 30
                    // shows 0 and calls stop instead of posting again, for 31 ticks in all.
                    long countDownValues = TOTAL_TIME - mValues;
                    setText("连发\n" + countDownValues);
                    if (mValues < TOTAL_TIME) {
                        mCountDownHandler.postDelayed(this, 100);
                    } else {
                        //倒计时结束，切换回正常状态
                        stop();
                    }
                    mValues++;
                }
            };
        }
        mCountDownHandler.postDelayed(mCountDownRunnable, 100);
    }

    /**
     * Posts the end event on every call, even when no countdown was running. The gift is cleared
     * only when a listener is set, so without one the next event still carries the old gift.
     */
    public void stop() {
        setVisibility(GONE);
        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().post(new MultiSendEndEvent(mCurrentGiftItem));
        if (mListener != null) {
            mListener.onTimeEnd();
            setGiftItem(null);
        }
    }

    /**
     * Carries the gift that was current when stop ran, which may be null.
     */
    public static class MultiSendEndEvent {
        private GiftItem mGiftItem;

        public MultiSendEndEvent(GiftItem item) {
            mGiftItem = item;
        }

        public GiftItem getGiftItem() {
            return mGiftItem;
        }
    }

    public static interface CountdownEndListener {
        public void onTimeEnd();
    }
}
