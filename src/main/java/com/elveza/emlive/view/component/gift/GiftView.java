/*
 * Drives a live-room gift panel with three areas: a bottom send panel with a paged gift picker and
 * dot indicators, a display area with at most two gift rows (top and bottom slots), and an image
 * view for frame-animation special gifts. Incoming gifts enter through showGift: type "1002" goes
 * to the special path, which plays one animation at a time and queues the rest by timestamp, while
 * multi-capable gifts go to the common path. The common path shows a gift directly, merges it into
 * a row already showing the same bursts id, or queues it. Rows report interruption and removal
 * back through listener callbacks, and those callbacks decide what fills the freed slot. Sending
 * is driven by the send and continue-send buttons, which share the click, batch and bursts-id
 * counters with the countdown callback and with gift switching.
 */
package com.elveza.emlive.view.component.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.navigation.AnchorNavigator;
import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.util.DisplayUtil;
import com.elveza.emlive.util.ListUtil;
import com.elveza.emlive.util.SpecialGiftUtil;
import com.elveza.emlive.view.adapter.GiftPagerAdapter;
import com.elveza.emlive.view.component.CountDownClickView;
import com.elveza.emlive.view.component.GiftItemLayout;
import com.elveza.emlive.view.component.OnGiftClickListener;
import com.elveza.emlive.view.component.OnGiftSelectListener;
import com.elveza.emlive.view.drawable.FrameAnimationDrawable;
import com.elveza.emlive.view.fragment.GiftSelectFragment;
import com.elveza.calrarex.R;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Acts as its own click, countdown-end, row-interrupt and row-remove listener, so every callback
 * updates the same counters, queues and row map.
 */
