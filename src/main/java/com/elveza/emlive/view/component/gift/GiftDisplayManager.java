/*
 * Queues and shows incoming gifts. Ordinary gifts appear as rows in a common area that holds at
 * most two rows, and gifts of type "1002" play a frame animation alongside a row. display() routes
 * each gift. When the rows are full, a gift either updates the row already showing it or waits in
 * a timestamp-ordered queue, and EventBus remove, interrupt and animation-end events from the view
 * drain those queues. A special gift that finds no free row interrupts the top row; its own row
 * and any delayed animation appear when the next remove event arrives, and the interrupted gift is
 * later reshown with its remaining count. Loader callbacks are posted to mHandler, which runs them
 * on the thread that built the manager.
 */
package com.elveza.emlive.view.component.gift;

import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.GiftItemRepository;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.view.drawable.FrameAnimationDrawable;
import com.elveza.emlive.view.component.GiftItemLayout;
import com.elveza.emlive.view.component.frameanimation.FrameAnimationChunkedLoadManager;
import com.elveza.emlive.view.component.frameanimation.FrameAnimationManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * 礼物播放控制器
 * 当播放普通礼物时
 * 1. 礼物区不够展示
 * 1.1 礼物已在展示则更新连击数
 * 1.2 否则放到普通礼物缓存列表里面
 *
 * 当播放酷炫礼物时
 * 1. 如果正在播放动画，把酷炫礼物放到缓存列表里面
 * 2. 礼物区不够展示时，打断置顶的普通礼物
 * 2.1 普通礼物移除后展示酷炫礼物并播放动画
 * 2.2 之后显示被打断的礼物
 */
public final class GiftDisplayManager {
    private static final String TAG = GiftDisplayManager.class.getSimpleName();

    private volatile BaseGiftView mGiftView;

    private Handler mHandler;

    /**
     * These are initial capacities only, because a PriorityQueue grows past them, so the queues
     * are not limited to 1000 or 200 entries.
     */
    private static final int COMMON_GIFT_CACHE_SIZE = 1000;
    private static final int SPECIAL_GIFT_CACHE_SIZE = 200;
    /**
     * Number of rows the common area may hold; onCommon tests the child count for equality with
     * it.
     */
    private static final int MAX_GIFT_SHOW_COUNT = 2;

    /**
     * Spacing in milliseconds between displays of one burst in dispatchFromList: the entry at i=0
     * shows at once, and the one at i=2 shows after 600 ms.
     */
    private static final long LOAD_GIFT_FROM_CACHE_INTERVAL = 300;

    /**
     * Orders queued gifts by the timestamp createCache stamps on them, oldest first, so poll
     * returns the earliest queued gift; for example, 1000 is polled before 1200, and equal stamps
     * compare as 0.
     */
    private Comparator<GiftCache> mComparator = new Comparator<GiftCache>() {
        @Override public int compare(GiftCache o1, GiftCache o2) {
            long time1 = o1.getTimeStamp();
            long time2 = o2.getTimeStamp();
            return time1 > time2 ? 1 : time1 < time2 ? -1 : 0;
        }
    };

    /**
     * Rows currently on screen, keyed by display key; an entry is added when a row is created and
     * dropped on its RemoveEvent, so containsKey means "this gift is showing now".
     */
    private SimpleArrayMap<String, GiftItemLayout> mItemViewCache;
    /**
     * Last count of a continued gift whose row was removed; getStartIndex consumes it once so a
     * reshown row keeps numbering from there.
     */
    private SimpleArrayMap<String, Integer> mContinuedCache;
    private PriorityQueue<GiftCache> mCommonCache;
    private PriorityQueue<GiftCache> mSpecialCache;

    private FrameAnimationChunkedLoadManager mFrameAnimationChunkedLoadManager;

    /**
     * Set by an InterruptEvent and consumed by a later RemoveEvent; if a high-priority pause is
     * also pending, that removal serves the pause and this flag waits for the next one.
     */
    private volatile boolean mHasInterrupt;
    private volatile boolean mIsFrameAnimationShowing;
    /**
     * True between onHighPriority and the RemoveEvent that frees a row for the waiting special
     * gift.
     */
    private volatile boolean mIsPauseOnHighPriority;
    /**
     * False in landscape, where special gifts fall back to plain rows.
     */
    private volatile boolean mCanShowFrameAnimation;

