/*
 * Turns gift-panel presses into send requests for the current gift, checking them against the
 * diamond or shell balance set by the caller and reporting sends or shortfalls through the
 * listener. Single sends go through sendSpecial. A combo starts with sendFirstMulti, which sets
 * the click count and a burst id, and each later press is counted in mGiftCount. Below the
 * multi-send level, a Handler timer flushes pending presses once per second; from that level on
 * the timer stops and useStrategy batches presses by how many the balance covers. Pending presses
 * are flushed when the gift changes or a MultiSendEndEvent arrives, and then counters and timer
 * reset.
 */
package com.elveza.modulelive.live.widget.gift;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.lang.ref.SoftReference;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 礼物发送逻辑控制
 */

public final class GiftSendManager {

    private static final String TAG = GiftSendManager.class.getSimpleName();

    /**
     * Receives every send and low-balance callback; onDestroy nulls it, after which multiSend and
     * the other send paths do nothing.
     */
    private LiveGiftView.GiftSendListener mGiftSendListener;

    /**
     * 背包剩余钻石
     */
    private long mDiamond;
    /**
     * 背包剩余能量
     */
    private long mShell;

    /**
     * Gift that sendFirstMulti, sendSpecial and multiSend act on; only onGiftClick replaces it,
     * and it must be set before onMultiSendGiftButtonClicked, which reads it without a null check.
     */
    private GiftItem mCurrentGiftItem;

    /**
     * 点击发送按钮次数
     */
    private int mClickCount = 0;

    /**
     * 组合送礼id
     */
    private int mBurstsId = -1;

    private MyHandler mHandler;

    /**
     * Presses counted but not yet sent; multiSend sets it back to zero after each flush.
     */
    private int mGiftCount = 0;

    /**
     * 循环降级策略
     */
    private static final int MULTI_STRATEGY = 5;
    /**
     * 循环发送时间间隔 ms
     */
    private static final int TIME_DELAY = 1000;

    /**
     * What-code of the only message the timer handler posts.
     */
    private static final int TIME_OUT_CODE = 100;

    private static final int DEFAULT_MULTI_SEND_LEVEL = 20;
    /**
     * Shared by all instances; a value at or below zero makes the constructor install 20, and
     * setMultiLevel changes it for every manager.
     */
    private static int sMultiSendLevel = -1;

    GiftSendManager(@NonNull LiveGiftView.GiftSendListener mGiftSendListener) {
        this.mGiftSendListener = mGiftSendListener;
        if (sMultiSendLevel <= 0) {
            setMultiLevel(DEFAULT_MULTI_SEND_LEVEL);
        }
        // Needed for onMultiSendEndEvent; onDestroy must be called to unregister.
        EventBus.getDefault().register(this);
    }

    public static void setMultiLevel(int multiLevel) {
        LogUtil.d(TAG, "set multi gift level to:" + multiLevel);
        sMultiSendLevel = multiLevel;
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mGiftSendListener = null;
        endTimerSendGift();
    }

