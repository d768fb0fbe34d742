/*
 * Batches repeated taps on a multi-send button into grouped gift sends, passing each group to a
 * LiveGiftView.GiftSendListener with the tap count and a burst id. Below the static click level,
 * each tap adds one gift, and a Handler timer flushes the pending count every second. From the
 * level on, the timer is stopped and gifts are sent in groups sized by the remaining diamonds.
 * Pending gifts are also flushed when another gift is clicked or a MultiSendEndEvent arrives over
 * EventBus; onDestroy must be called to unregister and stop the timer.
 */
package com.elveza.emlive.view.component.gift;

import android.os.Handler;
import android.os.Message;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.view.component.CountDownClickView;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.Calendar;

/**
 * gift send manager for live room
 * <p>
 * manage gift multi-send operation
 */

public final class GiftSendManager {
    private static final String TAG = GiftSendManager.class.getSimpleName();
    /**
     * Message code of the flush timer; both places that schedule it first check hasMessages for
     * this code, so at most one flush is queued.
     */
    private static final int TIME_OUT_CODE = 100;
    private static final int TIME_DELAY = 1000;
    private static final int DEFAULT_MULTI_SEND_LEVEL = 20;
    /**
     * Largest group size sent at once after the click level is reached.
     */
    private static final int MULTI_STRATEGY = 5;

    //default is:20
    private static int sMultiSendLevel = -1;

    private LiveGiftView.GiftSendListener mGiftSendListener;
    /**
     * Taps in the current burst; sendFirstMulti starts it at 1 and resetGiftCountParams sets it
     * back to 0.
     */
    private int mClickCount = 0;
    /**
     * -1 while no burst is active.
     */
    private int mBurstsId = -1;
    /**
     * Gifts tapped but not yet sent; multiSend sets it back to 0 after each send.
     */
    private int mGiftCount = 0;
    private GiftItem mCurrentGiftItem;
    private long mDiamond;
    private MyHandler mHandler;

    GiftSendManager(LiveGiftView.GiftSendListener giftSendListener) {
        mGiftSendListener = giftSendListener;
        if (sMultiSendLevel <= 0) {
            setMultiLevel(DEFAULT_MULTI_SEND_LEVEL);
        }
        // Registration is what lets onEvent receive MultiSendEndEvent; it lasts until onDestroy.
        EventBus.getDefault().register(this);
    }

    public static void setMultiLevel(int level) {
        LogUtil.d(TAG, "set multi gift level to:" + level);
        sMultiSendLevel = level;
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mGiftSendListener = null;
        endTimerSendGift();
    }

    public void setGiftItem(GiftItem giftItem) {
        mCurrentGiftItem = giftItem;
    }

    @SuppressWarnings("unused")
    public void onEvent(CountDownClickView.MultiSendEndEvent event) {
        GiftItem giftItem = event.getGiftItem();
        if(mGiftCount > 0 && giftItem != null) {
            LogUtil.d(TAG, "em_gift onTimeEnd send:" + giftItem.getGiftName() + " * " + mGiftCount);
            // Uses the event's gift item rather than mCurrentGiftItem, and only sends when gifts
            // are pending.
            mGiftSendListener.onSendGift(giftItem, mGiftCount, true, mClickCount, mBurstsId);
        }
        resetGiftCountParams();
    }

    /**
     * click another gift
     */
    void onGiftClick(GiftItem giftItem) {
        //if current gift send count is not 0,call onsendgift first,to send before selected gift
        if (mGiftCount > 0) {
            LogUtil.d(TAG, "em_gift call onSendGift onGiftClick, send rest:" + mCurrentGiftItem.getGiftName() + " count:" + mGiftCount);
            mGiftSendListener.onSendGift(mCurrentGiftItem, mGiftCount, true, mClickCount, mBurstsId);
        }
        resetGiftCountParams();
        mCurrentGiftItem = giftItem;
    }

