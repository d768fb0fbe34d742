/*
 * Turns taps on the gift button into send calls on a LiveGiftView.GiftSendListener and groups
 * repeated taps into combo bursts that share one burst id. sendFirstMulti opens a burst, and later
 * taps through onMultiSendGiftButtonClicked add to a pending count. That count is flushed by a
 * repeating one-second Handler timer, by reaching a strategy batch size, by switching gifts, or by
 * the countdown's MultiSendEndEvent from EventBus. The balance given to setDiamond decides how a
 * flush is split and whether a send is refused, and onDestroy unregisters from EventBus and stops
 * the timer.
 */
package com.elveza.emlive.live.widget.gift;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.Calendar;

/**
 * 礼物发送管理者
 */
public final class GiftSendManager {
    private static final String TAG = GiftSendManager.class.getSimpleName();

    /**
     * 策略一：多连击，策略
     */
    private static final int MULTI_STRATEGY = 5;
    /**
     * 触发连击策略策略，默认连击20次
     */
    private static final int DEFAULT_MULTI_SEND_LEVEL = 20;
    /**
     * 触发连击策略次数
     */
    private static int sMultiSendLevel = -1;
    /**
     * 影响着定时器出发礼物发送的间隔，俗称“分批次发送礼物”。
     */
    private static final int TIME_DELAY = 1000;
    /**
     * What-code of the timer message; at most one such message is kept queued.
     */
    private static final int TIME_OUT_CODE = 100;

    private LiveGiftView.GiftSendListener mGiftSendListener;
    private GiftItem mCurrentGiftItem;
    /**
     * Taps in the current burst; sendFirstMulti starts it at 1, and it decides when the timer
     * gives way to the batch strategy.
     */
    private int mClickCount = 0;
    /**
     * Id shared by every send of one burst, or -1 when no burst is open.
     */
    private int mBurstsId = -1;
    /**
     * Gifts tapped but not yet sent; multiSend sets it back to zero after sending.
     */
    private int mGiftCount = 0;
    private MyHandler mHandler;
    private long mDiamond;

    public static void setMultiLevel(int level) {
        LogUtil.d(TAG, "set multi gift level to:" + level);
        sMultiSendLevel = level;
    }

    /**
     * The combo threshold is static and shared, so the default of 20 is applied only when no
     * positive level has been set yet.
     */
    GiftSendManager(@NonNull LiveGiftView.GiftSendListener listener) {
        this.mGiftSendListener = listener;

        if (sMultiSendLevel <= 0) {
            setMultiLevel(DEFAULT_MULTI_SEND_LEVEL);
        }

        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        mGiftSendListener = null;

        endTimerSendGift();
    }

    /**
     * When the countdown ends, pending gifts are sent and the burst is cleared; the event's gift
     * is only checked for null, and the send itself uses mCurrentGiftItem.
     */
    public void onEvent(CountDownClickView.MultiSendEndEvent event) {
        GiftItem giftItem = event.getGiftItem();
        if (mGiftCount > 0 && giftItem != null) {
            LogUtil.d(TAG, "em_gift_send onTimeEnd send:" + giftItem.getGiftName() + " * " + mGiftCount);
            multiSend(mGiftCount);
        }
        resetGiftCountParams();
    }

    /**
     * The previous gift's pending count is flushed before switching, so it is not carried over to
     * the new gift.
     */
    void onGiftClick(@NonNull GiftItem item) {
        if (mGiftCount > 0) {
            LogUtil.d(TAG, "em_gift_send call onSendGift onGiftClick, send rest:" + mCurrentGiftItem.getGiftName() + " count:" + mGiftCount);
            multiSend(mGiftCount);
        }
        resetGiftCountParams();
        mCurrentGiftItem = item;
    }

    /**
     * Acts only when the chosen batch costs more than the balance: the selection is cleared and
     * the listener reports too little money.
     */
    void onMultiNumberSelected(long diamond) {
        if (mDiamond < diamond) {
            if (mGiftSendListener != null) {
                mGiftSendListener.clearMultiSelect();
                mGiftSendListener.onNotEnoughMoney();
            }
        }
    }

    /**
     * Below the threshold, each tap joins the pending count and the timer sends it. From the
     * threshold on, the timer stops and taps go out in batches. With price 10 and balance 100, 100
     * >= 50, so the batches hold 5. With price 30 and balance 100, they hold 100/30 = 3. With a
     * balance under the price, each tap is sent alone.
     */
    void onMultiSendGiftButtonClicked() {
        mClickCount++;

        if (mClickCount < sMultiSendLevel) {
            startTimerSendGift();
        } else if (mClickCount >= sMultiSendLevel) {
            endTimerSendGift();

            int diamond = mCurrentGiftItem.getDiamondNum();
            //如果按照第一个连击策略，钱不够，那么，按照默认来。
            if (mDiamond >= diamond * MULTI_STRATEGY) {
                useStrategy(MULTI_STRATEGY);
            } else if (mDiamond >= diamond) {
                useStrategy(mDiamond / mCurrentGiftItem.getDiamondNum());
            } else {
                useStrategy(1);
            }
        }
    }