public class GiftView extends RelativeLayout implements View.OnClickListener, CountDownClickView.CountdownEndListener,
    GiftItemLayout.OnItemInterruptListener, GiftItemLayout.OnItemRemoveListener, OnGiftClickListener {
  static final String TAG = GiftView.class.getSimpleName();
  /**
   * Bottom margins in dp for the display area: the first is used while a keyboard is shown, the
   * second otherwise, including at construction.
   */
  private static final long SHOW_GIFT_KEYBOARD = 180;
  private static final long SHOW_GIFT_HIDE_KEYBOARD = 280;
  private static final long SEND_VIEW_ANIM_DURATION = 200;
  /**
   * Alpha applied to the send panel background, on the 0-255 scale, so about half opaque.
   */
  private static final int ALPHA_VALUE = 125; // 0-255
  /**
   * Height in dp of the send panel; it is also the slide distance of the show and hide animations.
   */
  private static final int SEND_VIEW_HEIGHT = 250;
  private static final int SHOW_VIEW_HEIGHT = 130;
  private static final int SHOW_VIEW_MARGIN_BOTTOM = 30;
  /**
   * Cap on rows in the display area, checked by onCommonGift, loadFromCache and addGiftView.
   */
  private static final int MAX_GIFT_SHOW_COUNT = 2;
  /**
   * Gravity strings matched by setSpecialGiftScale; any other value centers the special view.
   */
  private static final String TOP = "top";
  private static final String BOTTOM = "bottom";
  /**
   * Once the click count reaches the multi-send level, continue-send clicks are batched into
   * groups of this size, or fewer if the diamond balance cannot cover five.
   */
  private static final int MULTI_STRATEGY = 5;
  /**
   * Initial capacities of the two priority queues; a PriorityQueue grows past its initial
   * capacity, so these are not limits.
   */
  private static final int COMMON_GIFT_CACHE_SIZE = 1000;
  private static final int SPECIAL_GIFT_CACHE_SIZE = 200;
  /**
   * Spacing in ms between queued entries of the same burst when they are replayed by
   * showCommonGiftFromCache.
   */
  private static final long LOAD_GIFT_FROM_CACHE_INTERVAL = 300;
  private static final int DEFAULT_MULTI_SEND_LEVEL = 20;
  /**
   * Static, so a level set through setMultiLevel applies to every GiftView instance; compared
   * against mClickCount on each continue-send click.
   */
  private static int sMultiSendLevel = -1;
  /**
   * One fragment per page of the picker; setAdapter also registers each one as a select listener.
   */
  List<GiftSelectFragment> giftSelectFragments;
  private FragmentManager mFragmentManager;
  private ViewPager mGiftViewPager;
  private Button mSendGiftBtn;
  private CountDownClickView mCountDownClickView;
  private RelativeLayout mGiftShowView;
  private RelativeLayout.LayoutParams mTopGiftItemLp;
  private RelativeLayout.LayoutParams mBottomGiftLp;
  private TextView mMyDiamondCount;
  private GiftSendListener mGiftSendListener;
  private RedPacketSendListener mRedPacketSendListener;
  GiftVisibilityListener mGiftVisibilityListener;
  View mGiftSendView;
  ImageView mSpecialGiftView;
  FrameAnimationDrawable mDelayedFrameDrawable;
  LinearLayout mDotView;
  /**
   * Guard for hideSendView: set when a hide starts so repeated calls are ignored, cleared again
   * when a show animation starts.
   */
  boolean mSendViewShow = false;
  /**
   * True from the start of the show animation until the start of the hide animation; returned by
   * isGiftSendViewVisible.
   */
  boolean mIsSendViewShow = false;
  /**
   * Set by the plain send button; continue-send clicks are ignored until it is true, and it is
   * cleared when the panel finishes hiding or the gift changes.
   */
  private boolean mIsGiftSendBtnClick = false;
  private List<OnGiftSelectListener> mGiftSelectListeners = new ArrayList<>();
  private GiftItem mCurrentGiftItem;
  /**
   * Clicks in the current burst, reported with every send so the receiver can number them.
   */
  private int mClickCount = 0;
  private int mBurstsId = -1;
  /**
   * Gifts clicked past the multi-send level but not yet sent; flushed by multiSend, onTimeEnd or
   * onGiftClick.
   */
  private int mGiftCount = 0;
  /**
   * Index of the dot currently enabled, so onPageSelected can disable it when the page changes.
   */
  int mPreDotPosition = 0;
  /**
   * True while no row occupies the top slot; addGiftView fills the top slot first and onItemRemove
   * frees it.
   */
  private volatile boolean mIsTopEmpty = true;
  private boolean mIsManager;
  private long mDiamond;
  /**
   * True from the start of a special gift load until its animation finishes; while set, new
   * special gifts are queued.
   */
  volatile boolean mIsFrameAnimationShowing = false;
  /**
   * Remembers that disableSendButtonBySpecialGift turned the button off, so
   * enableSendButtonBySpecialGift only undoes that and leaves other disabled states alone.
   */
  private boolean mIsDisabledBySpecialGift = false;
  volatile boolean mShouldStopAsyncTask = false;
  /**
   * Rows currently shown, keyed by bursts id, so a later message for the same burst updates the
   * existing row instead of adding another.
   */
  private Map<Integer, GiftItemLayout> mItemViewCache = new HashMap<>();
  /**
   * Last count shown by a continued row when it was removed, keyed by its cache key;
   * showCommonGift consumes it so a returning burst resumes from that count.
   */
  private Map<Integer, Integer> mContinuedCache = new HashMap<>();
  /**
   * Orders entries by ascending timestamp, so the oldest cached gift is polled first; for stamps
   * 1000 and 1300 it returns -300 and the first one wins.
   */
  private Comparator<GiftCache> mComparator = new Comparator<GiftCache>() {
    public int compare(GiftCache lhs, GiftCache rhs) {
      return (int) (lhs.getTimeStamp() - rhs.getTimeStamp());
    }
  };
  private PriorityQueue<GiftCache> mCommonGiftCache = new PriorityQueue<>(COMMON_GIFT_CACHE_SIZE, mComparator);
  private PriorityQueue<GiftCache> mSpecialGiftCache = new PriorityQueue<>(SPECIAL_GIFT_CACHE_SIZE, mComparator);
  // 是否因优先级高的礼物而暂停
  private volatile boolean mIsPauseOnHighPriorityGift = false;
  // 上一个被中断礼物
  private GiftDisplayInfo mInterruptGift;
  // 中断时的 count
  private int mCountOnInterrupt;
  // 中断时的总 count
  private int mTotalCountOnInterrupt;
  /**
   * Set by onItemInterrupt and consumed by the next onItemRemove that has no pending high-priority
   * gift.
   */
  private volatile boolean mHasInterruptGift = false;
  // 缓存的待显示的优先级高的礼物
  private GiftDisplayInfo mHighPriorityGift;

  /**
   * All four constructors run init, so the panel, display area and special view are built the same
   * way whichever one the inflater uses.
   */
  public GiftView(Context context) {
    super(context);
    init();
  }

  public GiftView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public GiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // resetData clears this flag again when reset is called.
    mShouldStopAsyncTask = true;
  }

  public static void setMultiLevel(int level) {
    Log.d(TAG, "set multi gift level to:" + level);
    sMultiSendLevel = level;
  }

  /**
   * mFragmentManager is assigned before setAdapter because the pager adapter and its fragments
   * need it; mIsManager is read only later, when rows are created.
   */
  public void setFragmentManager(FragmentManager fragmentManager, boolean isManager) {
    mFragmentManager = fragmentManager;
    setAdapter();
    mIsManager = isManager;
  }

  /**
   * Only "1002" gifts and multi-capable gifts are shown; any other known gift is dropped without a
   * log, and an unknown id is only logged.
   */
  public void showGift(GiftDisplayInfo info, boolean isSendFromMe) {
    GiftItem giftItem = GiftManager.getGiftById(info.getGiftId());
    if (giftItem != null) {
      if ("1002".equals(giftItem.getGiftType())) {
        onSpecialGift(giftItem, info, isSendFromMe);
      } else if (giftItem.isSupportMulti()) {
        onCommonGift(info, false);
      }
    } else {
      BuglyLog.d(TAG, "em_gift can not find gift with id:" + info.getGiftId());
    }
  }

  /**
   * Paired with enableSendButtonBySpecialGift, which the special animation calls when it finishes.
   */
  public void disableSendButtonBySpecialGift() {
    mSendGiftBtn.setEnabled(false);
    mIsDisabledBySpecialGift = true;
  }

  public void enableSendButtonBySpecialGift() {
    if (mIsDisabledBySpecialGift) {
      mIsDisabledBySpecialGift = false;
      mSendGiftBtn.setEnabled(true);
    }
  }

  public void setGiftSendListener(GiftSendListener listener) {
    mGiftSendListener = listener;
  }

  public void setGiftVisibilityListener(GiftVisibilityListener listener) {
    mGiftVisibilityListener = listener;
  }

  public void setRedPacketSendListener(RedPacketSendListener listener) {
    mRedPacketSendListener = listener;
  }

  /**
   * Removing and re-adding the panel makes it the last child, so it draws above the display area
   * and special view; it then slides up from SEND_VIEW_HEIGHT dp below its place to its final
   * position.
   */
  public void showSendView() {
    removeView(mGiftSendView);

    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(SEND_VIEW_HEIGHT));
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    mGiftSendView.setId(R.id.live_gift_send_view);
    addView(mGiftSendView, layoutParams);

    mGiftSendView.setVisibility(VISIBLE);
    TranslateAnimation translateAnimation =
        new TranslateAnimation(0, 0, DisplayUtil.dp2px(SEND_VIEW_HEIGHT), 0);
    translateAnimation.setFillAfter(true);
    translateAnimation.setDuration(SEND_VIEW_ANIM_DURATION);
    mGiftSendView.startAnimation(translateAnimation);

    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // Clearing the hide guard here lets the next hideSendView run.
        mSendViewShow = false;
        mIsSendViewShow = true;
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Called without a null check, so a visibility listener must be set before the panel is
        // shown.
        mGiftVisibilityListener.resetGiftBtnState();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
  }

  /**
   * The early return keeps a second call from restarting the slide while a hide is in progress or
   * already done.
   */
  public void hideSendView() {
    if (mSendViewShow) {
      return;
    }
    mSendViewShow = true;
    TranslateAnimation translateAnimation =
        new TranslateAnimation(0, 0, 0, DisplayUtil.dp2px(SEND_VIEW_HEIGHT));
    translateAnimation.setFillAfter(true);
    translateAnimation.setDuration(SEND_VIEW_ANIM_DURATION);
    mGiftSendView.startAnimation(translateAnimation);

    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        mIsSendViewShow = false;
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // The panel becomes GONE only after the slide ends; fillAfter keeps it at the lowered
        // position until then.
        mGiftSendView.setVisibility(GONE);
        mGiftVisibilityListener.onGiftViewHide();
        // Clearing this makes continue-send clicks ignored until the send button is pressed again.
        mIsGiftSendBtnClick = false;
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
  }

  /**
   * mDiamond also caps the batch size in onMultiSendGiftButtonClicked.
   */
  public void setMyDiamond(long diamond) {
    mDiamond = diamond;
    mMyDiamondCount.setText(String.valueOf(diamond));
  }

  public boolean isGiftSendViewVisible() {
    return mIsSendViewShow;
  }

  public void getSendViewLocation(int[] location) {
    mGiftSendView.getLocationOnScreen(location);
  }

  /**
   * Rows and the row map are cleared together, so the map never points at a row no longer in the
   * display area.
   */
  public void reset() {
    resetData();
    mGiftShowView.removeAllViews();
    mItemViewCache.clear();
    hideGiftFrameAnimationArea();
    mSpecialGiftView.setImageDrawable(null);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.gift_next:
        AnchorNavigator.openGiftNextPage(getContext());
        break;
      case R.id.btn_send_gift:
        onSendGiftButtonClicked();
        // Event names are passed to the tracker unchanged.
        EventTracker.getInstance().onEvent("kzbj.slw");
        break;
      case R.id.btn_continue_send:
        // Continue-send only counts after a plain send from this panel started a burst.
        if (mIsGiftSendBtnClick) {
          onMultiSendGiftButtonClicked();
          EventTracker.getInstance().onEvent("kzbj.slwlf");
        }
        break;
    }
  }

  /**
   * Countdown expiry ends the burst: any batched gifts are sent under the current bursts id, then
   * the counters reset; with level 20 and three clicks batched past it, three gifts are sent here.
   */
  @Override
  public void onTimeEnd(GiftItem giftItem) {
    mSendGiftBtn.setVisibility(VISIBLE);
    if (mGiftCount > 0 && giftItem != null) {
      Log.d(TAG, "em_gift onTimeEnd send:" + giftItem.getGiftName() + " * " + mGiftCount);
      mGiftSendListener.onSendGift(giftItem, mGiftCount, true, mClickCount, mBurstsId);
    }
    resetGiftCountParams();
  }

  /**
   * Steps run in order: save the count, unregister, drop the row from the map, remove the view,
   * free the top slot, then fill the gap from one source only, a pending high-priority gift first,
   * else an interrupted gift, else the common queue.
   */
  @Override
  public void onItemRemove(GiftItemLayout layout, boolean isTop, int lastCount, int cacheKey) {
    // Saving the last count of a continued row lets showCommonGift resume the same burst from that
    // count later.
    if (layout.getDisplayInfo().isContinue()) {
      // 缓存中断或连送结束时的 count 的值
      mContinuedCache.put(cacheKey, lastCount);
    }
    layout.removeOnItemRemoveListener();
    int key = layout.getCacheKey();
    if (mItemViewCache.containsKey(key)) {
      mItemViewCache.remove(key);
    }
    mGiftShowView.removeView(layout);

    // Freeing the top slot lets the next addGiftView place a row there.
    if (isTop) {
      mIsTopEmpty = true;
    }

    // Because this branch is checked first, an interrupted gift is resumed only on a later
    // removal.
    if (mIsPauseOnHighPriorityGift) {
      mIsPauseOnHighPriorityGift = false;
      if (mDelayedFrameDrawable != null && mHighPriorityGift != null) {
        Log.d(TAG, "em_gift show special gift onItemRemove");
        showCommonGift(mHighPriorityGift);
        playSpecialGiftAnimation(mDelayedFrameDrawable);
      }
    } else if (mHasInterruptGift) {
      mHasInterruptGift = false;
      resumeInterruptGift();
    } else if (mCommonGiftCache.size() > 0) {
      loadFromCache();
    }
  }

  /**
   * Stores the counts that resumeInterruptGift needs and detaches this view as the row's stop
   * listener; the row itself is removed later through onItemRemove.
   */
  @Override
  public void onItemInterrupt(GiftItemLayout layout, GiftDisplayInfo info, int lastCount, int totalCount) {
    Log.d(TAG, "em_gift onItemInterrupt lastCount:" + lastCount + " totalCount:" + totalCount);
    mHasInterruptGift = true;
    mInterruptGift = info;
    mCountOnInterrupt = lastCount;
    mTotalCountOnInterrupt = totalCount;
    layout.removeOnItemStopListener();
  }

  /**
   * Switching gifts flushes any batched count of the previous gift under its old bursts id before
   * the counters reset, so batched clicks are not lost.
   */
  @Override
  public void onGiftClick(GiftItem giftItem) {
    // 切换礼物时判断是否有待发送的礼物
    if (mGiftCount > 0) {
      Log.d(TAG, "em_gift call onSendGift onGiftClick, send rest:" + mCurrentGiftItem.getGiftName()
          + " count:" + mGiftCount);
      mGiftSendListener.onSendGift(mCurrentGiftItem, mGiftCount, true, mClickCount, mBurstsId);
    }
    resetGiftCountParams();
    mCurrentGiftItem = giftItem;
    updateSendButton();

    // Each picker page is told about the new selection.
    for (OnGiftSelectListener listener : mGiftSelectListeners) {
      listener.onGiftSelect(giftItem);
    }
  }

  @Override
  public void onRedPacketClick(GiftItem giftItem) {
    if (mRedPacketSendListener != null) {
      mRedPacketSendListener.onSendRedPacket(giftItem.getGiftNo(), false);
    }
    EventTracker.getInstance().onEvent("kzbj.hbtc");
  }

  /**
   * A bursts id of -1 marks that no burst is active.
   */
  private void resetGiftCountParams() {
    mBurstsId = -1;
    mClickCount = 0;
    mGiftCount = 0;
  }

  /**
   * 恢复中断的礼物动画
   */
  private void resumeInterruptGift() {
    Log.d(TAG, "em_gift resumeInterruptGift");
    mInterruptGift.setClickCount(mTotalCountOnInterrupt);
    mInterruptGift.setGiftCount(mTotalCountOnInterrupt - mCountOnInterrupt);
    showCommonGift(mInterruptGift);
  }

  /**
   * 当正在播放的礼物动画结束时，从缓存的礼物队列中加载数据并播放
   */
  private void loadFromCache() {
    Log.d(TAG, "gift_cache loadFromCache start");
    int currentChildCount = mGiftShowView.getChildCount();
    Log.d(TAG, "gift_cache loadFromCache childCount is:" + currentChildCount);
    for (int i = 0; i < (MAX_GIFT_SHOW_COUNT - currentChildCount); i++) {
      GiftCache cache = mCommonGiftCache.poll();
      if (cache == null) {
        break;
      }
      if (cache.isContinue()) {
        int cacheKey = cache.getBustsId();
        if (cacheKey != 0) {
          List<GiftCache> cacheList = new ArrayList<>();
          cacheList.add(cache);
          getAllCacheWithSameBustsId(cacheKey, cacheList);
          showCommonGiftFromCache(cacheList);
        }
      } else {
        showCommonGift(cache);
      }
    }
  }

  /**
   * Removal through the iterator keeps the queue consistent. A PriorityQueue iterator has no
   * defined order, so matches are appended in heap order, not strictly by timestamp.
   */
  private void getAllCacheWithSameBustsId(int bustsId, List<GiftCache> cacheList) {
    Iterator<GiftCache> iterator = mCommonGiftCache.iterator();
    while (iterator.hasNext()) {
      GiftCache giftCache = iterator.next();
      if (giftCache != null && bustsId == giftCache.getBustsId()) {
        cacheList.add(giftCache);
        iterator.remove();
        Log.d(TAG, "gift_cache getAllCacheWithSameBustsId add:" + giftCache.toString());
      }
    }
  }

  /**
   * Clears counters, flags and both queues; rows, the row map and the special view are handled by
   * reset.
   */
  private void resetData() {
    resetGiftCountParams();
    mIsTopEmpty = true;
    mIsFrameAnimationShowing = false;
    mIsDisabledBySpecialGift = false;
    mShouldStopAsyncTask = false;
    mCommonGiftCache.clear();
    mSpecialGiftCache.clear();
  }

  /**
   * With no gift list the pager stays without an adapter and no dots are drawn. The list is split
   * by ListUtil.divideList with size 8, and each sub-list becomes one fragment and one dot.
   */
  private void setAdapter() {
    List<GiftItem> giftList = GiftManager.getGiftList();
    if (giftList == null || giftList.size() == 0) {
      return;
    }

    GiftManager.prepareGiftList(giftList);
    List<List<GiftItem>> divideLists = ListUtil.divideList(giftList, 8);

    Log.d(TAG, "divideList gift list size:" + giftList.size() + " into:" + divideLists.size() + " sub lists");
    giftSelectFragments = new ArrayList<>(divideLists.size());
    for (List<GiftItem> gifts : divideLists) {
      GiftSelectFragment giftSelectFragment = new GiftSelectFragment(gifts, this);
      giftSelectFragments.add(giftSelectFragment);
      mGiftSelectListeners.add(giftSelectFragment);
    }
    GiftPagerAdapter pagerAdapter = new GiftPagerAdapter(mFragmentManager, giftSelectFragments);
    mGiftViewPager.setAdapter(pagerAdapter);
    addDotView();
  }

  /**
   * Only one special animation plays at a time; gifts arriving while one plays are queued by
   * arrival time.
   */
  private void onSpecialGift(GiftItem giftItem, GiftDisplayInfo info, boolean isSendFromMe) {
    Log.d(TAG, "em_gift onSpecialGift mIsFrameAnimationShowing:" + mIsFrameAnimationShowing);
    if (!mIsFrameAnimationShowing) {
      showGiftInFrameAnimationArea(giftItem, info, isSendFromMe);
    } else {
      Log.d(TAG, "em_gift saveSpecialGiftToCache");
      GiftCache giftCache = createCache(info, isSendFromMe);
      mSpecialGiftCache.add(giftCache);
    }
  }

  /**
   * The flag is set before loading starts, so any special gift arriving before this animation
   * finishes is queued.
   */
  private void showGiftInFrameAnimationArea(GiftItem giftItem, final GiftDisplayInfo info,
      final boolean isSendFromMe) {
    Log.d(TAG, "em_gift showGiftInFrameAnimationArea start");
    mIsFrameAnimationShowing = true;
    SpecialGiftUtil.loadSpecialGift(giftItem, new SpecialGiftUtil.OnSpecialGiftLoadListener() {
      @Override
      public void onCreateSpecialGiftDrawable(FrameAnimationDrawable drawable) {
        // Kept so onItemRemove can replay it once a row frees up for a held high-priority gift.
        mDelayedFrameDrawable = drawable;
        drawable.setFixOneShot(true);
        setSpecialGiftScale(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
            drawable.getGravity());
        // The special gift also claims a row in the display area; when both rows are busy,
        // onCommonGift interrupts the top row and holds this info in mHighPriorityGift.
        mHighPriorityGift = info;
        showGiftFrameAnimationArea();
        // When no row was free, a self-sent gift with a count above 1 is reported to the send
        // listener at once.
        if (!onCommonGift(info, true) && isSendFromMe && mHighPriorityGift.getGiftCount() > 1) {
          Log.d(TAG, "Common gift not enough space, call sendGift immediately");
          mGiftSendListener.onSendGift(mCurrentGiftItem, mHighPriorityGift.getGiftCount(),
              true, mHighPriorityGift.getClickCount(), mHighPriorityGift.getBustsId());
        }
        playSpecialGiftAnimation(drawable);
      }
    });
  }

  /**
   * Keeps the drawable's aspect ratio at full screen width: on a 1080 px screen a 750x1334
   * drawable gets height 1080*1334/750 = 1920 after integer division. Re-adding the view applies
   * the new params and puts it above the other children.
   */
  final void setSpecialGiftScale(int width, int height, String gravity) {
    removeView(mSpecialGiftView);

    int deviceWidth = DisplayUtil.getScreenWidth(getContext());
    int currentHeight = deviceWidth * height / width;
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentHeight);
    if (gravity != null) {
      if (gravity.equals(BOTTOM)) {
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      } else if (gravity.equals(TOP)) {
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      } else {
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      }
    } else {
      params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    }
    addView(mSpecialGiftView, params);
  }

  /**
   * 播放礼物特效动画
   */
  final void playSpecialGiftAnimation(final FrameAnimationDrawable drawable) {
    mSpecialGiftView.setImageDrawable(drawable);
    drawable.setAnimationListener(new FrameAnimationDrawable.AnimationListener() {

      @Override
      public void onAnimationFinished() {
        hideGiftFrameAnimationArea();
        mIsFrameAnimationShowing = false;
        mSpecialGiftView.setImageDrawable(null);
        drawable.setAnimationListener(null);
        if (mSpecialGiftCache.size() > 0) {
          Log.d(TAG, "special_gift showGiftSpecialGiftFromCache");
          showGiftSpecialGiftFromCache();
        }
        enableSendButtonBySpecialGift();
      }
    });
    drawable.start();
  }

  /**
   * 播放完当前特殊礼之后从缓存的特效中加载数据开始播放
   */
  final void showGiftSpecialGiftFromCache() {
    if (mSpecialGiftCache.size() > 0) {
      GiftCache cache = mSpecialGiftCache.poll();
      GiftDisplayInfo info = transform(cache);
      showGiftInFrameAnimationArea(GiftManager.getGiftById(cache.getGiftId()),
          info, cache.isSendFromMe());
    }
  }

  /**
   * Copies the fields that createCache stores, apart from the timestamp and the send-from-me flag;
   * anything else keeps GiftDisplayInfo defaults.
   */
  private GiftDisplayInfo transform(GiftCache info) {
    GiftDisplayInfo displayInfo = new GiftDisplayInfo();
    displayInfo.setAvatarURL(info.getAvatarURL());
    displayInfo.setBustsId(info.getBustsId());
    displayInfo.setClickCount(info.getClickCount());
    displayInfo.setContinue(info.isContinue());
    displayInfo.setGiftCount(info.getGiftCount());
    displayInfo.setGiftId(info.getGiftId());
    displayInfo.setGiftName(info.getGiftName());
    displayInfo.setSenderId(info.getSenderId());
    displayInfo.setSenderName(info.getSenderName());
    return displayInfo;
  }

  /**
   * 显示普通礼物
   *
   * @param isFromHighPriority 是否为优先级高的礼物
   * @return 是否已直接显示
   */
  final boolean onCommonGift(GiftDisplayInfo info, boolean isFromHighPriority) {
    int currentChildCount = mGiftShowView.getChildCount();
    if (currentChildCount == MAX_GIFT_SHOW_COUNT) {
      if (isFromHighPriority) {
        // 中断上方的礼物 并暂存该礼物
        onHighPriorityGift(info);
      } else {
        // 连送礼物 或 普通礼物 保存到缓存中
        onNoSpaceToShowCommonGift(info);
      }
      return false;
    } else {
      // 普通礼物 直接显示
      showCommonGift(info);
      return true;
    }
  }

  /**
   * Called only when both rows are present; it interrupts whichever of the two children holds the
   * top slot.
   */
  private void onHighPriorityGift(GiftDisplayInfo info) {
    // 保存当前礼物 info
    mIsPauseOnHighPriorityGift = true;
    mHighPriorityGift = info;
    GiftItemLayout giftItem = (GiftItemLayout) mGiftShowView.getChildAt(0);
    if (giftItem.isTop()) {
      giftItem.interrupt();
    } else {
      giftItem = (GiftItemLayout) mGiftShowView.getChildAt(1);
      giftItem.interrupt();
    }
  }

  /**
   * A burst already on screen has its count updated; anything else is queued with the current time
   * as its order key.
   */
  private void onNoSpaceToShowCommonGift(GiftDisplayInfo info) {
    if (mItemViewCache.containsKey(info.getBustsId())) {
      // 已有正在展示的礼物 更新 count
      updateMultiGift(info.getBustsId(), info.getGiftCount(), info.getClickCount());
    } else {
      //缓存任务
      GiftCache giftCache = createCache(info, false);
      mCommonGiftCache.add(giftCache);
    }
  }

  /**
   * The timestamp taken here, at enqueue time, decides the order in both queues.
   */
  private GiftCache createCache(GiftDisplayInfo info, boolean isSendFromMe) {
    GiftCache cache = new GiftCache();
    cache.setSenderId(info.getSenderId());
    cache.setSenderName(info.getSenderName());
    cache.setAvatarURL(info.getAvatarURL());
    cache.setGiftId(info.getGiftId());
    cache.setGiftName(info.getGiftName());
    cache.setGiftCount(info.getGiftCount());
    cache.setContinue(info.isContinue());
    cache.setClickCount(info.getClickCount());
    cache.setBustsId(info.getBustsId());
    cache.setTimeStamp(System.currentTimeMillis());
    cache.setSendFromMe(isSendFromMe);
    return cache;
  }

  /**
   * Delays are i times 300 ms, so three entries show at 0, 300 and 600 ms, each posted on this
   * view.
   */
  private void showCommonGiftFromCache(List<GiftCache> cacheList) {
    Log.d(TAG, "em_gift showCommonGiftFromCache with " + cacheList.size() + " item");
    long delay;
    for (int i = 0; i < cacheList.size(); i++) {
      delay = i * LOAD_GIFT_FROM_CACHE_INTERVAL;
      final GiftCache cache = cacheList.get(i);
      postDelayed(new Runnable() {
        @Override
        public void run() {
          showCommonGift(cache);
        }
      }, delay);
    }
  }

  /**
   * count is the number the row starts from; the row goes into the top slot if it is free, else
   * the bottom slot.
   */
  private GiftItemLayout showSingleGiftInCommonArea(String senderId, String senderName,
      String avatarURL, int giftId, String giftName, int count,
      int identify) {
    // 添加礼物显示
    GiftItemLayout item = new GiftItemLayout(getContext());
    item.setData(senderId, senderName, avatarURL, giftId, giftName, mIsManager, identify);
    item.setFragmentManager(mFragmentManager);
    addGiftView(item);
    item.show(item, count);
    return item;
  }

  /**
   * For a burst resumed from mContinuedCache with saved count 7 and gift count 3, a row starts at
   * 7 with gift count 1, then count 2 goes to showCommonGiftImmediately, which finds the row in
   * the map and updates it.
   */
  private void showCommonGift(GiftDisplayInfo info) {
    int bustsId = info.getBustsId();
    int count = info.getGiftCount();
    if (mContinuedCache.containsKey(bustsId)) {
      // 之前被中断或者连送结束
      int savedCount = mContinuedCache.get(bustsId);
      Log.d(TAG, "em_gift find saved count:" + savedCount + " name:" + info.getGiftName());
      mContinuedCache.remove(bustsId);
      info.setGiftCount(1);
      GiftItemLayout item = showSingleGiftInCommonArea(info.getSenderId(), info.getSenderName(),
          info.getAvatarURL(), info.getGiftId(), info.getGiftName(), savedCount, info.getIdentify());
      mItemViewCache.put(info.getBustsId(), item);
      item.setCacheKey(info.getBustsId());
      item.setFragmentManager(mFragmentManager);
      item.setDisplayInfo(info);
      Log.d(TAG, "em_gift continued show:" + info.getGiftName());

      info.setGiftCount(count - 1);
      showCommonGiftImmediately(info);
    } else {
      showCommonGiftImmediately(info);
    }
  }

  /**
   * Cached entries are converted back to display info so both sources share one path.
   */
  private void showCommonGift(GiftCache info) {
    GiftDisplayInfo displayInfo = transform(info);
    Log.d(TAG, "em_gift showCommonGift from cache:" + displayInfo.getGiftName());
    showCommonGift(displayInfo);
  }

  /**
   * 直接显示普通礼物
   */
  private void showCommonGiftImmediately(GiftDisplayInfo info) {
    Log.d(TAG, "em_gift showCommonGiftImmediately start");
    if (!mItemViewCache.containsKey(info.getBustsId())) {
      Log.d(TAG, "em_gift showCommonGiftImmediately add new gift:");
      int actualClickCount = (info.getClickCount() == 0 ? 1 : info.getClickCount());
      GiftItemLayout item = showSingleGiftInCommonArea(info.getSenderId(), info.getSenderName(),
          info.getAvatarURL(), info.getGiftId(), info.getGiftName(), actualClickCount - info.getGiftCount() + 1,
          info.getIdentify());
      mItemViewCache.put(info.getBustsId(), item);
      item.setCacheKey(info.getBustsId());
      item.setFragmentManager(mFragmentManager);
      item.setDisplayInfo(info);
    } else {
      Log.d(TAG, "em_gift showCommonGiftImmediately update gift:" + info.getGiftName()
          + " click count:" + info.getClickCount());
      // 加入新的礼物时如果已有正在展示的 则更新礼物个数
      updateMultiGift(info.getBustsId(), info.getGiftCount(), info.getClickCount());
    }
  }

  /**
   * The row is updated only when the click count rises, so repeated or late messages for a burst
   * never lower the shown count. Callers check that the key is in the map first.
   */
  private void updateMultiGift(int cacheKey, int giftCount, int clickCount) {
    GiftItemLayout item = mItemViewCache.get(cacheKey);
    if (item.getClickCount() < clickCount) {
      Log.d(TAG, "em_gift showCommonGiftFromCache showCommonGift update count:" + clickCount);
      // 刷新count
      item.setClickCount(clickCount);
      item.onContinueSend(giftCount, clickCount);
      item.setFragmentManager(mFragmentManager);
    }
  }

  /**
   * Adds nothing when both slots are full; otherwise the top slot is used first, then the bottom
   * one.
   */
  private void addGiftView(GiftItemLayout view) {
    if (mGiftShowView.getChildCount() == MAX_GIFT_SHOW_COUNT) {
      return;
    }
    if (mIsTopEmpty) {
      view.setTop(true);
      view.setFragmentManager(mFragmentManager);
      mGiftShowView.addView(view, mTopGiftItemLp);
      mIsTopEmpty = false;
    } else {
      mGiftShowView.addView(view, mBottomGiftLp);
    }
    view.setOnItemRemoveListener(this);
    view.setOnItemStopListener(this);
  }

  /**
   * Every click restarts the countdown. Below the level each click sends one gift at once; from
   * the level on, clicks accumulate and are sent in batches of five, or of diamonds divided by
   * price when five would exceed the balance: price 10 with 30 diamonds gives batches of 3.
   */
  private void onMultiSendGiftButtonClicked() {
    mCountDownClickView.start();
    mClickCount++;
    if (mClickCount < sMultiSendLevel) {
      mGiftSendListener.onSendGift(mCurrentGiftItem, 1, true, mClickCount, mBurstsId);
    } else if (mClickCount >= sMultiSendLevel) {
      if (mCurrentGiftItem.getDiamondNum() * MULTI_STRATEGY > mDiamond) {
        useStrategy(mDiamond / mCurrentGiftItem.getDiamondNum());
      } else {
        useStrategy(MULTI_STRATEGY);
      }
    }
  }

  /**
   * mGiftCount counts up per click and is sent once it equals the batch size; multiSend sets it
   * back to 0.
   */
  private void useStrategy(long number) {
    mGiftCount++;
    if (mGiftCount == number) {
      multiSend(mGiftCount);
    }
  }

  private void multiSend(int giftCount) {
    mGiftSendListener.onSendGift(mCurrentGiftItem, giftCount, true, mClickCount, mBurstsId);
    mGiftCount = 0;
  }

  /**
   * A multi-capable gift starts a new burst with click count 1 and a new id, sends one gift, hides
   * the send button and starts the countdown, and onTimeEnd shows the button again. "1002" gifts
   * are sent once without a burst, "1003" gifts go to the red packet listener, and other types do
   * nothing.
   */
  private void onSendGiftButtonClicked() {
    Log.d(TAG, "em_gift onSendGiftButtonClicked mCurrentGiftItem:" + mCurrentGiftItem.getGiftName());
    mIsGiftSendBtnClick = true;
    if (mCurrentGiftItem.isSupportMulti()) {
      if (mGiftSendListener != null) {
        mClickCount = 1;
        mBurstsId = createBurstsId();
        mGiftSendListener.onSendGift(mCurrentGiftItem, 1, true, mClickCount, mBurstsId);
        mSendGiftBtn.setVisibility(INVISIBLE);
        mCountDownClickView.setGiftItem(mCurrentGiftItem);
        mCountDownClickView.start();
      }
    } else {
      if ("1002".equals(mCurrentGiftItem.getGiftType())) {
        if (mGiftSendListener != null) {
          mGiftSendListener.onSendGift(mCurrentGiftItem, 1, false, 0, createBurstsId());
        }
      } else if ("1003".equals(mCurrentGiftItem.getGiftType())) {
        if (mRedPacketSendListener != null) {
          mRedPacketSendListener.onSendRedPacket(mCurrentGiftItem.getGiftNo(), false);
          EventTracker.getInstance().onEvent("kzbj.hbtc");
        }
      }
    }
  }

  /**
   * Milliseconds of the current time on a 12-hour clock at second resolution: 3:25:07 gives (10800
   * + 1500 + 7) * 1000 = 12,307,000, well inside int range; sends in the same second get the same
   * id.
   */
  private int createBurstsId() {
    return (Calendar.getInstance().get(Calendar.HOUR) * 60 * 60
        + Calendar.getInstance().get(Calendar.MINUTE) * 60
        + Calendar.getInstance().get(Calendar.SECOND)) * 1000;
  }

  final void showGiftFrameAnimationArea() {
    mSpecialGiftView.setVisibility(VISIBLE);
  }

  final void hideGiftFrameAnimationArea() {
    mSpecialGiftView.setVisibility(GONE);
  }

  /**
   * The send panel is added before the display area; the special view is created but only added
   * later by setSpecialGiftScale.
   */
  private void init() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    initSendView(inflater);
    initShowView(inflater);
    initSpecialView();
    if (sMultiSendLevel == 0) {
      setMultiLevel(DEFAULT_MULTI_SEND_LEVEL);
    }
  }

  /**
   * The panel starts GONE until showSendView. The continue-send view is both a click target and
   * the countdown whose end calls onTimeEnd.
   */
  private void initSendView(LayoutInflater inflater) {
    mGiftSendView = inflater.inflate(R.layout.partial_live_gift_send, this, false);
    mDotView = (LinearLayout) mGiftSendView.findViewById(R.id.gift_dot_view);
    mGiftSendView.getBackground().setAlpha(ALPHA_VALUE);
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(SEND_VIEW_HEIGHT));
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    mGiftSendView.setId(R.id.live_gift_send_view);
    addView(mGiftSendView, layoutParams);

    initViewPager(mGiftSendView);

    initGiftLayoutParams();

    mSendGiftBtn = (Button) mGiftSendView.findViewById(R.id.btn_send_gift);
    mSendGiftBtn.setOnClickListener(this);

    mMyDiamondCount = (TextView) mGiftSendView.findViewById(R.id.text_view_left_diamond);

    RelativeLayout giftNext = (RelativeLayout) mGiftSendView.findViewById(R.id.gift_next);
    giftNext.setOnClickListener(this);

    mCountDownClickView = (CountDownClickView) mGiftSendView.findViewById(R.id.btn_continue_send);
    mCountDownClickView.setOnClickListener(this);
    mCountDownClickView.setCountDownEndListener(this);

    mGiftSendView.setVisibility(GONE);
  }

  private void initViewPager(View giftSendView) {
    mGiftViewPager = (ViewPager) giftSendView.findViewById(R.id.live_gift_viewpager);
  }

  /**
   * The display area sits above the bottom with the no-keyboard margin until translateGiftShowView
   * changes it.
   */
  private void initShowView(LayoutInflater inflater) {
    mGiftShowView = (RelativeLayout) inflater.inflate(R.layout.partial_live_gift_show, this, false);
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(SHOW_VIEW_HEIGHT));
    mGiftShowView.setId(R.id.live_gift_show_view);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    layoutParams.setMargins(0, 0, 0, DisplayUtil.dp2px(SHOW_GIFT_HIDE_KEYBOARD));
    addView(mGiftShowView, layoutParams);
  }

  private void initSpecialView() {
    mSpecialGiftView = new ImageView(getContext());
    mSpecialGiftView.setId(R.id.live_gift_special_view);
  }

  /**
   * CENTER_CROP fills the view and may cut edges; FIT_CENTER shows the whole frame inside the
   * view.
   */
  public void setImageScaleType(boolean allowCrop) {
    if (allowCrop) {
      mSpecialGiftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    } else {
      mSpecialGiftView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
  }

  /**
   * Two fixed slots in the display area: one aligned to its top, one to its bottom.
   */
  private void initGiftLayoutParams() {
    mTopGiftItemLp =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mTopGiftItemLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

    mBottomGiftLp =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mBottomGiftLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
  }

  /**
   * A gift change drops the special-gift disable flag and the send state and stops the countdown;
   * the button is then enabled only if the new item reports itself selected.
   */
  private void updateSendButton() {
    mIsDisabledBySpecialGift = false;
    mIsGiftSendBtnClick = false;
    mCountDownClickView.stop();
    if (mCurrentGiftItem.isSelected()) {
      mSendGiftBtn.setEnabled(true);
    } else {
      mSendGiftBtn.setEnabled(false);
    }
  }

  /**
   * Swaps the display area's bottom margin between the keyboard and no-keyboard values;
   * requestLayout applies the changed params.
   */
  public void translateGiftShowView(boolean hasKeyboard) {
    LayoutParams layoutParams = (LayoutParams) mGiftShowView.getLayoutParams();
    if (mGiftShowView != null) {
      if (hasKeyboard) {
        layoutParams.setMargins(0, 0, 0, DisplayUtil.dp2px(SHOW_GIFT_KEYBOARD));
      } else {
        layoutParams.setMargins(0, 0, 0, DisplayUtil.dp2px(SHOW_GIFT_HIDE_KEYBOARD));
      }
    }
    requestLayout();
  }

  /**
   * Dots are drawn only when there is more than one page; each is 6 dp square with a 6 dp right
   * margin, and the first starts enabled.
   */
  private void addDotView() {
    if (giftSelectFragments != null && giftSelectFragments.size() > 0) {
      mDotView.removeAllViews();
      if (giftSelectFragments.size() > 1) {
        for (int i = 0; i < giftSelectFragments.size(); i++) {
          View dotView = new View(getContext());
          dotView.setBackgroundResource(R.drawable.dot_bg_selector);
          int size = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
              6, getResources().getDisplayMetrics()));
          LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(size, size);
          dotParams.rightMargin = size;
          dotView.setEnabled(false);
          dotView.setLayoutParams(dotParams);
          mDotView.addView(dotView);
        }
        mDotView.getChildAt(0).setEnabled(true);
      }
      mDotView.requestLayout();
      mDotView.invalidate();
    }
    mGiftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      // Enables the dot of the new page and disables the previous one, then records the new index
      // for the next change.
      @Override
      public void onPageSelected(int position) {
        mDotView.getChildAt(position).setEnabled(true);
        mDotView.getChildAt(mPreDotPosition).setEnabled(false);
        mPreDotPosition = position;
      }
    });
  }
}