    /**
     * Snapshot of the interrupted row, used by resumeInterrupt to rebuild its counts.
     */
    private GiftDisplayInfo mInterruptDisplayInfo;
    private int mCountOnInterrupt;
    private int mTotalCountOnInterrupt;

    /**
     * Special gift whose row waits for a free slot, and the drawable to play once that row is
     * shown; the drawable is cleared when an animation ends.
     */
    private GiftDisplayInfo mHighPriorityDisplayInfo;
    private FrameAnimationDrawable mDelayedFrameDrawable;

    public GiftDisplayManager(BaseGiftView giftView) {
        mItemViewCache = new SimpleArrayMap<>();
        mContinuedCache = new SimpleArrayMap<>();
        mCommonCache = new PriorityQueue<>(COMMON_GIFT_CACHE_SIZE, mComparator);
        mSpecialCache = new PriorityQueue<>(SPECIAL_GIFT_CACHE_SIZE, mComparator);
        mHasInterrupt = false;
        mIsFrameAnimationShowing = false;
        mIsPauseOnHighPriority = false;
        mCanShowFrameAnimation = true;

        mGiftView = giftView;
        // Registration routes the view's events to the onEvent methods; onDestroy must be called
        // to unregister and drop posted runnables, including the delayed displays from
        // dispatchFromList.
        EventBus.getDefault().register(this);

        mHandler = new Handler();

        mFrameAnimationChunkedLoadManager = new FrameAnimationChunkedLoadManager(mGiftView);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops any running animation and clears the showing flag, so later special gifts go straight
     * to displayInFrameAnimationArea and are drawn there as ordinary rows.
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

    /**
     * Type "1002" goes to the special path; other known gifts are shown only if they support
     * multi-send; an unknown gift id still gets an ordinary row.
     */
    public void display(GiftDisplayInfo info, boolean isSendFromMe) {
        GiftItem giftItem = GiftItemRepository.getGiftItem(info.getGiftId());
        if (giftItem != null) {
            if ("1002".equals(giftItem.getGiftType())) {
                onSpecial(giftItem, info, isSendFromMe);
            } else if (giftItem.isSupportMulti()) {
                onCommon(info, false);
            }
        } else {
            LogUtil.d(TAG, "em_gift can not find gift with id:" + info.getGiftId());
            onCommon(info, false);
        }
    }

    /**
     * Returns all queues, caches and flags to their constructor values, except
     * mCanShowFrameAnimation, which keeps the current orientation setting.
     */
    public void reset() {
        mCommonCache.clear();
        mSpecialCache.clear();
        mContinuedCache.clear();
        mItemViewCache.clear();
        mHighPriorityDisplayInfo = null;
        mInterruptDisplayInfo = null;
        mDelayedFrameDrawable = null;
        mHasInterrupt = false;
        mIsFrameAnimationShowing = false;
        mIsPauseOnHighPriority = false;
        mCountOnInterrupt = 0;
        mTotalCountOnInterrupt = 0;
        mFrameAnimationChunkedLoadManager.reset();
        mGiftView.reset();
    }

    /**
     * Handles a row leaving the common area. It saves a continued count, forgets and detaches the
     * row, then uses the freed slot for exactly one follow-up: a waiting special gift, else an
     * interrupted gift, else queued gifts.
     */
    public void onEvent(GiftItemLayout.RemoveEvent event) {
        GiftItemLayout itemLayout = event.getItemLayout();
        if (itemLayout.getDisplayInfo().isContinue()) {
            // Saved before the row is dropped so getStartIndex can resume from this count if the
            // same key is shown again.
            mContinuedCache.put(itemLayout.getCacheKey(), event.getCurrentCount());
        }

        String cacheKey = itemLayout.getCacheKey();
        if (mItemViewCache.containsKey(cacheKey)) {
            mItemViewCache.remove(cacheKey);
        }
        mGiftView.removeGiftItemLayout(itemLayout);

        if (event.isTop()) {
            mGiftView.releaseTop();
        }

        // The waiting special gift takes priority over resuming the interrupted row, which stays
        // pending in mHasInterrupt until a later removal.
        if (mIsPauseOnHighPriority) {
            mIsPauseOnHighPriority = false;
            if (mHighPriorityDisplayInfo != null) {
                LogUtil.d(TAG, "em_gift show special gift onItemRemove");
                // A row is free now, so displayCommon places the special gift's row before its
                // delayed animation starts.
                displayCommon(mHighPriorityDisplayInfo);
                if (mDelayedFrameDrawable != null) {
                    mGiftView.playSpecialGiftAnimation(mDelayedFrameDrawable);
                }
            }
        } else if (mHasInterrupt) {
            mHasInterrupt = false;
            resumeInterrupt();
        } else {
            if (mCommonCache.size() > 0) {
                loadCommonFromCache();
            }
        }
    }

    /**
     * Only records the interrupted row's counts; resumption happens on the next RemoveEvent that
     * has no special gift waiting.
     */
    public void onEvent(GiftItemLayout.InterruptEvent event) {
        int lastCount = event.getLastCount();
        int totalCount = event.getTotalCount();
        GiftDisplayInfo displayInfo = event.getDisplayInfo();
        LogUtil.d(TAG, "em_gift onItemInterrupt lastCount:" + lastCount + " totalCount:" + totalCount);

        mHasInterrupt = true;
        mInterruptDisplayInfo = displayInfo;
        mCountOnInterrupt = lastCount;
        mTotalCountOnInterrupt = totalCount;
    }

    /**
     * Clearing the flag lets the next onSpecial play directly, and dropping the drawable keeps a
     * later removal from replaying this animation.
     */
    public void onEvent(BaseGiftView.FrameAnimationEndEvent event) {
        mIsFrameAnimationShowing = false;
        LogUtil.d(TAG, "em_gift set mIsFrameAnimationShowing false");
        mDelayedFrameDrawable = null;
        loadSpecialFromCache();
    }

    private void setCanShowFrameAnimation(boolean isCanShow) {
        mCanShowFrameAnimation = isCanShow;
        mFrameAnimationChunkedLoadManager.setCanShowFrame(isCanShow);
    }

    /**
     * Only one animation runs at a time; specials arriving during one queue in mSpecialCache and
     * are drained by the animation-end event.
     */
    private void onSpecial(GiftItem giftItem, GiftDisplayInfo info, boolean isSendFromMe) {
        LogUtil.d(TAG, "em_gift onSpecial mIsFrameAnimationShowing:" + mIsFrameAnimationShowing);
        if (!mIsFrameAnimationShowing) {
            displayInFrameAnimationArea(giftItem, info, isSendFromMe);
        } else {
            LogUtil.d(TAG, "em_gift saveSpecialGiftToCache");
            GiftCache cache = createCache(info, isSendFromMe);
            mSpecialCache.add(cache);
        }
    }

    /**
     * Returns true only when the row is shown now. A full area sends high-priority gifts to
     * onHighPriority and queues or merges the rest.
     */
    private boolean onCommon(GiftDisplayInfo info, boolean isHighPriority) {
        if (mGiftView.getCommonGiftAreaChildCount() == MAX_GIFT_SHOW_COUNT) {
            if (isHighPriority) {
                onHighPriority(info);
            } else {
                onNoSpaceToDisplayCommon(info);
            }
            return false;
        } else {
            displayCommon(info);
            return true;
        }
    }

    /**
     * Called only with two rows present, so indexes 0 and 1 exist. It interrupts the row marked
     * top, or the other row otherwise, and parks the special gift until the following RemoveEvent.
     */
    private void onHighPriority(GiftDisplayInfo info) {
        mIsPauseOnHighPriority = true;
        mHighPriorityDisplayInfo = info;

        GiftItemLayout firstChild = (GiftItemLayout) mGiftView.getCommonGiftAreaChildAt(0);
        if (firstChild.isTop()) {
            firstChild.interrupt();
        } else {
            GiftItemLayout secondChild = (GiftItemLayout) mGiftView.getCommonGiftAreaChildAt(1);
            secondChild.interrupt();
        }
    }

    /**
     * A gift already on screen merges into its row instead of waiting, so repeated clicks never
     * queue behind themselves.
     */
    private void onNoSpaceToDisplayCommon(GiftDisplayInfo info) {
        if (mItemViewCache.containsKey(info.getDisplayKey())) {
            updateDisplayingCommon(info.getDisplayKey(), info.getGiftCount(), info.getClickCount());
        } else {
            GiftCache cache = createCache(info, false);
            mCommonCache.add(cache);
        }
    }

    private void displayCommon(GiftDisplayInfo info) {
        LogUtil.d(TAG, "em_gift displayCommon start");
        if (!mItemViewCache.containsKey(info.getDisplayKey())) {
            displayNewCommon(info);
        } else {
            // 如果界面上已经存在
            LogUtil.d(TAG, "em_gift displayInCommonArea update gift:" + info.getGiftName() + " click count:"
                    + info.getClickCount());
            updateDisplayingCommon(info.getDisplayKey(), info.getGiftCount(), info.getClickCount());
        }
    }

    /**
     * The row's numbering starts from getStartIndex, and the row is cached by display key for
     * later updates and removal.
     */
    private void displayNewCommon(GiftDisplayInfo info) {
        int startIndex = getStartIndex(info);
        LogUtil.d(TAG, "em_gift display a new gift:" + info.getGiftName() + ", start from:" + startIndex);
        GiftItemLayout itemLayout = mGiftView.displayInCommonArea(info, startIndex);
        mItemViewCache.put(info.getDisplayKey(), itemLayout);
    }

    /**
     * A saved count wins and is removed so it is used once. Otherwise the start is clickCount -
     * giftCount + 1, for example 10 - 3 + 1 = 8 so the row counts 8 to 10; a clickCount of 0
     * counts as 1, giving 1 for a single gift.
     */
    private int getStartIndex(GiftDisplayInfo info) {
        int savedCount;
        String giftKey = info.getDisplayKey();
        if (mContinuedCache.containsKey(giftKey)) {
            savedCount = mContinuedCache.get(giftKey);
            LogUtil.d(TAG, "em_gift find saved count:" + savedCount + " name:" + info.getGiftName());
            mContinuedCache.remove(giftKey);
        } else {
            int clickCount = info.getClickCount() == 0 ? 1 : info.getClickCount();
            savedCount = clickCount - info.getGiftCount() + 1;
        }
        return savedCount;
    }

    /**
     * Rebuilds the interrupted gift as the remainder. For example, with total 20 and last shown
     * 12, clickCount becomes 20 and giftCount 8, so when no count was saved the row restarts at 20
     * - 8 + 1 = 13.
     */
    private void resumeInterrupt() {
        LogUtil.d(TAG, "em_gift resumeInterrupt");
        mInterruptDisplayInfo.setClickCount(mTotalCountOnInterrupt);
        mInterruptDisplayInfo.setGiftCount(mTotalCountOnInterrupt - mCountOnInterrupt);
        displayCommon(mInterruptDisplayInfo);
    }

    /**
     * Fills only the free slots, so with one row showing at most one poll is made; a continued
     * burst gathered by bustsId uses one loop step however many entries it holds.
     */
    private void loadCommonFromCache() {
        LogUtil.d(TAG, "gift_cache loadCommonFromCache start");
        int childCount = mGiftView.getCommonGiftAreaChildCount();
        LogUtil.d(TAG, "gift_cache loadCommonFromCache childCount is:" + childCount);
        for (int i = 0; i < MAX_GIFT_SHOW_COUNT - childCount; ++i) {
            GiftCache cache = mCommonCache.poll();
            if (cache == null) {
                break;
            }
            if (cache.isContinue()) {
                int bustsId = cache.getBustsId();
                // Every queued entry sharing this nonzero bustsId is pulled out with it so the
                // burst plays together, spaced by dispatchFromList.
                if (bustsId != 0) {
                    List<GiftCache> dispatchList = new ArrayList<>();
                    dispatchList.add(cache);
                    getAllCacheWithSameBustsId(bustsId, dispatchList);
                    dispatchFromList(dispatchList);
                }
            } else {
                displayCommon(cache);
            }
        }
    }

    /**
     * Entries are posted 300 ms apart, and shouldRun is checked when each runs because the view
     * may have stopped by then; an entry whose key is already showing updates that row instead of
     * adding one.
     */
    private void dispatchFromList(List<GiftCache> list) {
        LogUtil.d(TAG, "em_gift dispatchFromList with " + list.size() + " item");
        for (int i = 0; i < list.size(); ++i) {
            final GiftCache cache = list.get(i);
            mHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (shouldRun()) {
                        displayCommon(cache);
                    }
                }
            }, LOAD_GIFT_FROM_CACHE_INTERVAL * i);
        }
    }

    private void getAllCacheWithSameBustsId(int bustsId, List<GiftCache> dispatchList) {
        Iterator<GiftCache> iterator = mCommonCache.iterator();
        while (iterator.hasNext()) {
            GiftCache next = iterator.next();
            if (next != null && bustsId == next.getBustsId()) {
                dispatchList.add(next);
                // Removing through the iterator takes the entry out of the queue so a later poll
                // cannot display it a second time.
                iterator.remove();
                LogUtil.d(TAG, "gift_cache getAllCacheWithSameBuiustsId add:" + next.toString());
            }
        }

    }

    /**
     * Requires the key to be in mItemViewCache. Counts only move forward: a row at 5 ignores an
     * update carrying 4 or 5, so late or duplicate messages cannot lower it.
     */
    private void updateDisplayingCommon(String giftKey, int giftCount, int clickCount) {
        GiftItemLayout itemLayout = mItemViewCache.get(giftKey);
        if (itemLayout.getClickCount() < clickCount) {
            LogUtil.d(TAG, "em_gift dispatchFromList displayCommon update count:" + clickCount);
            itemLayout.setClickCount(clickCount);
            itemLayout.onContinueSend(giftCount, clickCount);
        }
    }

    private void displayInFrameAnimationArea(GiftItem giftItem, GiftDisplayInfo giftInfo,
                                             boolean isSendFromMe) {
        LogUtil.d(TAG, "em_gift displayInFrameAnimationArea start");
        // In landscape the special gift becomes an ordinary row, and the send button is re-enabled
        // at once since no animation will do it.
        if (!mCanShowFrameAnimation) {
            onCommon(giftInfo, false);
            mGiftView.enableSendButtonBySpecialGift();
        } else {
            // Set before the asynchronous load so specials arriving meanwhile are queued instead
            // of starting a second load.
            mIsFrameAnimationShowing = true;
            FrameAnimationManager.createDrawable(giftItem, new LoadSpecialListener(giftItem, giftInfo, isSendFromMe));
        }
    }

    /**
     * Sizes and shows the animation area, then tries to give the gift a row. If the row must wait
     * for an interrupt, the drawable is kept until the RemoveEvent plays it.
     */
    private void displaySpecial(FrameAnimationDrawable drawable, GiftDisplayInfo giftInfo, int imageWidth,
                                int imageHeight, String location, boolean isSendFromMe) {
        mGiftView.setSpecialGiftScale(imageWidth, imageHeight, location);
        mGiftView.showGiftFrameAnimationArea();
        if (isSendFromMe) {
            mGiftView.enableSendButtonBySpecialGift();
        }
        boolean isDisplayed = onCommon(giftInfo, true);
        if (isDisplayed) {
            mGiftView.playSpecialGiftAnimation(drawable);
        } else {
            mDelayedFrameDrawable = drawable;
        }
    }

    /**
     * Takes the oldest queued special; a GiftCache is passed where a display info is expected.
     */
    private void loadSpecialFromCache() {
        if (mSpecialCache.size() > 0) {
            GiftCache cache = mSpecialCache.poll();
            GiftItem giftItem = GiftItemRepository.getGiftItem(cache.getGiftId());
            displayInFrameAnimationArea(giftItem, cache, cache.isSendFromMe());
        }
    }

    private GiftCache createCache(GiftDisplayInfo info, boolean isSendFromMe) {
        GiftCache cache = new GiftCache();
        cache.setSenderId(info.getSenderId());
        cache.setSenderName(info.getSenderName());
        cache.setAvatarURL(info.getAvatarURL());
        cache.setGiftId(info.getGiftId());
        cache.setGiftIconUrl(info.getGiftIconUrl());
        cache.setGiftName(info.getGiftName());
        cache.setGiftCount(info.getGiftCount());
        cache.setContinue(info.isContinue());
        cache.setClickCount(info.getClickCount());
        cache.setBustsId(info.getBustsId());
        // The queue time, not the send time, decides the order in which queued gifts are polled.
        cache.setTimeStamp(System.currentTimeMillis());
        cache.setSendFromMe(isSendFromMe);
        cache.setIdentify(info.getIdentify());
        cache.setLevel(info.getLevel());
        return cache;
    }

    /**
     * Guards deferred work so nothing touches the view after it asks asynchronous tasks to stop.
     */
    private boolean shouldRun() {
        return mGiftView != null && !mGiftView.shouldStopAsyncTask();
    }


    /**
     * Carries one special gift's data through the asynchronous drawable load and back onto the
     * handler thread.
     */
    private class LoadSpecialListener implements FrameAnimationManager.LoadGiftListener {
        private GiftDisplayInfo mGiftInfo;
        private GiftItem mGiftItem;
        private boolean mIsSendFromMe;

        private LoadSpecialListener(GiftItem giftItem, GiftDisplayInfo giftInfo, boolean isSendFromMe) {
            mGiftItem = giftItem;
            mGiftInfo = giftInfo;
            mIsSendFromMe = isSendFromMe;
        }

        @Override public void onLoadSucceed(final FrameAnimationDrawable drawable, final int imageWidth,
                                            final int imageHeight, long cost, final String location) {
            // Checked on the loader's thread and again inside the posted runnable, since the view
            // may stop between the two.
            if (shouldRun()) {
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        if (shouldRun()) {
                            // Orientation may have changed during the load; in landscape the gift
                            // shows as a plain row and the next queued special is tried.
                            if (!mCanShowFrameAnimation) {
                                mIsFrameAnimationShowing = false;
                                LogUtil.d(TAG, "em_gift set mIsFrameAnimationShowing false");
                                onCommon(mGiftInfo, false);
                                loadSpecialFromCache();
                            } else {
                                mIsFrameAnimationShowing = true;
                                LogUtil.d(TAG,
                                        "em_gift displayInFrameAnimationArea onLoadSucceed, location:" + location);
                                displaySpecial(drawable, mGiftInfo, imageWidth, imageHeight, location, mIsSendFromMe);
                            }
                        }
                    }
                });

            }
        }

        /**
         * A failed load still shows the gift as a high-priority row without animation, then moves
         * on to the next queued special.
         */
        @Override public void onLoadFailed(boolean isOOM) {
            if (shouldRun()) {
                LogUtil.d(TAG, "em_gift displayInFrameAnimationArea onLoadFailed, isOOM:" + isOOM);
                onNonOOM();
            }
        }

        private void onNonOOM() {
            // Cleared immediately rather than in the post, so a special arriving before the
            // runnable runs is displayed instead of queued.
            mIsFrameAnimationShowing = false;
            mHandler.post(new Runnable() {
                @Override public void run() {
                    if (shouldRun()) {
                        if (mIsSendFromMe) {
                            mGiftView.enableSendButtonBySpecialGift();
                        }
                        onCommon(mGiftInfo, true);
                        loadSpecialFromCache();
                    }
                }
            });
        }

        private void onOOM() {
            if (shouldRun()) {
                if (mCanShowFrameAnimation) {
                    mFrameAnimationChunkedLoadManager.display(mGiftItem, mIsSendFromMe, new FrameLoadListener(mGiftInfo, mIsSendFromMe));
                } else {
                    mIsFrameAnimationShowing = false;
                    mHandler.post(new Runnable() {
                        @Override public void run() {
                            onCommon(mGiftInfo, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Callbacks from chunked frame loading: the row appears when loading starts, and the area is
     * hidden when it finishes.
     */
    private class FrameLoadListener implements FrameAnimationChunkedLoadManager.LoadFrameListener {
        private GiftDisplayInfo mGiftInfo;
        private boolean mIsSendFromMe;

        private FrameLoadListener(GiftDisplayInfo giftInfo, boolean isSendFromMe) {
            mGiftInfo = giftInfo;
            mIsSendFromMe = isSendFromMe;
        }

        @Override public void onStart() {
            mHandler.post(new Runnable() {
                @Override public void run() {
                    if (mIsSendFromMe) {
                        mGiftView.enableSendButtonBySpecialGift();
                    }
                    // High priority, so a full area interrupts the top row to make room for this
                    // gift.
                    onCommon(mGiftInfo, true);
                }
            });
        }

        @Override public void onFinished(GiftItem giftItem, boolean isSpecialExist) {
            // Clearing the flag lets the next onSpecial start its animation directly.
            mIsFrameAnimationShowing = false;
            mHandler.post(new Runnable() {
                @Override public void run() {
                    mGiftView.hideGiftFrameAnimationArea();
                }
            });
        }
    }
}