    void onMultiSendGiftButtonClicked() {
        ++mClickCount;
        // below the level, clicks are collected and sent by the timer
        if (mClickCount < sMultiSendLevel) {
            startTimerSendGift();
        } else if (mClickCount >= sMultiSendLevel) {
            // On reaching the level, gifts left over from the timer phase are flushed first, then
            // the timer is stopped so only useStrategy sends from here on.
            if (mHandler != null && mGiftCount > 0) {
                multiSend(mGiftCount);
            }
            endTimerSendGift();
            //使用策略
            // 按剩余钻石决定一次发送的数量，最多 MULTI_STRATEGY 个
            if (mDiamond >= mCurrentGiftItem.getDiamondNum() * MULTI_STRATEGY) {
                useStrategy(MULTI_STRATEGY);
            } else if (mDiamond >= mCurrentGiftItem.getDiamondNum()) {
                // Integer division, e.g. a price of 10 with 30 diamonds gives groups of 3, with 50
                // or more the group is 5, and below 10 it is 1.
                useStrategy(mDiamond / mCurrentGiftItem.getDiamondNum());
            } else {
                useStrategy(1);
            }
        }
    }

    private void startTimerSendGift() {
        // Each tap adds one gift; the timer is only scheduled when none is queued, so taps within
        // one second share a single flush.
        ++mGiftCount;
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        if (!mHandler.hasMessages(TIME_OUT_CODE)) {
            mHandler.sendEmptyMessageDelayed(TIME_OUT_CODE, TIME_DELAY);
        }
    }

    private void endTimerSendGift() {
        if (mHandler != null) {
            // Removing the queued flush keeps onMultiSendGift from running after the handler
            // reference is dropped.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    //send the first gift of a multi send
    void sendFirstMulti() {
        mClickCount = 1;
        // This id tags every later send of the burst until resetGiftCountParams sets it back to
        // -1.
        mBurstsId = createBurstsId();
        mGiftSendListener.onSendGift(mCurrentGiftItem, 1, true, mClickCount, mBurstsId);
    }

    void sendSpecial() {
        // Single non-multi send with click count 0 and its own id; the burst fields are left
        // untouched.
        mGiftSendListener.onSendGift(mCurrentGiftItem, 1, false, 0, createBurstsId());
    }

    void setDiamond(long diamond) {
        mDiamond = diamond;
    }

    void resetGiftCountParams() {
        mBurstsId = -1;
        mClickCount = 0;
        mGiftCount = 0;
        endTimerSendGift();
    }

    private void useStrategy(long strategy) {
        // With a strategy of 5, taps one to four only count and the fifth sends five gifts, after
        // which multiSend resets the count.
        ++mGiftCount;
        //DO NOT CONDITION ON "<" !! mGiftCount will continue to add one group by one group,
        //in this way, call multiSend that will send all gifts in mGiftCount
        if (mGiftCount == strategy) {
            multiSend(mGiftCount);
        }
    }

    /**
     * send multi gift,will send gift by giftCount,reset mGiftCount = 0
     *
     * @param giftCount number of gifts to send at once
     */
    private void multiSend(int giftCount) {
        mGiftSendListener.onSendGift(mCurrentGiftItem, giftCount, true, mClickCount, mBurstsId);
        mGiftCount = 0;
    }

    private int createBurstsId() {
        // Seconds since the start of the 12-hour period times 1000, e.g. 3:25:10 gives (10800 +
        // 1500 + 10) * 1000 = 12310000.
        return (Calendar.getInstance().get(Calendar.HOUR) * 60 * 60 + Calendar.getInstance().get(Calendar.MINUTE) * 60
                + Calendar.getInstance().get(Calendar.SECOND)) * 1000;
    }

    private void onMultiSendGift() {
        // Runs on each timer tick: sends what has accumulated, then schedules the next tick, so
        // flushes repeat every second until endTimerSendGift removes the messages.
        if (mGiftCount > 0) {
            multiSend(mGiftCount);
        }
        // The message being handled has already left the queue, so this check is false during a
        // tick and the timer re-arms.
        if (!mHandler.hasMessages(TIME_OUT_CODE))
            mHandler.sendEmptyMessageDelayed(TIME_OUT_CODE, TIME_DELAY);
    }

    /**
     * holds the manager through a {@link SoftReference}
     */
    private static class MyHandler extends Handler {
        /**
         * The SoftReference lets the manager be reclaimed while a delayed message is still queued;
         * the handler uses the looper of the thread that creates it.
         */
        private SoftReference<GiftSendManager> mRef;

        private MyHandler(GiftSendManager manager) {
            mRef = new SoftReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GiftSendManager manager = mRef.get();
            // If the manager was reclaimed, the queue is cleared so no further ticks run.
            if (manager == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            manager.onMultiSendGift();
        }

    }

}