    /**
     * POSTING delivers on the poster's thread, so the flush and reset run there.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMultiSendEndEvent(CountDownClickView.MultiSendEndEvent event) {
        GiftItem giftItem = event.getGiftItem();
        if (mGiftCount > 0 && giftItem != null) {
            LogUtil.d(TAG, "em_gift_send onTimeEnd send:" + giftItem.getGiftName() + " * " + mGiftCount);
            multiSend(mGiftCount);
        }
        resetGiftCountParams();
    }

    void onGiftClick(@NonNull GiftItem giftItem) {
        // Flushes presses still pending for the old gift before switching, so they are not sent as
        // the new one.
        if (mGiftCount > 0) {
            LogUtil.d(TAG, "em_gift_send call onSendGift onGiftClick, send rest:" + mCurrentGiftItem.getGiftName()
                    + " count:" + mGiftCount);
            multiSend(mGiftCount);
        }
        resetGiftCountParams();
        this.mCurrentGiftItem = giftItem;
    }

    void onMultiNumberSelected(GiftItem item, int number) {
        // Type 0 means diamonds and 1 means shells in every listener callback here.
        if (item.isDiamondGift()) {
            onMultiNumberSelected(mDiamond, item.getDiamondNum() * number, 0);
        } else {
            onMultiNumberSelected(mShell, item.getShellNum() * number, 1);
        }
    }

    private void onMultiNumberSelected(long total, long wanted, int type) {
        // Only a shortfall is acted on. Example: price 10 × 5 = 50 against 30 diamonds clears the
        // selection and reports type 0.
        if (total < wanted) {
            if (mGiftSendListener != null) {
                mGiftSendListener.clearMultiSelect();
                mGiftSendListener.onNotEnoughMoney(type);
            }
        }
    }

    void onMultiSendGiftButtonClicked() {
        //累积点击次数
        mClickCount++;

        // Below the level each press adds to mGiftCount and the one-second timer flushes it; at or
        // above it the timer is stopped and useStrategy decides when to send.
        if (mClickCount < sMultiSendLevel) {
            startTimerSendGift();
        } else if (mClickCount >= sMultiSendLevel) {
            endTimerSendGift();

            if (mCurrentGiftItem.isDiamondGift()) {
                onMultiSendGiftButtonClicked(mDiamond, mCurrentGiftItem.getDiamondNum());
            } else {
                onMultiSendGiftButtonClicked(mShell, mCurrentGiftItem.getShellNum());
            }
        }
    }

    private void onMultiSendGiftButtonClicked(long total, long cost) {
        // Batch size is 5 when five or more are affordable, otherwise as many as the balance
        // covers, or 1 when none are. Example: 30 diamonds at price 10 gives 3.
        if (total >= cost * MULTI_STRATEGY) {
            useStrategy(MULTI_STRATEGY);
        } else if (total >= cost) {
            //可以继续发送
            useStrategy(total / cost);
        } else {
            useStrategy(1);
        }
    }

    /**
     * 开始倒计时，进行下一次礼物发送
     */
    private void startTimerSendGift() {
        mGiftCount++;

        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        // Keeps at most one pending tick, so rapid presses don't speed up the flush rate.
        if (!mHandler.hasMessages(TIME_OUT_CODE)) {
            mHandler.sendEmptyMessageDelayed(TIME_OUT_CODE, TIME_DELAY);
        }
    }