    private void startTimerSendGift() {
        mGiftCount++;
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        // Only one timer message is queued at a time, so rapid taps do not shorten the interval.
        if (!mHandler.hasMessages(TIME_OUT_CODE)) {
            mHandler.sendEmptyMessageDelayed(TIME_OUT_CODE, TIME_DELAY);
        }
    }

    private void endTimerSendGift() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Opens a burst. A single gift is refused when unaffordable, while a batch count gets no
     * balance check here, because onMultiNumberSelected holds that check. A batch passes count as
     * its click count and clears the batch selection.
     */
    boolean sendFirstMulti(int count) {
        if (mCurrentGiftItem == null) {
            return false;
        }

        if (count == 1) {
            if (mDiamond < mCurrentGiftItem.getDiamondNum()) {
                if (mGiftSendListener != null) {
                    mGiftSendListener.onNotEnoughMoney();
                }
                return false;
            }
        }

        mClickCount = 1;
        mBurstsId = createBurstsId();
        LogUtil.d(TAG, "em_gift_send send multi first:" + count);
        if (mGiftSendListener != null) {
            if (count > 1) {
                mGiftSendListener.onSendGift(mCurrentGiftItem, count, true, count, mBurstsId);
                mGiftSendListener.clearMultiSelect();
            } else {
                mGiftSendListener.onSendGift(mCurrentGiftItem, count, true, mClickCount, mBurstsId);
            }
        }

        return true;
    }

    /**
     * Sends one gift outside any combo (combo flag false) under a fresh burst id, leaving the open
     * burst unchanged. Returns false when there is no gift or the balance is too low.
     */
    boolean sendSpecial() {
        boolean isSendSpecialSuccess = false;
        if (mCurrentGiftItem != null) {
            if (mDiamond < mCurrentGiftItem.getDiamondNum()) {
                if (mGiftSendListener != null) {
                    mGiftSendListener.onNotEnoughMoney();
                }
            } else {
                isSendSpecialSuccess = true;
                if (mGiftSendListener != null) {
                    mGiftSendListener.onSendGift(mCurrentGiftItem, 1, false, 1, createBurstsId());
                }
            }
        }
        return isSendSpecialSuccess;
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

    /**
     * Adds this tap to the pending count and sends once the count reaches the batch size; a count
     * already above it, left over from the timer phase, goes out at once.
     */
    private void useStrategy(long times) {
        mGiftCount += 1;
        if (mGiftCount >= times) {
            multiSend(mGiftCount);
        }
    }

    /**
     * Splits the count into the part the balance covers and the rest, sending both under one burst
     * id. Balance 50 at price 20 covers 2, so a count of 5 goes out as 2 then 3; when nothing is
     * covered, the whole count goes in one send.
     */
    private void multiSend(int count) {
        if (mGiftSendListener != null && mCurrentGiftItem != null) {
            LogUtil.d(TAG, "em_gift_send to send:" + count);
            long diamond = mDiamond / mCurrentGiftItem.getDiamondNum();
            if (count > diamond) {
                if (diamond > 0) {
                    LogUtil.d(TAG, "em_gift_send send first count:" + diamond);
                    mGiftSendListener.onSendGift(mCurrentGiftItem, (int) diamond, true, mClickCount, mBurstsId);
                }
                int restCount = (int) (count - diamond);
                LogUtil.d(TAG, "em_gift_send send rest:" + restCount);
                mGiftSendListener.onSendGift(mCurrentGiftItem, restCount, true, mClickCount, mBurstsId);
            } else {
                LogUtil.d(TAG, "em_gift_send send all:" + count);
                mGiftSendListener.onSendGift(mCurrentGiftItem, count, true, mClickCount, mBurstsId);
            }
            mGiftCount = 0;
        }
    }

    /**
     * Calendar.HOUR runs 0 to 11, so the id is the seconds elapsed in the current half-day times
     * 1000. For 3:04:05 that gives (3*3600 + 4*60 + 5) * 1000 = 11045000, and the largest value,
     * 43199000, fits an int. Bursts started in the same second share an id.
     */
    private int createBurstsId() {
        return (Calendar.getInstance().get(Calendar.HOUR) * 60 * 60 +
                Calendar.getInstance().get(Calendar.MINUTE) * 60 +
                Calendar.getInstance().get(Calendar.SECOND))
                * 1000;
    }

    /**
     * Timer callback: sends pending gifts and re-arms itself, so pending taps go out once per
     * second while the handler exists. mHandler is non-null here, because endTimerSendGift removes
     * queued messages before clearing it.
     */
    private void onMultiSendGift() {
        if (mGiftCount > 0) {
            multiSend(mGiftCount);
        }
        if (!mHandler.hasMessages(TIME_OUT_CODE)) {
            mHandler.sendEmptyMessageDelayed(TIME_OUT_CODE, TIME_DELAY);
        }
    }

    /**
     * Reaches the manager only through a SoftReference, so queued messages do not keep it alive;
     * once the manager is collected, the remaining messages are dropped. The no-argument Handler
     * constructor binds to the creating thread's Looper.
     */
    private static class MyHandler extends Handler {
        private SoftReference<GiftSendManager> mRef;

        private MyHandler(GiftSendManager manager) {
            this.mRef = new SoftReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GiftSendManager manager = mRef.get();
            if (manager == null) {
                removeCallbacksAndMessages(null);
                return;
            }

            manager.onMultiSendGift();
        }
    }
}
