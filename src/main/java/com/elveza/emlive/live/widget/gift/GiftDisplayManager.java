/*
 * Schedules gift display for a live room view: gifts whose type is "1002" play a frame animation
 * and also take a common-area slot, while other gifts use a common area that is filled up to two
 * item layouts. display() routes each gift, and gifts that cannot be shown yet wait in two
 * timestamp-ordered priority queues. EventBus events from item layouts (removal, interruption) and
 * frame-animation callbacks drain those queues. Volatile flags and the pending-info fields carry
 * state between these paths. reset() clears that state, and onDestroy() must run to unregister
 * from EventBus and drop posted runnables.
 */
package com.elveza.emlive.live.widget.gift;

import android.os.Handler;
import android.support.annotation.UiThread;
import android.support.v4.util.SimpleArrayMap;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.emlive.common.drawable.FrameAnimationDrawable;
import com.elveza.emlive.live.widget.GiftItemLayout;
import com.elveza.emlive.live.widget.frameanimation.FrameAnimationChunkedLoadManager;
import com.elveza.emlive.live.widget.frameanimation.FrameAnimationListener;
import com.elveza.emlive.live.widget.frameanimation.FrameAnimationManager;
import com.elveza.emlive.sdk.gift.GiftRepository;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

public final class GiftDisplayManager implements FrameAnimationListener {
    private static final String TAG = GiftDisplayManager.class.getSimpleName();
    /**
     * Slot cap for the common area. onCommon treats a child count equal to it as full, and
     * loadCommonFromCache fills only the gap, e.g. one child means one load.
     */
    private static final int MAX_GIFT_SHOW_COUNT = 2;
    private static final int COMMON_GIFT_CACHE_SIZE = 1000;
    private static final int SPECIAL_GIFT_CACHE_SIZE = 200;
    private static final String SP_KEY_IS_OOM_DEVICE = "isOOMDevice";
    /**
     * Delay step in milliseconds between cached items that share a busts id. Item i is posted
     * after i * 300 ms, so the third item of a batch appears at 600 ms.
     */
    private static final long LOAD_GIFT_FROM_CACHE_INTERVAL = 300;
    private volatile BaseGiftView mGiftView;
    /**
     * Common-area info of a special gift that found both slots busy. onHighPriority sets it, and
     * the next RemoveEvent displays it before anything else.
     */
    private GiftDisplayInfo mHighPriorityDisplayInfo;
    /**
     * Drawable of a special gift kept back until its common item gets a slot. onFrameAnimationEnd
     * clears it.
     */
    private FrameAnimationDrawable mDelayedFrameDrawable;
    /**
     * Info of an item that was interrupted before its full count was shown. The next removal
     * resumes it when no special gift is waiting.
     */
    private GiftDisplayInfo mInterruptDisplayInfo;
    private FrameAnimationChunkedLoadManager mFrameAnimationChunkedLoadManager;
    private Handler mHandler;
    /**
     * Orders by timestamp, oldest first, so poll() returns the earliest cached gift. It compares
     * explicitly instead of subtracting, which would risk overflow when a long difference is cast
     * to int.
     */
    private Comparator<GiftCache> mComparator = new Comparator<GiftCache>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(GiftCache o1, GiftCache o2) {
            long e1TS = o1.getTimeStamp();
            long e2TS = o2.getTimeStamp();
            return e1TS > e2TS ? 1 : e1TS < e2TS ? -1 : 0;
        }
    };

    /**
     * Display key mapped to the layout currently visible for it. displayCommon uses it to update a
     * continuing combo in place instead of adding a second item.
     */
    private SimpleArrayMap<String, GiftItemLayout> mItemViewCache = new SimpleArrayMap<>();
    /**
     * Display key mapped to the last count shown when a continuing item was removed. getStartIndex
     * consumes it so a re-shown combo resumes counting.
     */
    private SimpleArrayMap<String, Integer> mContinuedCache = new SimpleArrayMap<>();
    /**
     * The size constant is only the initial capacity, and the queue grows past it.
     */
    private PriorityQueue<GiftCache> mCommonCache = new PriorityQueue<>(COMMON_GIFT_CACHE_SIZE, mComparator);
    private PriorityQueue<GiftCache> mSpecialCache = new PriorityQueue<>(SPECIAL_GIFT_CACHE_SIZE, mComparator);
    private volatile boolean mHasInterrupt = false;
    private volatile boolean mIsFrameAnimationShowing = false;
    private volatile boolean mIsPauseOnHighPriority = false;
    private volatile boolean mCanShowFrameAnimation = true;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Registers with EventBus so the onEvent methods receive item-layout events. The Handler binds
     * to the constructing thread's Looper, and every posted runnable later runs there.
     */
    public GiftDisplayManager(BaseGiftView mGiftView) {
        this.mGiftView = mGiftView;
        this.mGiftView.setFrameAnimationListener(this);
        EventBus.getDefault().register(this);
        mHandler = new Handler();
        mFrameAnimationChunkedLoadManager = new FrameAnimationChunkedLoadManager(this.mGiftView);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Removes every pending runnable, including delayed batch dispatches.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * In landscape, frame animations are disabled and any running one is stopped. Loads that
     * finish later see mCanShowFrameAnimation false and fall back to the common area.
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
     * A gift id missing from the repository is still shown as a common gift. A known gift that is
     * neither special nor multi-capable is ignored.
     */
    public void display(GiftDisplayInfo giftDisplayInfo, boolean isJustSent) {
        GiftItem giftItem = GiftRepository.getGiftById(giftDisplayInfo.getGiftId());
        if (giftItem != null) {
            if ("1002".equals(giftItem.getGiftType())) {
                onSpecial(giftItem, giftDisplayInfo, isJustSent);
            } else if (giftItem.isSupportMulti()) {
                onCommon(giftDisplayInfo, false);
            }
        } else {
            LogUtil.d(TAG, "em_gift can not find gift with id:" + giftDisplayInfo.getGiftId());
            onCommon(giftDisplayInfo, false);
        }

    }

    /**
     * Clears queues, caches and flags together so a stale pending special or interrupt cannot be
     * replayed into a new session.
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
        mFrameAnimationChunkedLoadManager.reset();
        if (mGiftView != null) {
            mGiftView.reset();
        }
    }

    /**
     * Runs when a common item finishes. It saves its count, frees its slot, and then refills the
     * slot in priority order.
     */
    public void onEvent(GiftItemLayout.RemoveEvent e) {
        GiftItemLayout itemLayout = e.getItemLayout();

        String cacheKey = itemLayout.getCacheKey();

        // Only continuing items save a count, so a plain gift shown again starts from 1.
        if (itemLayout.getDisplayInfo().isContinue()) {
            mContinuedCache.put(cacheKey, e.getCurrentCount());
        }

        if (mItemViewCache.containsKey(cacheKey)) {
            mItemViewCache.remove(cacheKey);
        }

        mGiftView.removeGiftItemLayout(itemLayout);

        // The top marker must be released before a new item is added, because onHighPriority uses
        // it to pick which item to interrupt.
        if (e.isTop()) {
            mGiftView.releaseTop();
        }

        // A freed slot goes first to a special gift whose common item was waiting (its drawable, if
        // any, is held in mDelayedFrameDrawable), then to an interrupted item, and only then to queued
        // common gifts.
        if (mIsPauseOnHighPriority) {
            mIsPauseOnHighPriority = false;
            if (mHighPriorityDisplayInfo != null) {
                LogUtil.d(TAG, "em_gift show special gift onItemRemove");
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
     * Records an interruption only when counts remain unshown. For example, lastCount 3 of
     * totalCount 5 is resumed later, but 5 of 5 is dropped.
     */
    public void onEvent(GiftItemLayout.InterruptEvent e) {
        int lastCount = e.getLastCount();
        int totalCount = e.getTotalCount();
        GiftDisplayInfo lastDisplayInfo = e.getDisplayInfo();
        LogUtil.d(TAG, "em_gift onItemInterrupt lastCount:" + lastCount + " totalCount:" + totalCount);
        if (lastCount < totalCount) {
            mHasInterrupt = true;
            mInterruptDisplayInfo = lastDisplayInfo;
        }
    }

    /**
     * Clears the showing flag before pulling the next special gift, because
     * displayInFrameAnimationArea sets it again for the new one.
     */
    @UiThread
    @Override
    public void onFrameAnimationEnd() {
        LogUtil.d(TAG, "em_gift FrameAnimation End");
        mIsFrameAnimationShowing = false;
        mDelayedFrameDrawable = null;
        loadSpecialFromCache();
    }

    private void setCanShowFrameAnimation(boolean can) {
        mCanShowFrameAnimation = can;
        mFrameAnimationChunkedLoadManager.setCanShowFrame(can);
    }

    /**
     * While an animation is playing, the special gift is queued with its sender flag so its send
     * button is handled when it plays.
     */
    private void onSpecial(GiftItem item, GiftDisplayInfo giftDisplayInfo, boolean isJustSent) {
        LogUtil.d(TAG, "em_gift onSpecial mIsFrameAnimationShowing:" + mIsFrameAnimationShowing);
        if (!mIsFrameAnimationShowing) {
            displayInFrameAnimationArea(item, giftDisplayInfo, isJustSent);
        } else {
            LogUtil.d(TAG, "em_gift saveSpecialGiftToCache");
            mSpecialCache.add(createCache(giftDisplayInfo, isJustSent));
        }
    }

    /**
     * @return true when generate a new item
     */
    private boolean onCommon(GiftDisplayInfo giftDisplayInfo, boolean isSpecialGiftPlayOver) {
        boolean generateNewItem = false;
        // When the area is full, a special gift preempts through onHighPriority, while a normal
        // gift either updates a matching continuing item or is queued. A new item is created only
        // when a slot is free.
        if (mGiftView.getCommonGiftAreaChildCount() == MAX_GIFT_SHOW_COUNT) {
            if (isSpecialGiftPlayOver) {
                onHighPriority(giftDisplayInfo);
            } else {
                displayCommon(giftDisplayInfo, false);
            }
        } else {
            displayCommon(giftDisplayInfo);
            generateNewItem = true;
        }
        return generateNewItem;
    }

    /**
     * Sets the pause flag so the next RemoveEvent serves this info first. It interrupts whichever
     * of the first two children is marked top, and that item's removal then frees the slot.
     */
    private void onHighPriority(GiftDisplayInfo giftDisplayInfo) {
        mIsPauseOnHighPriority = true;
        mHighPriorityDisplayInfo = giftDisplayInfo;
        GiftItemLayout bottomItem = (GiftItemLayout) mGiftView.getCommonGiftAreaChildAt(0);
        if (bottomItem.isTop()) {
            bottomItem.interrupt();
        } else {
            ((GiftItemLayout) mGiftView.getCommonGiftAreaChildAt(1)).interrupt();
        }
    }

    private void displayCommon(GiftDisplayInfo giftDisplayInfo) {
        displayCommon(giftDisplayInfo, true);
    }

    /**
     * A continuing gift whose key is on screen updates that item even when the area is full.
     * Otherwise generateNewItem decides between showing now and queuing.
     */
    private void displayCommon(GiftDisplayInfo giftDisplayInfo, boolean generateNewItem) {
        if (mItemViewCache.containsKey(giftDisplayInfo.getDisplayKey()) && giftDisplayInfo.isContinue()) {
            LogUtil.d(TAG, "em_gift displayInCommonArea update gift:" + giftDisplayInfo.getGiftName()
                    + " click count:" + giftDisplayInfo.getClickCount());
            updateDisplayingCommon(giftDisplayInfo.getDisplayKey(),
                    giftDisplayInfo.getGiftCount(),
                    giftDisplayInfo.getClickCount());
        } else {
            if (generateNewItem) {
                displayNewCommon(giftDisplayInfo);
            } else {
                mCommonCache.add(createCache(giftDisplayInfo, false));
            }
        }
    }

    /**
     * display a new gift item to common gift area
     */
    private void displayNewCommon(GiftDisplayInfo giftDisplayInfo) {
        // The layout is cached under the display key so later clicks of the same combo update it.
        int startIndex = getStartIndex(giftDisplayInfo);
        LogUtil.d(TAG, "em_gift display a new gift:" + giftDisplayInfo.getGiftName() + ", start from:" + startIndex);
        GiftItemLayout itemLayout = mGiftView.displayInCommonArea(giftDisplayInfo, startIndex);
        mItemViewCache.put(giftDisplayInfo.getDisplayKey(), itemLayout);
    }

    /**
     * get count from the last gift sending,
     * determine where to start exploding
     */
    private int getStartIndex(GiftDisplayInfo giftDisplayInfo) {
        // Without a saved count, counting starts at 1. A saved count of 7 gives 8, and the entry
        // is removed so it is used only once.
        int startIndex = 1;
        String displayKey = giftDisplayInfo.getDisplayKey();
        if (mContinuedCache.containsKey(displayKey)) {
            int savedCount = mContinuedCache.get(displayKey);
            LogUtil.d(TAG, "em_gift find saved count:" + savedCount + " name:" + giftDisplayInfo.getGiftName());
            mContinuedCache.remove(displayKey);
            startIndex = savedCount + 1;
        }
        return startIndex;
    }

    private void resumeInterrupt() {
        // Goes through displayCommon, so a still-visible item with the same key is updated instead
        // of duplicated.
        displayCommon(mInterruptDisplayInfo);
    }

    /**
     * Takes the oldest queued gifts until the free slots are used up.
     */
    private void loadCommonFromCache() {
        LogUtil.d(TAG, "gift_cache loadCommonFromCache start");
        int childCount = mGiftView.getCommonGiftAreaChildCount();
        LogUtil.d(TAG, "gift_cache loadCommonFromCache childCount is:" + childCount);
        int loadCount = MAX_GIFT_SHOW_COUNT - childCount;
        for (int i = 0; i < loadCount; i++) {
            GiftCache cache = mCommonCache.poll();
            if (cache == null) {
                break;
            } else {
                // A continuing gift with a nonzero busts id pulls every queued gift with the same
                // id and replays them spaced out in time. Such a batch counts as one load.
                if (cache.isContinue()) {
                    int bustsId = cache.getBustsId();
                    if (bustsId != 0) {
                        List<GiftCache> list = new ArrayList<>();
                        list.add(cache);
                        getAllCacheWithSameBustsId(bustsId, list);
                        dispatchFromList(list);
                    } else {
                        displayCommon(cache);
                    }
                } else {
                    displayCommon(cache);
                }
            }
        }
    }

    /**
     * The first entry runs at once and each later one waits 300 ms more. shouldRun is checked when
     * a runnable fires because the view may be stopping by then.
     */
    private void dispatchFromList(List<GiftCache> list) {
        LogUtil.d(TAG, "em_gift dispatchFromList with " + list.size() + " item");
        for (int i = 0; i < list.size(); i++) {
            final GiftCache cache = list.get(i);
            mHandler.postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    if (shouldRun()) {
                        displayCommon(cache);
                    }
                }
            }, i * LOAD_GIFT_FROM_CACHE_INTERVAL);
        }
    }

    /**
     * Moves matches out of the queue through the iterator. PriorityQueue iteration is not in
     * timestamp order, so the list is ordered only by its head, the polled entry.
     */
    private void getAllCacheWithSameBustsId(int bustsId, List<GiftCache> list) {
        Iterator<GiftCache> iterator = mCommonCache.iterator();
        while (iterator.hasNext()) {
            GiftCache cache = iterator.next();
            if (cache != null && bustsId == cache.getBustsId()) {
                list.add(cache);
                iterator.remove();
                LogUtil.d(TAG, "gift_cache getAllCacheWithSameBuiustsId add:" + cache.toString());
            }
        }
    }

    /**
     * Applies a click count only when it is higher than the one shown. If 5 is showing, an event
     * carrying 4 is ignored, so out-of-order updates cannot move the count backwards.
     */
    private void updateDisplayingCommon(String displayKey, int count, int clickCount) {
        GiftItemLayout itemLayout = mItemViewCache.get(displayKey);
        if (itemLayout.getClickCount() < clickCount) {
            LogUtil.d(TAG, "em_gift dispatchFromList displayCommon update count:" + clickCount);
            itemLayout.setClickCount(clickCount);
            itemLayout.onContinueSend(count, clickCount);
        }
    }

    private void displayInFrameAnimationArea(GiftItem giftItem, GiftDisplayInfo giftDisplayInfo, boolean isJustSent) {
        // With animations disabled, the special gift falls back to the common area and its send
        // button is re-enabled at once.
        if (!mCanShowFrameAnimation) {
            onCommon(giftDisplayInfo, false);
            mGiftView.enableSendButtonBySpecialGift();
        } else {
            LogUtil.d(TAG, "em_gift FrameAnimation start");
            // Set before the asynchronous load starts, so special gifts arriving meanwhile are
            // queued by onSpecial.
            mIsFrameAnimationShowing = true;
            // Devices flagged through either preference use the chunked frame loader, and all
            // others build the whole drawable through FrameAnimationManager.
            boolean isOOMDevice = PreferenceUtil.getBoolean(SP_KEY_IS_OOM_DEVICE, false);
            boolean isInOomBlacklist = PreferenceUtil.getBoolean("in_oom_blacklist", false);
            if (isOOMDevice || isInOomBlacklist) {
                LogUtil.d(TAG, "em_gift is oom device or in blacklist");
                mFrameAnimationChunkedLoadManager.display(giftItem,
                        isJustSent,
                        new FrameLoadListener(giftDisplayInfo, isJustSent));
            } else {
                LogUtil.d(TAG, "em_gift is not oom device");
                FrameAnimationManager.createDrawable(giftItem,
                        new LoadSpecialListener(giftItem, giftDisplayInfo, isJustSent));
            }
        }
    }

    /**
     * Configures and shows the animation area first. The animation plays immediately only if
     * onCommon created an item, otherwise the drawable waits for the RemoveEvent that serves
     * mHighPriorityDisplayInfo.
     */
    private void displaySpecial(FrameAnimationDrawable frameDrawable, GiftDisplayInfo giftDisplayInfo,
                                int with, int height, String location, boolean isJustSent) {
        mGiftView.setSpecialGiftScale(with, height, location);
        mGiftView.showGiftFrameAnimationArea();
        if (isJustSent) {
            mGiftView.enableSendButtonBySpecialGift();
        }
        if (onCommon(giftDisplayInfo, true)) {
            mGiftView.playSpecialGiftAnimation(frameDrawable);
        } else {
            mDelayedFrameDrawable = frameDrawable;
        }
    }

    private void loadSpecialFromCache() {
        // Polls the oldest queued special gift. If its id is no longer in the repository, that
        // entry is dropped.
        if (mSpecialCache.size() > 0) {
            GiftCache cache = mSpecialCache.poll();
            GiftItem item = GiftRepository.getGiftById(cache.getGiftId());
            if (item != null) {
                displayInFrameAnimationArea(item, cache, cache.isSendFromMe());
            }
        }
    }

    /**
     * Snapshots the display info into a GiftCache, which displayCommon accepts as a
     * GiftDisplayInfo. The creation time becomes the queue ordering key, and isJustSent is kept as
     * the sender flag.
     */
    private GiftCache createCache(GiftDisplayInfo giftDisplayInfo, boolean isJustSent) {
        GiftCache giftCache = new GiftCache();
        giftCache.setSenderId(giftDisplayInfo.getSenderId());
        giftCache.setSenderName(giftDisplayInfo.getSenderName());
        giftCache.setAvatarURL(giftDisplayInfo.getAvatarURL());
        giftCache.setGiftId(giftDisplayInfo.getGiftId());
        giftCache.setGiftIconUrl(giftDisplayInfo.getGiftIconUrl());
        giftCache.setGiftName(giftDisplayInfo.getGiftName());
        giftCache.setGiftCount(giftDisplayInfo.getGiftCount());
        giftCache.setContinue(giftDisplayInfo.isContinue());
        giftCache.setClickCount(giftDisplayInfo.getClickCount());
        giftCache.setBustsId(giftDisplayInfo.getBustsId());
        giftCache.setTimeStamp(System.currentTimeMillis());
        giftCache.setSendFromMe(isJustSent);
        giftCache.setIdentify(giftDisplayInfo.getIdentify());
        giftCache.setLevel(giftDisplayInfo.getLevel());
        return giftCache;
    }

    private boolean shouldRun() {
        // Guards asynchronous callbacks against a missing or stopping view.
        return mGiftView != null && !mGiftView.shouldStopAsyncTask();
    }

    /**
     * Receives full-drawable load results, possibly off the handler thread, and routes each
     * outcome onto the handler thread.
     */
    private class LoadSpecialListener implements FrameAnimationManager.LoadGiftListener {
        private GiftDisplayInfo mGiftInfo;
        private boolean mIsSendFromMe;
        private GiftItem mGiftItem;

        private LoadSpecialListener(GiftItem giftItem, GiftDisplayInfo info, boolean isJustSent) {
            mGiftInfo = info;
            mIsSendFromMe = isJustSent;
            mGiftItem = giftItem;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onLoadSucceed(final FrameAnimationDrawable frameDrawable,
                                  final int width, final int height,
                                  long duration, final String location) {
            if (shouldRun()) {
                mHandler.post(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        if (shouldRun()) {
                            // The view may have turned to landscape while loading, so the showing
                            // flag is cleared and the gift goes to the common area instead.
                            if (!mCanShowFrameAnimation) {
                                mIsFrameAnimationShowing = false;
                                LogUtil.d(TAG, "em_gift set mIsFrameAnimationShowing false");
                                onCommon(mGiftInfo, false);
                                if (mIsSendFromMe) {
                                    mGiftView.enableSendButtonBySpecialGift();
                                }
                            } else {
                                LogUtil.d(TAG, "em_gift displayInFrameAnimationArea onLoadSucceed, location:" + location);
                                displaySpecial(frameDrawable, mGiftInfo, width, height, location, mIsSendFromMe);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onLoadFailed(boolean isOOM) {
            if (shouldRun()) {
                LogUtil.d(TAG, "em_gift displayInFrameAnimationArea onLoadFailed, isOOM:" + isOOM);
                if (!isOOM) {
                    onNonOOM();
                } else {
                    onOOM();
                }
            }
        }

        private void onNonOOM() {
            mIsFrameAnimationShowing = false;
            mHandler.post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    if (shouldRun()) {
                        if (mIsSendFromMe) {
                            mGiftView.enableSendButtonBySpecialGift();
                        }
                        onCommon(mGiftInfo, true);
                    }
                }
            });
        }

        private void onOOM() {
            // The flag is written before the shouldRun check, so later special gifts use the
            // chunked path even if this one is abandoned.
            PreferenceUtil.putBoolean(SP_KEY_IS_OOM_DEVICE, true);
            if (shouldRun()) {
                if (mCanShowFrameAnimation) {
                    mIsFrameAnimationShowing = true;
                    mFrameAnimationChunkedLoadManager.display(mGiftItem, mIsSendFromMe,
                            new FrameLoadListener(mGiftInfo, mIsSendFromMe));
                } else {
                    mIsFrameAnimationShowing = false;
                    mHandler.post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            onCommon(mGiftInfo, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives chunked-load callbacks. onStart claims a common slot as a special gift, and
     * onFinished hides the area and chains to the next queued special gift.
     */
    private class FrameLoadListener implements FrameAnimationChunkedLoadManager.LoadFrameListener {
        private GiftDisplayInfo mGiftInfo;
        private boolean mIsSendFromMe;

        private FrameLoadListener(GiftDisplayInfo info, boolean isJustSent) {
            mGiftInfo = info;
            mIsSendFromMe = isJustSent;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onStart() {
            mHandler.post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    if (mIsSendFromMe) {
                        mGiftView.enableSendButtonBySpecialGift();
                    }
                    LogUtil.d(TAG, "em_chunk_gift chunk load onStart");
                    onCommon(mGiftInfo, true);
                }
            });
        }

        @Override
        public void onFinished(GiftItem item, boolean isReceiveFromSmallRoom) {
            mHandler.post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    mGiftView.hideGiftFrameAnimationArea();
                    mGiftView.setImageDrawable(null);
                    // Calls the outer method explicitly, which clears the showing flag and the
                    // delayed drawable before loading the next queued special gift.
                    GiftDisplayManager.this.onFrameAnimationEnd();
                }
            });
        }
    }
}
