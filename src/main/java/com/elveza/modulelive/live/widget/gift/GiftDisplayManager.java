/*
 * Decides where each incoming gift is shown: either in a two-row common area with running counts
 * per gift, or in a frame-animation area that plays one WebP animation at a time for special
 * gifts. Gifts that cannot show yet wait in two time-ordered queues. GiftItemLayout sends row
 * removals and interruptions as EventBus events, and these drain the common queue, while
 * onFrameAnimationEnd drains the special queue. A special gift also claims a common row at high
 * priority; when both rows are busy it interrupts one and postpones its animation until that row
 * leaves. Animation loads are asynchronous, so their results are posted to a Handler and rechecked
 * with shouldRun before the view is touched.
 */
package com.elveza.modulelive.live.widget.gift;

import android.os.Handler;
import android.support.annotation.UiThread;
import android.support.v4.util.SimpleArrayMap;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.modulebase.widget.gift.GiftDisplayInfo;
import com.elveza.modulelive.live.widget.GiftItemLayout;
import com.elveza.modulelive.live.widget.frameanimation.FrameAnimationListener;
import com.elveza.modulelive.live.widget.frameanimation.WebPAnimationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class GiftDisplayManager implements FrameAnimationListener {

    private static final String TAG = GiftDisplayManager.class.getSimpleName();

    /**
     * Initial capacities only; PriorityQueue grows past them, so these do not cap how many gifts
     * can wait.
     */
    private static final int COMMON_GIFT_CACHE_SIZE = 1000;
    private static final int SPECIAL_GIFT_CACHE_SIZE = 200;

    /**
     * Milliseconds between gifts of one busts group when dispatchFromList replays them.
     */
    private static final long LOAD_GIFT_FROM_CACHE_INTERVAL = 300;
    /**
     * Number of rows in the common area; onCommon treats the area as full when its child count
     * equals this.
     */
    private static final int MAX_GIFT_SHOW_COUNT = 2;

    private volatile BaseGiftView mGiftView;
    private Handler mHandler;

    /**
     * Row that interrupted a shown row and is waiting for that row's RemoveEvent to take its
     * place.
     */
    private GiftDisplayInfo mHighPriorityDisplayInfo;
    /**
     * Row cut short before reaching its total count; a later RemoveEvent shows it again.
     */
    private GiftDisplayInfo mInterruptDisplayInfo;
    /**
     * Animation postponed by displaySpecial until its high-priority row is on screen; it is
     * cleared when a frame animation ends.
     */
    private File mDelayedFrameFile;
    private long mDelayedFrameDuration;

    /**
     * Orders by ascending time stamp so poll returns the oldest gift; comparing instead of
     * subtracting keeps a large long difference from overflowing an int.
     */
    private Comparator<GiftCache> mComparator = new Comparator<GiftCache>() {
        @Override
        public int compare(GiftCache o1, GiftCache o2) {
            long timeStamp01 = o1.getTimeStamp();
            long timeStamp02 = o2.getTimeStamp();
            return timeStamp01 > timeStamp02 ? 1 : (timeStamp01 < timeStamp02) ? -1 : 0;
        }
    };
    /**
     * Maps a display key to the row showing it; a present key is what lets a continuing gift
     * update that row instead of adding a new one.
     */
    private SimpleArrayMap<String, GiftItemLayout> mItemViewCache = new SimpleArrayMap<>();
    /**
     * Last count a continuing row reached when it was removed; getStartIndex consumes it to resume
     * counting.
     */
    private SimpleArrayMap<String, Integer> mContinuedCache = new SimpleArrayMap<>();
    private PriorityQueue<GiftCache> mCommonCache = new PriorityQueue<>(COMMON_GIFT_CACHE_SIZE, mComparator);
    private PriorityQueue<GiftCache> mSpecialCache = new PriorityQueue<>(SPECIAL_GIFT_CACHE_SIZE, mComparator);
    /**
     * These flags are written both inside Handler runnables and directly inside load callbacks.
     */
    private volatile boolean mHasInterrupt = false;
    /**
     * True while the frame area is busy, from the start of a load until onFrameAnimationEnd or a
     * failed or dropped load; special gifts arriving meanwhile are queued.
     */
    private volatile boolean mIsFrameAnimationShowing = false;
    private volatile boolean mIsPauseOnHighPriority = false;
    private volatile boolean mCanShowFrameAnimation = true;

    // 是否开启礼物业务
    private boolean mShowGift = true;

    /**
     * The Handler binds to the Looper of the constructing thread, so the manager must be created
     * on a Looper thread, and every posted display step then runs there.
     */
    public GiftDisplayManager(BaseGiftView giftView) {
        mGiftView = giftView;
        mGiftView.setFrameAnimationListener(this);
        EventBus.getDefault().register(this);
        mHandler = new Handler();
    }

    /**
     * Also drops pending dispatchFromList replays and load results that were posted but have not
     * run yet.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears the busy flag directly instead of waiting for onFrameAnimationEnd, so later special
     * gifts are handled at once and fall back to common rows while frame animations are off.
     */
    public void setInLandMode() {
        setCanShowFrameAnimation(false);
        mIsFrameAnimationShowing = false;
        mGiftView.stopFrameAnimation();
        mGiftView.hideGiftFrameAnimationArea();
    }

    public void setInPortMode() {
        setCanShowFrameAnimation(true);
        mGiftView.showGiftFrameAnimationArea();
    }

    public void setShowGift(boolean showGift) {
        this.mShowGift = showGift;
    }

    /**
     * Gifts of type "1002" take the special path; other known gifts are shown only if they support
     * multi, and any other known gift is not shown.
     */
    public void display(GiftDisplayInfo holder, boolean isSendFromMe) {
        GiftItem giftItem = GiftDataCache.findGiftById(holder.getGiftId());
        if (giftItem != null) {
            if ("1002".equals(giftItem.getGiftType())) {
                onSpecial(giftItem, holder, isSendFromMe);
            } else if (giftItem.isSupportMulti()) {
                onCommon(holder, false);
            }
        } else {
            LogUtil.d(TAG, "em_gift can not find gift with id:" + holder.getGiftId());
            // 容错处理，请求不到礼物数据就放到一般区域
            onCommon(holder, false);
        }
    }

    /**
     * Leaves mShowGift and mCanShowFrameAnimation as they are and does not cancel runnables
     * already posted to the Handler.
     */
    public void reset() {
        mCommonCache.clear();
        mSpecialCache.clear();
        mContinuedCache.clear();
        mItemViewCache.clear();
        mHighPriorityDisplayInfo = null;
        mInterruptDisplayInfo = null;
        mDelayedFrameFile = null;
        mDelayedFrameDuration = 0;
        mHasInterrupt = false;
        mIsFrameAnimationShowing = false;
        mIsPauseOnHighPriority = false;

        if (mGiftView != null) {
            mGiftView.reset();
            mGiftView.stopFrameAnimation();
        }
    }

    /**
     * POSTING mode runs this on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRemoveEvent(GiftItemLayout.RemoveEvent event) {
        GiftItemLayout itemLayout = event.getItemLayout();
        String displayKey = itemLayout.getCacheKey();
        // Saving the count reached lets getStartIndex resume this gift when its key shows again; a
        // row removed at 3 makes the next row start at 4.
        if (itemLayout.getDisplayInfo().isContinue()) {
            mContinuedCache.put(displayKey, event.getCurrentCount());
        }
        if (mItemViewCache.containsKey(displayKey)) {
            mItemViewCache.remove(displayKey);
        }
        mGiftView.removeGiftItemLayout(itemLayout);

        if (event.isTop()) {
            mGiftView.releaseTop();
        }

        // Only one follow-up runs per removal, in this order: a waiting high-priority row, then an
        // interrupted row, then the common queue.
        if (mIsPauseOnHighPriority) {
            mIsPauseOnHighPriority = false;
            // The frame file is set only when displaySpecial could not show its row at once.
            if (mHighPriorityDisplayInfo != null) {
                LogUtil.d(TAG, "em_gift show special gift onItemRemove");
                displayCommon(mHighPriorityDisplayInfo);
                if (mDelayedFrameFile != null) {
                    mGiftView.playSpecialGiftAnimation(mDelayedFrameFile, mDelayedFrameDuration);
                }
            }

        } else if (mHasInterrupt) {
            // displayCommon resumes the interrupted gift from its saved count through
            // getStartIndex.
            mHasInterrupt = false;
            displayCommon(mInterruptDisplayInfo);

        } else if (mCommonCache.size() > 0) {
            loadCommonFromCache();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onInterruptEvent(GiftItemLayout.InterruptEvent event) {
        int lastCount = event.getLastCount();
        int totalCount = event.getTotalCount();
        GiftDisplayInfo holder = event.getDisplayInfo();
        LogUtil.d(TAG, "em_gift onItemInterrupt lastCount:" + lastCount + " totalCount:" + totalCount);
        // Only a row stopped before finishing is kept: lastCount 3 of totalCount 10 is remembered,
        // 10 of 10 is not. A later interrupt overwrites an earlier one.
        if (lastCount < totalCount) {
            mHasInterrupt = true;
            mInterruptDisplayInfo = holder;
        }
    }

    @Override
    @UiThread
    public void onFrameAnimationEnd(boolean isSuccess) {
        LogUtil.d(TAG, "em_gift FrameAnimation End");
        mIsFrameAnimationShowing = false;
        mDelayedFrameFile = null;
        mDelayedFrameDuration = 0;
        loadSpecialFromCache();
    }

    public void showGiftFullPreview(final GiftItem gift) {
        if (!gift.isFullPreview()) {
            setFullPreviewFinish();
        } else {
            // Marking the frame area busy makes special gifts that arrive during the preview wait
            // in mSpecialCache.
            mIsFrameAnimationShowing = true;
            WebPAnimationManager.load(gift, new WebPAnimationManager.LoadAnimationListener() {
                @Override
                public void onLoadSucceed(final File webPFile, final int width, final int height, final long duration, final String location) {
                    // Checked here and again inside the posted Runnable, since the view may stop
                    // between the end of the load and the Handler running it.
                    if (!shouldRun()) {
                        setFullPreviewFinish();
                        return;
                    }
                    LogUtil.d(TAG, "em_gift gift full preivew succ");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (shouldRun()) {
                                displayGiftFullPreview(webPFile, width, height, duration, location);
                            } else {
                                setFullPreviewFinish();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed() {
                    // Finish is signalled even when shouldRun is false; the busy flag is cleared
                    // only when shouldRun is true.
                    setFullPreviewFinish();
                    if (shouldRun()) {
                        mIsFrameAnimationShowing = false;
                        LogUtil.d(TAG, "em_gift gift failed");
                    }
                }
            });
        }
    }

    /**
     * Posting moves the view call onto the Handler's thread, whatever thread the load callback
     * used.
     */
    private void setFullPreviewFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mGiftView.setFullPreviewFinish();
            }
        });
    }

    public void setCanShowFrameAnimation(boolean can) {
        mCanShowFrameAnimation = can;
    }

    private void onSpecial(GiftItem gift, GiftDisplayInfo holder, boolean isSendFromMe) {
        LogUtil.d(TAG, "em_gift onSpecial mIsFrameAnimationShowing:" + mIsFrameAnimationShowing);
        // Only one special animation loads or plays at a time; later ones queue by arrival time.
        if (!mIsFrameAnimationShowing) {
            displayInFrameAnimationArea(gift, holder, isSendFromMe);

        } else {
            LogUtil.d(TAG, "em_gift saveSpecialGiftToCache");
            mSpecialCache.add(createCache(holder, isSendFromMe));
        }
    }

    /**
     * Returns true only when a new row was added at once. With both rows shown, a high-priority
     * gift interrupts a row, and any other gift either updates its matching continuing row or
     * joins mCommonCache; both of these cases return false.
     */
    private boolean onCommon(GiftDisplayInfo holder, boolean isHighPriority) {
        boolean isDisplay = false;
        // 最多显示2条，当高清送礼区域满了，进行处理
        if (mGiftView.getCommonGiftAreaChildCount() == MAX_GIFT_SHOW_COUNT) {
            if (isHighPriority) {
                onHighPriority(holder);
            } else {
                displayCommon(holder, false);
            }

        } else {
            displayCommon(holder);
            isDisplay = true;
        }
        return isDisplay;
    }

    // 打断top项
    private void onHighPriority(GiftDisplayInfo displayInfo) {
        // Precondition: both rows are shown, so index 1 exists. The interrupted row's RemoveEvent
        // later shows displayInfo.
        mIsPauseOnHighPriority = true;
        mHighPriorityDisplayInfo = displayInfo;
        GiftItemLayout topItemLayout = (GiftItemLayout) mGiftView.getCommonGiftAreaChildAt(0);
        // Interrupts the row flagged as top, or the other row when the first child is not top.
        if (topItemLayout.isTop()) {
            topItemLayout.interrupt();
        } else {
            GiftItemLayout bottomItemLayout = (GiftItemLayout) mGiftView.getCommonGiftAreaChildAt(1);
            bottomItemLayout.interrupt();
        }
    }

    private void displayCommon(GiftDisplayInfo holder) {
        displayCommon(holder, true);
    }

    private void displayCommon(GiftDisplayInfo holder, boolean canDisplay) {
        String displayKey = holder.getDisplayKey();

        // A new row is needed when no row shows this key or when the gift does not continue;
        // otherwise the shown row's count is raised, even when the area is full.
        if (!mItemViewCache.containsKey(displayKey) || !holder.isContinue()) {
            if (canDisplay) {
                displayNewCommon(holder);
            } else {
                mCommonCache.add(createCache(holder, false));
            }

        } else {
            LogUtil.d(TAG, "em_gift displayInCommonArea update gift:" + holder.getGiftName() + " click count:" + holder.getClickCount());
            updateDisplayingCommon(displayKey, holder.getGiftCount(), holder.getClickCount());
        }
    }

    private void displayNewCommon(GiftDisplayInfo holder) {
        int startIndex = getStartIndex(holder);
        LogUtil.d(TAG, "em_gift display a new gift:" + holder.getGiftName() + ", start from:" + startIndex);
        GiftItemLayout giftItemLayout = mGiftView.displayInCommonArea(holder, startIndex);
        mItemViewCache.put(holder.getDisplayKey(), giftItemLayout);
    }

    private int getStartIndex(GiftDisplayInfo holder) {
        // Rows start counting at 1 unless a removed row of the same continuing gift saved its
        // count; a saved 5 gives 6, and the saved value is then removed.
        int startIndex = 1;
        String displayKey = holder.getDisplayKey();
        if (mContinuedCache.containsKey(displayKey) && holder.isContinue()) {
            startIndex = mContinuedCache.get(displayKey);
            LogUtil.d(TAG, "em_gift find saved count:" + startIndex + " name:" + holder.getGiftName());
            startIndex++;
            mContinuedCache.remove(displayKey);
        }

        return startIndex;
    }

    private void loadCommonFromCache() {
        LogUtil.d(TAG, "gift_cache loadCommonFromCache start");

        int childCount = mGiftView.getCommonGiftAreaChildCount();
        LogUtil.d(TAG, "gift_cache loadCommonFromCache childCount is:" + childCount);
        // Fills only free rows: with 1 row shown the loop polls once, and with 2 rows shown it
        // polls none.
        for (int i = 0; i < (MAX_GIFT_SHOW_COUNT - childCount); i++) {
            GiftCache holder = mCommonCache.poll();
            if (holder == null) {
                break;
            }

            if (holder.isContinue()) {
                final int bustsId = holder.getBustsId();
                // A busts id of 0 means no group, so that gift shows alone.
                if (bustsId != 0) {
                    List<GiftCache> list = new ArrayList<>();
                    list.add(holder);
                    // 获取与当前Cache相同BustsId的所有Cache
                    getAllCacheWithSameBustsId(bustsId, list);
                    // 顺序播放相同Busts的礼物动画
                    dispatchFromList(list);
                } else {
                    displayCommon(holder);
                }
            } else {
                displayCommon(holder);
            }
        }
    }

    // 间隔顺序播放相同Busts的礼物动画
    private void dispatchFromList(List<GiftCache> list) {
        LogUtil.d(TAG, "em_gift dispatchFromList with " + list.size() + " item");
        for (int i = 0; i < list.size(); i++) {
            final GiftCache cache = list.get(i);
            // 播放礼物动画
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shouldRun()) {
                        displayCommon(cache);
                    }
                }
            }, i * LOAD_GIFT_FROM_CACHE_INTERVAL);
        }
    }

    // 获取与相同Busts的Cache放入list
    private void getAllCacheWithSameBustsId(int bustsId, List<GiftCache> list) {
        // PriorityQueue iteration follows no set order, so matches after the first are listed in
        // heap order rather than by time stamp; iterator.remove takes each match out of the queue.
        Iterator<GiftCache> iterator = mCommonCache.iterator();
        while (iterator.hasNext()) {
            GiftCache cache = iterator.next();
            if (cache != null) {
                if (bustsId == cache.getBustsId()) {
                    list.add(cache);
                    iterator.remove();
                    LogUtil.d(TAG, "gift_cache getAllCacheWithSameBuiustsId add:" + cache.toString());
                }
            }
        }
    }

    private void updateDisplayingCommon(String displayKey, int before, int after) {
        GiftItemLayout itemLayout = mItemViewCache.get(displayKey);
        // Counts only move up: a row at 5 ignores a late update of 4, while 7 sets the count and
        // animates from the gift count to 7. The key must be in mItemViewCache, which
        // displayCommon checks.
        if (itemLayout.getClickCount() < after) {
            LogUtil.d(TAG, "em_gift dispatchFromList displayCommon update count:" + after);
            itemLayout.setClickCount(after);
            itemLayout.onContinueSend(before, after);
        }
    }

    private void displayInFrameAnimationArea(GiftItem gift, final GiftDisplayInfo displayInfo, boolean isSendFromMe) {
        // When frame animations are off, the gift shows as a plain row and the send button is
        // re-enabled here without checking isSendFromMe.
        if (!mCanShowFrameAnimation) {
            onCommon(displayInfo, false);
            mGiftView.enableSendButtonBySpecialGift();
            return;
        }

        // Set before the asynchronous load so that special gifts arriving meanwhile are queued.
        mIsFrameAnimationShowing = true;
        LoadWebPListener listener = new LoadWebPListener(displayInfo, isSendFromMe);
        WebPAnimationManager.load(gift, listener);
    }

    private void displaySpecial(File webPFile, GiftDisplayInfo displayInfo, final int gifWidth,
                                final int gifHeight, String location, long duration, boolean isSendFromMe) {
        LogUtil.d(TAG, "em_gift displaySpecial start");
        mGiftView.setSpecialGiftScale(gifWidth, gifHeight, location);
        if (isSendFromMe) {
            mGiftView.enableSendButtonBySpecialGift();
        }
        // The row is shown at high priority; if it had to interrupt another row, the animation is
        // stored and onRemoveEvent plays it once the row appears.
        if (onCommon(displayInfo, true)) {
            mGiftView.playSpecialGiftAnimation(webPFile, duration);
        } else {
            mDelayedFrameFile = webPFile;
            mDelayedFrameDuration = duration;
        }
    }

    private void displayGiftFullPreview(File webPFile, final int gifWidth, final int gifHeight, final long duration, String location) {
        LogUtil.d(TAG, "em_gift gift fullPreview");
        mGiftView.setSpecialGiftScale(gifWidth, gifHeight, location);
        mGiftView.playFullPreview(webPFile, duration);
    }

    private void loadSpecialFromCache() {
        // Takes the oldest waiting special gift; an entry whose id is no longer found is
        // discarded.
        if (mSpecialCache.size() > 0) {
            GiftCache cache = mSpecialCache.poll();
            GiftItem gift = GiftDataCache.findGiftById(cache.getGiftId());
            if (gift != null) {
                displayInFrameAnimationArea(gift, cache, cache.isSendFromMe());
            }
        }
    }

    private GiftCache createCache(GiftDisplayInfo holder, boolean isSendFromMe) {
        GiftCache cache = new GiftCache();
        cache.setSenderId(holder.getSenderId());
        cache.setSenderName(holder.getSenderName());
        cache.setAvatarURL(holder.getAvatarURL());
        cache.setGiftId(holder.getGiftId());
        cache.setGiftIconUrl(holder.getGiftIconUrl());
        cache.setGiftName(holder.getGiftName());
        cache.setGiftCount(holder.getGiftCount());
        cache.setContinue(holder.isContinue());
        cache.setClickCount(holder.getClickCount());
        cache.setBustsId(holder.getBustsId());
        // Stamped at queue time so the comparator serves gifts in arrival order; equal stamps have
        // no defined order.
        cache.setTimeStamp(System.currentTimeMillis());
        cache.setSendFromMe(isSendFromMe);
        cache.setIdentify(holder.getIdentify());
        cache.setLevel(holder.getLevel());
        cache.setUnknown(holder.isUnknown());
        return cache;
    }

    private boolean shouldRun() {
        // False when gifts are switched off, the view is missing, or the view asks async work to
        // stop.
        return mShowGift && mGiftView != null && !mGiftView.shouldStopAsyncTask();
    }

    private class LoadWebPListener implements WebPAnimationManager.LoadAnimationListener {
        private GiftDisplayInfo mGiftInfo;
        private boolean mIsSendFromMe;

        private LoadWebPListener(GiftDisplayInfo giftInfo, boolean isSendFromMe) {
            mGiftInfo = giftInfo;
            mIsSendFromMe = isSendFromMe;
        }

        @Override
        public void onLoadSucceed(final File webPFile, final int width, final int height, final long duration, final String location) {
            // Clears the busy flag when the result is dropped, which frees the frame area for
            // later special gifts.
            if (!shouldRun()) {
                mIsFrameAnimationShowing = false;
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (shouldRun()) {
                        // 当不在竖屏状态时，前面已经把CanShowFrameAnimation置为false，在此直接作降级处理
                        // 强制设置为false，保证状态的准确性
                        if (!mCanShowFrameAnimation) {
                            mIsFrameAnimationShowing = false;
                            LogUtil.d(TAG, "em_gift set mIsFrameAnimationShowing false");
                            onCommon(mGiftInfo, false);
                            if (mIsSendFromMe) {
                                mGiftView.enableSendButtonBySpecialGift();
                            }
                        } else {
                            LogUtil.d(TAG, "em_gift displayInFrameAnimationArea onLoadSucceed, location:" + location);
                            displaySpecial(webPFile, mGiftInfo, width, height, location, duration, mIsSendFromMe);
                        }
                    } else {
                        mIsFrameAnimationShowing = false;
                    }
                }
            });
        }

        @Override
        public void onLoadFailed() {
            if (!shouldRun()) {
                mIsFrameAnimationShowing = false;
                return;
            }
            // Cleared before posting, so a special gift arriving before the fallback runs can
            // start its own load.
            mIsFrameAnimationShowing = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (shouldRun()) {
                        if (mIsSendFromMe) {
                            mGiftView.enableSendButtonBySpecialGift();
                        }
                        // The failed special gift still gets a high-priority row, which may
                        // interrupt a shown row.
                        onCommon(mGiftInfo, true);
                    }
                }
            });
        }
    }
}