    /**
     * 结束礼物发送的倒计时
     */
    private void endTimerSendGift() {
        //结束计时
        if (mHandler != null) {
            // Dropping the handler makes the next startTimerSendGift create a fresh one.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 发送第一次循环送礼
     * @param count 组合送礼数量 >=1
     */
    boolean sendFirstMulti(int count) {
        if (mCurrentGiftItem != null) {
            if (mCurrentGiftItem.isDiamondGift()) {
                return sendFirstMulti(count, mDiamond, mCurrentGiftItem.getDiamondNum(), 0);
            } else {
                return sendFirstMulti(count, mShell, mCurrentGiftItem.getShellNum(), 1);
            }
        } else {
            return false;
        }
    }

    /**
     * 发送第一次礼物
     */
    private boolean sendFirstMulti(int count, long total, long cost, int type) {
        //单个礼物且余额不足
        if ((count == 1) && (total < cost)) {
            // Only a single gift is balance-checked here; a count above 1 goes straight to the
            // send branch.
            if (mGiftSendListener != null) {
                mGiftSendListener.onNotEnoughMoney(type);
            }
            return false;
        } else {
            //上报送礼次数
            mClickCount = 1;
            //生成burstsId
            mBurstsId = createBurstsId();
            // mClickCount = 1 and the new burst id start the combo that later multiSend calls
            // reuse.
            LogUtil.d(TAG, "em_gift_send send multi first:" + count);
            if (mGiftSendListener != null) {
                //组合送礼
                if (count > 1) {
                    // For a combo the count also fills the click-count argument, and the
                    // multi-number selection is cleared afterwards.
                    mGiftSendListener.onSendGift(mCurrentGiftItem, count, true, count, mBurstsId);
                    mGiftSendListener.clearMultiSelect();
                } else {
                    //非组合送礼
                    mGiftSendListener.onSendGift(mCurrentGiftItem, count, true, mClickCount, mBurstsId);
                }
            }
            return true;
        }
    }

    /**
     * 发送非组合送礼，成功返回true，余额不足则返回false
     */
    boolean sendSpecial() {
        if (mCurrentGiftItem != null) {
            if (mCurrentGiftItem.isDiamondGift()) {
                return sendSpecial(mDiamond, mCurrentGiftItem.getDiamondNum(), 0);
            } else {
                return sendSpecial(mShell, mCurrentGiftItem.getShellNum(), 1);
            }
        } else {
            return false;
        }
    }

    /**
     * 发送非组合送礼
     */
    private boolean sendSpecial(long total, long cost, int type) {
        if (total < cost) {
            //钱不够
            if (mGiftSendListener != null) {
                mGiftSendListener.onNotEnoughMoney(type);
            }
            return false;
        } else {
            //非组合送礼
            if (mGiftSendListener != null) {
                // Each single send gets its own burst id and a click count of 1.
                mGiftSendListener.onSendGift(mCurrentGiftItem, 1, false, 1, createBurstsId());
            }
            return true;
        }
    }

    void setDiamond(long diamond) {
        this.mDiamond = diamond;
    }

    void setShell(long shell) {
        this.mShell = shell;
    }

    void resetGiftCountParams() {
        mBurstsId = -1;
        mClickCount = 0;
        mGiftCount = 0;
        endTimerSendGift();
    }

    private void useStrategy(long max) {
        mGiftCount++;
        // mGiftCount reaches max and multiSend resets it, so with max 3 sends happen on presses 3,
        // 6, 9.
        if (mGiftCount >= max) {
            multiSend(mGiftCount);
        }
    }

    /**
     * 根据送礼数量发送循环礼物
     */
    private void multiSend(int count) {
        if (mGiftSendListener != null && mCurrentGiftItem != null) {
            LogUtil.d(TAG, "em_gift_send to send:" + count);

            long max = getMaxAvailable();
            // Splits an over-budget count: 5 wanted with 3 affordable sends 3 then 2 separately;
            // with none affordable only the second send, of 5, is made.
            if (count > max) {
                if (max > 0) {
                    LogUtil.d(TAG, "em_gift_send send first count:" + max);
                    mGiftSendListener.onSendGift(mCurrentGiftItem, (int) max, true, mClickCount, mBurstsId);
                }
                int rest = (int) (count - max);
                LogUtil.d(TAG, "em_gift_send send rest:" + rest);
                mGiftSendListener.onSendGift(mCurrentGiftItem, rest, true, mClickCount, mBurstsId);
            } else {
                LogUtil.d(TAG, "em_gift_send send all:" + count);
                mGiftSendListener.onSendGift(mCurrentGiftItem, count, true, mClickCount, mBurstsId);
            }
            mGiftCount = 0;
        }
    }

    /**
     * 获得用户当前最多能发送的礼物数量
     */
    private long getMaxAvailable() {
        if (mCurrentGiftItem.isDiamondGift()) {
            // Integer division rounds down: 35 diamonds at price 10 gives 3; the price must be
            // nonzero or this throws ArithmeticException.
            return mDiamond / mCurrentGiftItem.getDiamondNum();
        } else {
            return mShell / mCurrentGiftItem.getShellNum();
        }
    }

    /**
     * 生成组合送礼id
     */
    private int createBurstsId() {
        Calendar calendar = Calendar.getInstance();
        // HOUR is the 12-hour field, so ids run from 0 to 43,199,000 in steps of 1000, and calls
        // within the same second return the same id. Example: 3:02:05 gives (10800 + 120 + 5) ×
        // 1000 = 10,925,000.
        return (calendar.get(Calendar.HOUR) * 60 * 60 //当前小时数
                + calendar.get(Calendar.MINUTE) * 60 //当前分钟数
                + calendar.get(Calendar.SECOND)) * 1000 //当前秒数
                ;
    }

    private void onMultiSendGift() {
        if (mGiftCount > 0) {
            multiSend(mGiftCount);
        }
        // 继续进行循环倒记时
        if (!mHandler.hasMessages(TIME_OUT_CODE)) {
            mHandler.sendEmptyMessageDelayed(TIME_OUT_CODE, TIME_DELAY);
        }
    }

    private static class MyHandler extends Handler {
        /**
         * The soft reference lets the manager be collected while a message is queued;
         * handleMessage then clears the queue instead of calling it.
         */
        private SoftReference<GiftSendManager> mRef;

        private MyHandler(GiftSendManager manager) {
            mRef = new SoftReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GiftSendManager manager = mRef.get();
            if (manager == null) {
                removeCallbacksAndMessages(null);
            } else {
                manager.onMultiSendGift();
            }
        }
    }
}
