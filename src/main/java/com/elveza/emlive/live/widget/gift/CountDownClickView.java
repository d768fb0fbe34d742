/*
 * A button that counts down for repeated sending: start posts a Runnable every 100 ms on a Handler
 * that relabels the button from 30 down to 0, then calls stop. stop hides the button, cancels
 * pending ticks, posts a MultiSendEndEvent carrying the current gift on the default EventBus and
 * calls the end listener.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.widget.Button;

import com.elveza.emlive.sdk.gift.model.GiftItem;

import de.greenrobot.event.EventBus;

public class CountDownClickView extends Button {

    public static class MultiSendEndEvent {
        private GiftItem mGiftItem;

        public MultiSendEndEvent(GiftItem giftItem) {
            mGiftItem = giftItem;
        }

        public GiftItem getGiftItem() {
            return mGiftItem;
        }
    }

    public interface CountdownEndListener {
        void onTimeEnd();
    }

    /**
     * This is a count of ticks, not seconds; at 100 ms per tick the countdown lasts about three
     * seconds.
     */
    private static final long TOTAL_TIME = 30;
    private int mValues = 0;

    private int mTextColor;

    private GiftItem mCurrentGiftItem;

    private Handler mCountDownHandler;

    private Runnable mCountDownRunnable;

    private CountdownEndListener mListener;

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

    public void setGiftItem(GiftItem giftItem) {
        mCurrentGiftItem = giftItem;
    }

    public GiftItem getGiftItem() {
        return mCurrentGiftItem;
    }

    private void init(){
        mCountDownHandler = new Handler();
    }
    public int getTextColor() {
        return mTextColor;
    }

    @Override
    public void setTextColor(@ColorRes int textColor) {
        this.mTextColor = textColor;
    }

    public void setCountDownEndListener(CountdownEndListener listener) {
        mListener = listener;
    }

    public void start() {
        setVisibility(VISIBLE);
        mValues = 0;
        if (mCountDownHandler != null) {
            // Clearing pending ticks means a restart does not run two countdown chains at once.
            mCountDownHandler.removeCallbacksAndMessages(null);
        }

        // The Runnable is created once and reused by every later start.
        if (mCountDownRunnable == null) {
            mCountDownRunnable = new Runnable() {
                @Override
                public void run() {
                    // Trace: the first run has mValues at 0 and shows 30; the value reposts while
                    // below 30, and the run where it reaches 30 shows 0 and then calls stop.
                    long remaining = TOTAL_TIME - mValues;
                    setText("连发\n" + remaining);
                    if (mValues < TOTAL_TIME) {
                        mCountDownHandler.postDelayed(this, 100);
                    } else {
                        stop();
                    }
                    mValues++;
                }
            };
        }
        mCountDownHandler.postDelayed(mCountDownRunnable, 100);
    }

    public void stop(){
        setVisibility(GONE);
        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacksAndMessages(null);
        }
        // The event is posted on every stop, even before any tick; the gift is cleared only when
        // an end listener is set.
        EventBus.getDefault().post(new MultiSendEndEvent(mCurrentGiftItem));
        if (mListener != null) {
            mListener.onTimeEnd();
            setGiftItem(null);
        }
    }
}
