/*
 * Hosts the live-room gift panel: a portrait or landscape LiveGiftSendView is attached to this
 * view on demand, slid up from the bottom by showSendView and slid down and removed by
 * hideSendView. Once initialized, mGiftSendView refers to the panel for the current mode. The
 * panel reports clicks back through the listener interfaces implemented here, which hand them to a
 * GiftSendManager or to the red-packet and full-preview listeners. initGiftSendView must run
 * before showing, switching mode or sending, since it builds the manager and the portrait panel.
 * Panel heights are computed from dimension resources into static fields, and the gift show area
 * is placed relative to them.
 */
package com.elveza.modulelive.live.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulelive.R;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

public class LiveGiftView extends BaseGiftView implements LiveGiftSendView.ClickGiftFullPreviewListener,
        LiveGiftSendView.ClickGiftListener, LiveGiftSendView.ClickRedPacketListener,
        LiveGiftSendView.MultiSendGiftListener, LiveGiftSendView.SendGiftListener {
    /**
     * Background alpha out of 255 for the normal style, so the dark panel is about 70% opaque
     * (180/255).
     */
    private static final int ALPHA_VALUE = 180;
    private static final long SEND_VIEW_ANIM_DURATION = 200L;
    /**
     * Static, so every instance overwrites these in init, all with the same resource-derived
     * values.
     */
    private static int sSendViewHeight;
    private static int sSendViewHeightLand;
    private static final String TAG = LiveGiftView.class.getSimpleName();
    private GiftFullPreviewListener mGiftFullPreviewListener;
    /**
     * Last item list given by initGiftSendView or resetSendView; used to fill the landscape panel
     * when it is first created.
     */
    private List<GiftItem> mGiftItems;
    private GiftSendManager mGiftSendManager;
    /**
     * The panel in use; set only to mPortSendView or mLandSendView and swapped by the mode-change
     * methods.
     */
    private LiveGiftSendView mGiftSendView;
    private GiftVisibilityListener mGiftVisibilityListener;
    private LiveGiftSendView mLandSendView;
    /**
     * Kept so the lazily created landscape panel gets the same multi-send options as the portrait
     * one.
     */
    private List<Integer> mMultiSendNumbers;
    private LiveGiftSendView mPortSendView;

    private RedPacketSendListener mRedPacketSendListener;
    /**
     * Layout params for the show area, one per case, built on first use and reused by
     * getShowViewLp.
     */
    private RelativeLayout.LayoutParams mShowViewKeyBoardLp;
    private RelativeLayout.LayoutParams mShowViewLandLp;
    private RelativeLayout.LayoutParams mShowViewPortLp;
    /**
     * True from the start of the show animation until the start of the hide animation.
     */
    private boolean mIsSendViewShow = false;
    /**
     * True only between the end of the show animation and the end of the hide animation.
     */
    private boolean mIsSendViewShowCompletely = false;
    /**
     * Set when a special gift send disables the send button, so enableSendButtonBySpecialGift
     * re-enables only a button this path disabled.
     */
    private boolean mIsDisabledBySpecialGift = false;
    private boolean mIsInLandMode = false;
    /**
     * Guards showSendView against adding the panel twice; cleared when the panel is removed or the
     * mode changes.
     */
    private boolean mIsSendViewAdded = false;

    public LiveGiftView(Context context) {
        super(context);
        init();
    }

    public LiveGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Portrait panel height: top bar, gift pager, page indicator and bottom bar stacked; for
     * example 40 + 200 + 10 + 50 px gives 300.
     */
    private static int getViewHeight(Resources res) {
        int sendViewSendTopHeight = res.getDimensionPixelSize(R.dimen.gift_send_view_send_top_height);
        int sendViewPagerHeight = res.getDimensionPixelSize(R.dimen.gift_send_view_pager_height);
        int sendViewIndicatorHeight = res.getDimensionPixelSize(R.dimen.gift_send_view_indicator_height);
        int sendViewBottomHeight = res.getDimensionPixelSize(R.dimen.gift_send_view_live_bottom_height);

        int height =
                sendViewSendTopHeight + sendViewPagerHeight + sendViewIndicatorHeight + sendViewBottomHeight;
        return height;
    }

    /**
     * Landscape height uses one item row in place of the whole pager, so it is shorter whenever an
     * item row is shorter than the pager.
     */
    private static int getViewHeightLand(Resources res) {
        int topHeight = res.getDimensionPixelSize(R.dimen.gift_send_view_send_top_height);
        int itemHeight = res.getDimensionPixelSize(R.dimen.gift_send_view_item_height);
        int indicatorHeight = res.getDimensionPixelSize(R.dimen.gift_send_view_indicator_height);
        int bottomHeight = res.getDimensionPixelSize(R.dimen.gift_send_view_live_bottom_height);
        return topHeight + itemHeight + indicatorHeight + bottomHeight;
    }

    // **** lifecycle
    @Override
    protected void onDetachedFromWindow() {
        // Releases the manager and both panels when leaving the window; each is null-checked
        // because the landscape panel may never have been created and initGiftSendView may not
        // have run.
        super.onDetachedFromWindow();
        if (mGiftSendManager != null) {
            mGiftSendManager.onDestroy();
        }
        if (mGiftSendView != null) {
            mGiftSendView.recycle();
        }
        if (mLandSendView != null) {
            mLandSendView.recycle();
        }
        if (mPortSendView != null) {
            mPortSendView.recycle();
        }
    }

    @Override
    public void onSendGift(GiftItem item, int multiNumber) {
        // Sends first, then records the button statistic.
        onSendGiftButtonClicked(item, multiNumber);
        StatisticsManager.getInstance().putButtonData("kzbj.slw");
    }

    @Override
    public void onMultiNumberSelected(GiftItem item, int multiNumber) {
        LogUtil.d("em_multi_send " + item.getGiftName() + " count:" + multiNumber);
        // Requires initGiftSendView to have run, since mGiftSendManager is not null-checked here.
        mGiftSendManager.onMultiNumberSelected(item, multiNumber);
    }

    @Override
    public void onMultiSendGift(GiftItem item) {
        mGiftSendManager.onMultiSendGiftButtonClicked();
    }

    @Override
    public void onClickGift(GiftItem item) {
        // 点击普通礼物后重置特殊礼物锁定状态
        mIsDisabledBySpecialGift = false;
        mGiftSendManager.onGiftClick(item);
    }

    @Override
    public void onRedPacket(GiftItem item) {
        // Red packets go to the external listener with isMine false; with no listener the click
        // only records the statistic.
        if (mRedPacketSendListener != null) {
            mRedPacketSendListener.onSendRedPacket(item.getGiftNo(), false);
        }
        StatisticsManager.getInstance().putButtonData("kzbj.hbtc");
    }

    @Override
    public void onClickGiftFullPreview(GiftItem item) {
        if (mGiftFullPreviewListener != null) {
            mGiftFullPreviewListener.onShowGiftFullPreview(item);
        }
    }

    @Override
    public void enableSendButtonBySpecialGift() {
        // Acts only if disableSendButtonBySpecialGift set the flag, so a button disabled for
        // another reason stays disabled.
        if (mIsDisabledBySpecialGift) {
            mIsDisabledBySpecialGift = false;
            mGiftSendView.enableSendBtn();
        }
    }

    @Override
    public void stopFrameAnimation() {
        super.stopFrameAnimation();
        // Beyond the base cleanup, clears this subclass's special gift image and any running view
        // animation.
        specialGiftView.clearAnimation();
        specialGiftView.setImageDrawable(null);
    }

    public void disableSendButtonBySpecialGift() {
        // The flag must pair with this disable so enableSendButtonBySpecialGift can undo exactly
        // it.
        mGiftSendView.disableSendBtn();
        mIsDisabledBySpecialGift = true;
    }

    public void initGiftSendView(@NonNull GiftSendListener listener,
                                 List<GiftItem> giftItems,
                                 List<Integer> multiSendNumbers) {
        mGiftItems = giftItems;
        // The manager is created before the panel because setSendView pushes the user's balances
        // through setMyDiamond and setMyShell, which do nothing while the manager is null.
        mGiftSendManager = new GiftSendManager(listener);
        initSendView(multiSendNumbers);
        // Fills only the portrait panel; the landscape one gets mGiftItems when change2LandMode
        // first creates it.
        mGiftSendView.initGiftItems(mGiftItems);
    }

    /**
     * 更新礼物数据，追加到现有列表
     *
     * @param giftItems 礼物list
     */
    @UiThread
    public void updateSendView(List<GiftItem> giftItems) {
        if (mGiftSendView != null) {
            // Appends to the current panel only; the other orientation's panel and mGiftItems are
            // not updated.
            mGiftSendView.addGiftItems(giftItems);
        }
    }

    /**
     * 更新礼物数据，会检查选中状态，将之前选中的礼物清空
     *
     * @param giftItems 礼物list
     */
    @UiThread
    public void resetSendView(List<GiftItem> giftItems, List<Integer> multiSendNumbers) {
        // Stored so a landscape panel created later uses the latest numbers and items.
        mMultiSendNumbers = multiSendNumbers;
        mGiftItems = giftItems;
        // Selection is cleared in the list itself before both panels reload it, so neither shows a
        // stale selection.
        GiftDataCache.clearSelected(giftItems);
        if (mPortSendView != null) {
            mPortSendView.resetData(giftItems, mMultiSendNumbers);
        }

        if (mLandSendView != null) {
            mLandSendView.resetData(giftItems, mMultiSendNumbers);
        }
    }

    public void setGiftVisibilityListener(GiftVisibilityListener giftVisibilityListener) {
        mGiftVisibilityListener = giftVisibilityListener;
    }


    public void setRedPacketSendListener(RedPacketSendListener redPacketSendListener) {
        mRedPacketSendListener = redPacketSendListener;
    }

    public void setGiftFullPreviewListener(GiftFullPreviewListener giftFullPreviewListener) {
        mGiftFullPreviewListener = giftFullPreviewListener;
    }

    /**
     * 显示礼物发送View
     */
    public void showSendView() {
        // Set before adding so repeated calls while the panel is already attached return early.
        if (mIsSendViewAdded) {
            return;
        } else {
            mIsSendViewAdded = true;
        }

        // The current mode picks the height, which both sizes the panel and sets how far it
        // slides.
        int height = mIsInLandMode ? sSendViewHeightLand : sSendViewHeight;
        addSendView(height);

        // Starts the panel shifted down by its own height, e.g. 300 px, and slides it to rest;
        // fillAfter keeps the end position.
        TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);
        anim.setFillAfter(true);
        anim.setDuration(SEND_VIEW_ANIM_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mIsSendViewAdded = true;
                mIsSendViewShow = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // DO NOTHING
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Listeners and panels are told only once the slide-in has fully finished.
                if (mGiftVisibilityListener != null) {
                    mGiftVisibilityListener.onShow();
                }

                if (mGiftSendView != null) {
                    mGiftSendView.onCompleteDisplayed();
                }
                if (mLandSendView != null) {
                    mLandSendView.onCompleteDisplayed();
                }

                mIsSendViewShowCompletely = true;
            }
        });
        if (mGiftSendView != null) {
            mGiftSendView.startAnimation(anim);
        }
    }

    /**
     * 隐藏礼物发送View
     */
    public void hideSendView() {
        // Reverse of the show animation: slides from rest down by the panel height so it ends
        // below the bottom edge.
        int height = mIsInLandMode ? sSendViewHeightLand : sSendViewHeight;
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, height);

        anim.setFillAfter(true);
        anim.setDuration(SEND_VIEW_ANIM_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsSendViewShow = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // DO NOTHING
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so it runs after this animation callback returns; failures are
                // only logged.
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            removeView(mGiftSendView);
                        } catch (Exception e) {
                            BuglyLog.e("LiveGiftView", e.getMessage());
                        }

                    }
                });
                // Cleared here rather than in the posted task, so showSendView is allowed again as
                // soon as the slide-out ends.
                mIsSendViewAdded = false;

                if (mGiftVisibilityListener != null) {
                    mGiftVisibilityListener.onDismiss();
                }
                mIsSendViewShowCompletely = false;
            }
        });

        mGiftSendView.startAnimation(anim);
    }

    /**
     * 设置自身的钻石数量
     */
    public void setMyDiamond(long count) {
        // Both must exist, so before initGiftSendView this is a no-op; the panel receives the
        // count cast to int.
        if (mGiftSendManager != null && mGiftSendView != null) {
            mGiftSendManager.setDiamond(count);
            mGiftSendView.setDiamond((int) count);
        }
    }

    /**
     * 设置自身的贝壳数量
     */
    public void setMyShell(long count) {
        if (mGiftSendManager != null && mGiftSendView != null) {
            mGiftSendManager.setShell(count);
            mGiftSendView.setShell(count);
        }
    }

    public boolean isGiftSendViewVisible() {
        // True from the start of the slide-in, so it also reports a panel still moving into place.
        return mIsSendViewShow;
    }

    public boolean isGiftSendViewDisplayed() {
        return mIsSendViewShowCompletely;
    }

    public void getSendViewLocation(int[] location) {
        // Fills location with the current panel's screen x and y; requires the panel to exist.
        mGiftSendView.getLocationOnScreen(location);
    }

    public void translateGiftShowView(boolean isKeyboardShown) {
        if (giftShowView != null) {
            // With the keyboard shown the show area is pinned to the top; otherwise it sits above
            // the panel for the current mode.
            giftShowView.setLayoutParams(getShowViewLp(isKeyboardShown));
            giftShowView.requestLayout();
        }
    }

    public void change2LandMode() {
        // Detaches the current panel and clears the added flag, so the next showSendView attaches
        // the landscape one.
        removeView(mGiftSendView);
        mIsSendViewAdded = false;

        mIsInLandMode = true;
        // The landscape panel is created on the first switch and filled with the stored items;
        // later switches reuse it with its existing data.
        if (mLandSendView == null) {
            initSendViewLand();
            mGiftSendView.initGiftItems(mGiftItems);
        } else {
            mGiftSendView = mLandSendView;
        }
        giftShowView.setLayoutParams(getShowViewLp(false));
        giftShowView.requestLayout();
    }

    public void change2PortMode() {
        removeView(mGiftSendView);
        mIsSendViewAdded = false;

        mIsInLandMode = false;
        // The portrait panel exists once initGiftSendView has run, so it is reused directly.
        mGiftSendView = mPortSendView;
        giftShowView.setLayoutParams(getShowViewLp(false));
        giftShowView.requestLayout();
    }

    public void clearMultiSelect() {
        mGiftSendView.clearMultiSelect();
    }

    /**
     * Applies to the current panel only: opaque white with black count text; the other
     * orientation's panel keeps its own style.
     */
    public void setLandscapeStyle() {
        if (mGiftSendView != null) {
            mGiftSendView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            mGiftSendView.getBackground().setAlpha(255);
            mGiftSendView.setCountTextColor(R.color.black);
            mGiftSendView.setTransparent(true);
        }
    }

    public void setNormalStyle() {
        if (mGiftSendView != null) {
            // Same dark translucent look that setSendView gives a new panel.
            mGiftSendView.setBackgroundColor(Color.parseColor("#111111"));
            mGiftSendView.getBackground().setAlpha(ALPHA_VALUE);
            mGiftSendView.setCountTextColor(R.color.white);
            mGiftSendView.setTransparent(false);
        }
    }

    @Override
    public void setCommonShowView(RelativeLayout commonShowView) {
        super.setCommonShowView(commonShowView);
        // The show area set up by the base class gets params for the current mode with no
        // keyboard.
        giftShowView.setLayoutParams(getShowViewLp(false));
        giftShowView.requestLayout();
    }

    @Override
    protected void setFullPreviewLoading() {
        super.setFullPreviewLoading();
        // Mirrors the base loading state onto the current panel, which must exist.
        mGiftSendView.setFullPreviewLoading();
    }

    @Override
    protected void setFullPreviewFinish() {
        super.setFullPreviewFinish();
        mGiftSendView.setFullPreviewFinish();
    }

    private RelativeLayout.LayoutParams getShowViewLp(boolean isKeyboardShown) {
        // The keyboard case wins over the mode; each of the three params objects is built once and
        // then shared.
        RelativeLayout.LayoutParams lp;
        if (isKeyboardShown) {
            if (mShowViewKeyBoardLp == null) {
                mShowViewKeyBoardLp = createShowViewKeyboardLp();
            }
            lp = mShowViewKeyBoardLp;
        } else {
            if (mIsInLandMode) {
                if (mShowViewLandLp == null) {
                    mShowViewLandLp = createShowViewLp(true);
                }
                lp = mShowViewLandLp;
            } else {
                if (mShowViewPortLp == null) {
                    mShowViewPortLp = createShowViewLp(false);
                }
                lp = mShowViewPortLp;
            }
        }
        return lp;
    }

    private RelativeLayout.LayoutParams createShowViewKeyboardLp() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.gift_show_view_height));
        // The keyboard variant ignores the panel height and pins to the parent top.
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        return lp;
    }

    private RelativeLayout.LayoutParams createShowViewLp(boolean isLandMode) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.gift_show_view_height));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The bottom margin lifts the show area above the panel.
        lp.setMargins(0, 0, 0, getMarginBottom(isLandMode));
        return lp;
    }

    private int getMarginBottom(boolean isLandMode) {
        // Panel height minus DensityUtil.dp2px(10.0F), so the show area reaches slightly into the
        // panel's height; if that value is 30, a 300 px panel gives a 270 px margin.
        return isLandMode ? (sSendViewHeightLand - DensityUtil.dp2px(10.0F)) :
                (sSendViewHeight - DensityUtil.dp2px(10.0F));
    }

    @Override
    void reset() {
        // Counters and flags first, then the show area, the special gift image and the panel
        // contents.
        resetData();
        if (giftShowView != null) {
            giftShowView.removeAllViews();
        }
        if (specialGiftView != null) {
            hideGiftFrameAnimationArea();
            specialGiftView.setImageDrawable(null);
        }

        if (mGiftSendView != null) {
            mGiftSendView.clearData();
        }
    }

    /**
     * Resets counters and flags to their initial values; the mode follows the current panel.
     */
    private void resetData() {
        if (mGiftSendManager != null) {
            mGiftSendManager.resetGiftCountParams();
        }
        isTopEmpty = true;
        mIsDisabledBySpecialGift = false;
        shouldStopAsyncTask = false;
        // Derived from which panel is current rather than reset to portrait, so it stays
        // consistent with mGiftSendView after a reset in landscape.
        mIsInLandMode = mLandSendView != null && mGiftSendView == mLandSendView;
        mIsSendViewShowCompletely = false;
        // Cleared so the next showSendView re-adds the panel.
        mIsSendViewAdded = false;
    }

    /**
     * 根据礼物类型处理发送按钮点击
     *
     * @param giftItem 当前选中的礼物
     */
    private void onSendGiftButtonClicked(GiftItem giftItem, int multiNumber) {
        LogUtil.d(TAG, "em_gift onSendGiftButtonClicked mCurrentGiftItem:" + giftItem.getGiftName());
        // 如果是多次点击礼物，触发多次点击的回调
        if (giftItem.isSupportMulti()) {
            // Multi-capable gifts send through sendFirstMulti; the multi-send button is enabled
            // only when that succeeds with a count of 1, e.g. a count of 10 sends but leaves the
            // button as it was.
            if (mGiftSendManager != null && mGiftSendManager.sendFirstMulti(multiNumber)) {
                if (multiNumber == 1) {
                    mGiftSendView.enableMultiSendBtn();
                }
            }
            // 点击普通礼物后重置特殊礼物锁定状态
            mIsDisabledBySpecialGift = false;
        } else if ("1002".equals(giftItem.getGiftType())) {
            // Type "1002" sends via sendSpecial and, on success, disables the send button until
            // enableSendButtonBySpecialGift.
            if (mGiftSendManager != null && mGiftSendManager.sendSpecial()) {
                disableSendButtonBySpecialGift();
            }
        } else if ("1003".equals(giftItem.getGiftType())) {
            // Type "1003" goes to the red packet listener as in onRedPacket; other types without
            // multi support do nothing.
            if (mRedPacketSendListener != null) {
                mRedPacketSendListener.onSendRedPacket(giftItem.getGiftNo(), false);
                StatisticsManager.getInstance().putButtonData("kzbj.hbtc");
            }
        }
    }

    private void initSendView(List<Integer> multiSendNumbers) {
        mPortSendView = new LiveGiftSendView(getContext());
        mPortSendView.setPortOrLand(true);
        mPortSendView.setMultiSendView(multiSendNumbers);
        // Stored for the landscape panel created later.
        mMultiSendNumbers = multiSendNumbers;
        mGiftSendView = mPortSendView;
        setSendView();
    }

    private void initSendViewLand() {
        // The landscape panel is a LandGiftSendView held through the LiveGiftSendView type.
        mLandSendView = new LandGiftSendView(getContext());
        mLandSendView.setPortOrLand(false);
        mLandSendView.setMultiSendView(mMultiSendNumbers);
        mGiftSendView = mLandSendView;
        setSendView();
    }

    private void setSendView() {
        // Shared setup for either panel: style, a fixed id, and this view as every click listener.
        mGiftSendView.setBackgroundColor(Color.parseColor("#111111"));
        mGiftSendView.getBackground().setAlpha(ALPHA_VALUE);
        mGiftSendView.setId(R.id.live_gift_send_view);
        mGiftSendView.setSendGiftListener(this);
        mGiftSendView.setMultiSendGiftListener(this);
        mGiftSendView.setClickGiftListener(this);
        mGiftSendView.setClickRedPacketListener(this);
        mGiftSendView.setClickGiftFullPreviewLisener(this);
        // Balances are seeded from the current user when one exists; see initGiftSendView for why
        // the manager must exist first.
        User user = UserManager.getUser2();
        if (user != null) {
            setMyDiamond(user.getCoin());
            setMyShell(user.getShellNum());
        }
    }

    private void addSendView(int height) {
        try {
            // Removes first so a panel that is still attached is not added twice; errors are
            // logged and leave the panel unattached.
            removeView(mGiftSendView);

            // The caller passes the height so portrait and landscape each get their own size.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            addView(mGiftSendView, lp);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }


    private void init() {
        sSendViewHeight = getViewHeight(getResources());
        sSendViewHeightLand = getViewHeightLand(getResources());
    }


    /**
     * Notified at the end of the slide-in and slide-out animations.
     */
    public interface GiftVisibilityListener {
        void onShow();

        void onDismiss();
    }

    /**
     * Passed to GiftSendManager in initGiftSendView.
     */
    public interface GiftSendListener {
        void onSendGift(GiftItem giftItem, int diamondCount, boolean enableMulti, int sendNum,
                        int sendType);

        void onNotEnoughMoney(int type);

        void clearMultiSelect();
    }
}
