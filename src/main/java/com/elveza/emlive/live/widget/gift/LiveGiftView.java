/*
 * Hosts the gift send panel for a live room and keeps it in step with screen orientation and the
 * on-screen keyboard. A portrait LiveGiftSendView is built in initGiftSendView, and a landscape
 * one is built on the first switch to landscape; one of them is held as the active panel.
 * showSendView adds the active panel at the bottom and slides it up, and hideSendView slides it
 * down and removes it; flags track each phase, and a GiftVisibilityListener is told when each
 * slide ends. Panel callbacks go to a GiftSendManager or a RedPacketSendListener, and a special
 * gift disables the send button until enableSendButtonBySpecialGift. initGiftSendView must run
 * before the panel methods, because it creates both the manager and the first panel.
 */
package com.elveza.emlive.live.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.tracker.EventTracker;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

/**
 * 礼物显示view
 */
public class LiveGiftView extends BaseGiftView implements LiveGiftSendView.ClickGiftListener, LiveGiftSendView.ClickRedPacketListener, LiveGiftSendView.MultiSendGiftListener, LiveGiftSendView.SendGiftListener {
    private static final String TAG = LiveGiftView.class.getSimpleName();

    /**
     * Pixel heights of the portrait and landscape panels, summed from dimension resources in init;
     * each value is both the panel's layout height and its slide distance. They are static, so
     * every constructed instance overwrites them.
     */
    private static int sSendViewHeight;
    private static int sSendViewHeightLand;
    /**
     * Background alpha out of 255, so the dark panel background stays partly see-through.
     */
    private static final int ALPHA_VALUE = 180;
    private static final long SEND_VIEW_ANIM_DURATION = 200;

    /**
     * True from the start of the slide-in until the start of the slide-out.
     */
    private boolean mIsSendViewShow = false;
    /**
     * True only between the end of the slide-in and the end of the slide-out.
     */
    private boolean mIsSendViewShowCompletely = false;
    private boolean mIsDisabledBySpecialGift = false;    //特殊礼物时不能点击 赠送按钮
    private boolean mIsInLandMode = false;
    /**
     * Stops showSendView from adding and animating the panel a second time while it is already
     * attached.
     */
    private boolean mIsSendViewAdded = false;
    /**
     * Show-area layout params are built on first use by getShowViewLp and cached, so they keep the
     * panel heights that applied at that moment.
     */
    private RelativeLayout.LayoutParams mShowViewKeyBoardLp, mShowViewPortLp, mShowViewLandLp;

    /**
     * The active panel; every assignment in this class sets it to either mPortSendView or
     * mLandSendView.
     */
    private LiveGiftSendView mGiftSendView;
    private LiveGiftSendView mLandSendView;
    private LiveGiftSendView mPortSendView;
    private GiftVisibilityListener mGiftVisibilityListener;
    private RedPacketSendListener mRedPacketSendListener;

    /**
     * Kept so that a landscape panel built later gets the same gift list and multi-send counts.
     */
    private List<GiftItem> mGiftItems;
    private List<Integer> mMultiSendNumbers;
    /**
     * Created in initGiftSendView; several callbacks dereference it without a null check.
     */
    private GiftSendManager mGiftSendManager;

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

    @TargetApi(21)
    public LiveGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The manager only exists after initGiftSendView, so a view that is detached without it is
        // skipped.
        if (mGiftSendManager != null) {
            mGiftSendManager.onDestroy();
        }
    }

    @Override
    public void onSendGift(GiftItem giftItem, int count) {
        onSendGiftButtonClicked(giftItem, count);

        EventTracker.getInstance().trackEvent("kzbj.slw");
    }

    @Override
    public void onMultiNumberSelected(GiftItem giftItem, int count) {
        // Total cost of the selected multiple, e.g. a 10-diamond gift at a count of 66 gives 660.
        long diamondCount = giftItem.getDiamondNum() * count;

        LogUtil.d("em_multi_send " + giftItem.getGiftName() + " count:" + count + ", this costs:" + diamondCount);
        mGiftSendManager.onMultiNumberSelected(diamondCount);
    }

    @Override
    public void onMultiSendGift(GiftItem giftItem) {
        mGiftSendManager.onMultiSendGiftButtonClicked();
    }

    @Override
    public void onClickGift(GiftItem giftItem) {
        // Picking a gift clears the special-gift flag, so a later enableSendButtonBySpecialGift
        // does nothing.
        mIsDisabledBySpecialGift = false;
        mGiftSendManager.onGiftClick(giftItem);
    }

    @Override
    public void onRedPacket(GiftItem giftItem) {
        if (mRedPacketSendListener != null) {
            mRedPacketSendListener.onSendRedPacket(giftItem.getGiftNo(), false);
        }
        EventTracker.getInstance().trackEvent("kzbj.hbtc");
    }

    @Override
    public void enableSendButtonBySpecialGift() {
        // Re-enables only a button that disableSendButtonBySpecialGift turned off and that no gift
        // click has cleared since.
        if (mIsDisabledBySpecialGift) {
            mIsDisabledBySpecialGift = false;
            mGiftSendView.enableSendBtn();
        }
    }

    /**
     * 停止帧动画
     */
    @Override
    public void stopFrameAnimation() {
        // Stops the frame animation, then drops the drawable so its frames are no longer held by
        // the view.
        specialGiftView.clearAnimation();
        specialGiftView.setImageDrawable(null);
    }

    public void disableSendButtonBySpecialGift() {
        mGiftSendView.disableSendBtn();
        mIsDisabledBySpecialGift = true;
    }

    /**
     * 初始化发送礼物界面
     */
    public void initGiftSendView(@NonNull GiftSendListener listener, List<GiftItem> giftItems, List<Integer> multiSendCounts) {
        // The manager must exist before initSendView, because setSendView calls setMyDiamond, and
        // that needs both the manager and the panel to be non-null.
        mGiftItems = giftItems;

        mGiftSendManager = new GiftSendManager(listener);
        initSendView(multiSendCounts);
        // Only the portrait panel is filled here; the landscape panel gets mGiftItems when
        // change2LandMode first builds it.
        mGiftSendView.initGiftItems(mGiftItems, fragmentManager);
    }

    /**
     * 更新礼物发送界面
     * 当礼物列表更新后调用
     */
    @UiThread
    public void updateSendView(List<GiftItem> giftItems) {
        // Only the active panel receives the added items.
        if (mGiftSendView != null) {
            mGiftSendView.addGiftItems(giftItems);
        }
    }

    /**
     * 重置礼物界面
     */
    @UiThread
    public void resetSendView(List<GiftItem> giftItems, List<Integer> multiSendCounts) {
        // Stored first, so a landscape panel built after this reset also starts from the new
        // lists.
        mMultiSendNumbers = multiSendCounts;
        mGiftItems = giftItems;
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

    public void setRedPacketSendListener(RedPacketSendListener listener) {
        mRedPacketSendListener = listener;
    }

    public void showSendView() {
        if (!mIsSendViewAdded) {
            mIsSendViewAdded = true;
            // The height picks both the panel's layout height and how far below its final spot the
            // slide starts.
            int sendViewHeight = mIsInLandMode ? sSendViewHeightLand : sSendViewHeight;
            addSendView(sendViewHeight);
            // Y goes from +height to 0, so the panel starts just below its resting place and rises
            // into it; fillAfter keeps it at the end position.
            TranslateAnimation animation = new TranslateAnimation(0, 0, sendViewHeight, 0);
            animation.setFillAfter(true);
            animation.setDuration(SEND_VIEW_ANIM_DURATION);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsSendViewAdded = true;
                    mIsSendViewShow = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mGiftVisibilityListener != null) {
                        // Listeners hear onShow only after the slide finishes, not when it starts.
                        mGiftVisibilityListener.onShow();
                    }
                    mIsSendViewShowCompletely = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mGiftSendView.startAnimation(animation);
        }
    }

    public void hideSendView() {
        int sendViewHeight = mIsInLandMode ? sSendViewHeightLand : sSendViewHeight;
        // Y goes from 0 to +height, which moves the panel down by its own height, out of its slot.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, sendViewHeight);
        animation.setFillAfter(true);
        animation.setDuration(SEND_VIEW_ANIM_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsSendViewShow = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done at once, so the child is taken out after this
                // animation callback returns instead of during it; any exception is logged to
                // Bugly and the view stays attached.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            removeView(mGiftSendView);
                        } catch (Exception e) {
                            BuglyLog.e("LiveGiftView", e.getMessage());
                        }
                    }
                });
                // Clearing this lets the next showSendView add the panel again.
                mIsSendViewAdded = false;
                if (mGiftVisibilityListener != null) {
                    mGiftVisibilityListener.onDismiss();
                }
                mIsSendViewShowCompletely = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mGiftSendView.startAnimation(animation);
    }

    /**
     * 设置钻石个数
     */
    public void setMyDiamond(long diamond) {
        // Needs both the manager and the panel; the manager keeps the full long, while the panel
        // gets the value cast to int.
        if (mGiftSendManager != null && mGiftSendView != null) {
            mGiftSendManager.setDiamond(diamond);
            mGiftSendView.setDiamond((int) diamond);
        }
    }

    /**
     * 是否显示礼物发送view
     */
    public boolean isGiftSendViewVisible() {
        // True during the slide-in and while the panel is up; false as soon as a slide-out starts.
        return mIsSendViewShow;
    }

    /**
     * 判断sendView显示动画是否完成
     */
    public boolean isGiftSendViewDisplayed() {
        return mIsSendViewShowCompletely;
    }

    public void getSendViewLocation(int[] location) {
        // Writes the panel's screen x and y into the first two slots of the array.
        mGiftSendView.getLocationOnScreen(location);
    }

    /**
     * 当键盘出现，隐藏，横竖屏切换时，移动showView
     *
     * @param keyboardShowing 键盘是否显示
     */
    public void translateGiftShowView(boolean keyboardShowing) {
        // giftShowView stays null until a common show view is set, so this does nothing before
        // then.
        if (giftShowView != null) {
            giftShowView.setLayoutParams(getShowViewLp(keyboardShowing));
            giftShowView.requestLayout();
        }
    }

    /**
     * 切换为横屏
     */
    public void change2LandMode() {
        // The old panel is taken off at once without animation, and the added flag is cleared so
        // the next showSendView attaches the landscape panel.
        removeView(mGiftSendView);
        mIsSendViewAdded = false;
        mIsInLandMode = true;

        // The landscape panel is built and filled only on the first switch; later switches reuse
        // it.
        if (mLandSendView == null) {
            initSendViewLand();
            mGiftSendView.initGiftItems(mGiftItems, fragmentManager);
        } else {
            mGiftSendView = mLandSendView;
        }

        // Show-area params are picked for the no-keyboard case in the new orientation.
        giftShowView.setLayoutParams(getShowViewLp(false));
        giftShowView.requestLayout();
    }

    /**
     * 切换为竖屏
     */
    public void change2PortMode() {
        removeView(mGiftSendView);
        mIsSendViewAdded = false;
        mIsInLandMode = false;

        // Reuses the portrait panel created in initGiftSendView.
        mGiftSendView = mPortSendView;
        giftShowView.setLayoutParams(getShowViewLp(false));
        giftShowView.requestLayout();
    }

    /**
     * 清除多送选中状态
     */
    public void clearMultiSelect() {
        mGiftSendView.clearMultiSelect();
    }

    @Override
    public void setCommonShowView(RelativeLayout commonShowView) {
        super.setCommonShowView(commonShowView);
        // Once the base class has set the show view, it is placed for the current orientation with
        // the keyboard hidden.
        giftShowView.setLayoutParams(getShowViewLp(false));
        giftShowView.requestLayout();
    }

    private RelativeLayout.LayoutParams getShowViewLp(boolean keyboardShowing) {
        RelativeLayout.LayoutParams showViewLp;
        // The keyboard case wins over orientation: with the keyboard up in landscape, the
        // top-aligned params are used.
        if (keyboardShowing) {
            if (mShowViewKeyBoardLp == null) {
                mShowViewKeyBoardLp = createShowViewKeyboardLp();
            }
            showViewLp = mShowViewKeyBoardLp;
        } else if (mIsInLandMode) {
            if (mShowViewLandLp == null) {
                mShowViewLandLp = createShowViewLp(true);
            }
            showViewLp = mShowViewLandLp;
        } else {
            if (mShowViewPortLp == null) {
                mShowViewPortLp = createShowViewLp(false);
            }
            showViewLp = mShowViewPortLp;
        }
        return showViewLp;
    }

    private RelativeLayout.LayoutParams createShowViewKeyboardLp() {
        RelativeLayout.LayoutParams showViewKeyboardLp;
        // Pinned to the top of the parent, so the show area is not placed at the bottom while the
        // keyboard is showing.
        showViewKeyboardLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.gift_show_view_height));
        showViewKeyboardLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        return showViewKeyboardLp;
    }

    private RelativeLayout.LayoutParams createShowViewLp(boolean isLand) {
        RelativeLayout.LayoutParams showViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.gift_show_view_height));
        showViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The bottom margin lifts the show area to sit over the send panel.
        showViewLp.setMargins(0, 0, 0, getMarginBottom(isLand));
        return showViewLp;
    }

    private int getMarginBottom(boolean isLand) {
        // The margin is the panel height less 10dp, so the show area overlaps the panel by 10dp;
        // e.g. a 300px panel at density 2 gives 300 - 20 = 280px.
        return isLand ? sSendViewHeightLand - DensityUtil.dp2px(10.0F) : sSendViewHeight - DensityUtil.dp2px(10.0F);
    }

    @Override
    void reset() {
        // This clears the counters and flags first, keeping the mode in step with the current
        // panel, then empties the visible areas.
        resetData();

        if (giftShowView != null) {
            giftShowView.removeAllViews();
        }

        if (specialGiftView != null) {
            // Hides the frame-animation area and clears the special gift image.
            hideGiftFrameAnimationArea();
            specialGiftView.setImageDrawable(null);
        }

        if (mGiftSendView != null) {
            mGiftSendView.clearData();
        }
    }

    private void resetData() {
        if (mGiftSendManager != null) {
            mGiftSendManager.resetGiftCountParams();
        }
        isTopEmpty = true;
        mIsDisabledBySpecialGift = false;
        shouldStopAsyncTask = false;
        // Worked case: after change2LandMode the active panel is mLandSendView, so this gives
        // true; after change2PortMode it gives false.
        mIsInLandMode = mLandSendView != null && mGiftSendView == mLandSendView;
        mIsSendViewShowCompletely = false;
        // Cleared so the next showSendView adds the panel again.
        mIsSendViewAdded = false;
    }

    /**
     * 发送按钮点击事件
     *
     * @param itemClicked 当前的礼物
     */
    private void onSendGiftButtonClicked(GiftItem itemClicked, int count) {
        LogUtil.d(TAG, "em_gift onSendGiftButtonClicked mCurrentGiftItem:" + itemClicked.getGiftName());

        // For multi-send gifts the multi-send button is enabled only when the manager accepts the
        // first send and the count is exactly 1; a count of 10 never enables it here.
        if (itemClicked.isSupportMulti()) {//支持多送
            if (mGiftSendManager != null && mGiftSendManager.sendFirstMulti(count) && count == 1) {
                mGiftSendView.enableMultiSendBtn();
            }
            mIsDisabledBySpecialGift = false;
        } else {
            //不支持多送
            if ("1002".equals(itemClicked.getGiftType())) {//特殊礼物
                // A special gift locks the send button once the manager accepts it, until
                // enableSendButtonBySpecialGift unlocks it.
                if (mGiftSendManager != null && mGiftSendManager.sendSpecial()) {
                    disableSendButtonBySpecialGift();
                }
            } else if ("1003".equals(itemClicked.getGiftType())) {//红包
                // A red packet is passed on as not wishing; unlike onRedPacket, the event is
                // tracked only when a listener is set. Non-multi gifts of any other type do
                // nothing here.
                if (mRedPacketSendListener != null) {
                    mRedPacketSendListener.onSendRedPacket(itemClicked.getGiftNo(), false);
                    EventTracker.getInstance().trackEvent("kzbj.hbtc");
                }
            }
        }
    }

    private void initSendView(List<Integer> multiSendCounts) {
        // Builds the portrait panel, makes it the active one and stores the multi-send counts for
        // a later landscape panel.
        mPortSendView = new LiveGiftSendView(getContext());
        mPortSendView.setMultiSendView(multiSendCounts);
        mMultiSendNumbers = multiSendCounts;
        mGiftSendView = mPortSendView;
        setSendView();
    }

    private void initSendViewLand() {
        // The landscape panel is a LandGiftSendView, set up with the stored multi-send counts.
        mLandSendView = new LandGiftSendView(getContext());
        mLandSendView.setMultiSendView(mMultiSendNumbers);
        mGiftSendView = mLandSendView;
        setSendView();
    }

    /**
     * Setup shared by both panels: a dark translucent background, the same view id, this view as
     * all four listeners, and the current user's diamond balance.
     */
    private void setSendView() {
        mGiftSendView.setBackgroundColor(Color.parseColor("#111111"));
        mGiftSendView.getBackground().setAlpha(ALPHA_VALUE);
        mGiftSendView.setId(R.id.live_gift_send_view);
        mGiftSendView.setSendGiftListener(this);
        mGiftSendView.setMultiSendGiftListener(this);
        mGiftSendView.setClickGiftListener(this);
        mGiftSendView.setClickRedPacketListener(this);
        User user = UserManager.getCurrentUser();
        // With no current user, the diamond balance is left unset.
        if (user != null) {
            setMyDiamond(user.getCoin());
        }
    }

    private void addSendView(int sendViewHeight) {
        try {
            // Removing first keeps the panel from being added twice; an exception from adding is
            // logged and swallowed, which leaves the panel unattached.
            removeView(mGiftSendView);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, sendViewHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            addView(mGiftSendView, layoutParams);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    private void init() {
        // Both heights are recomputed from resources by each instance, since the static fields are
        // shared.
        sSendViewHeight = getViewHeight(getResources());
        sSendViewHeightLand = getViewHeightLand(getResources());
    }

    private static int getViewHeight(Resources res) {
        // The portrait height is top + pager + indicator + bottom.
        return res.getDimensionPixelSize(R.dimen.gift_send_view_send_top_height) +
                res.getDimensionPixelSize(R.dimen.gift_send_view_pager_height) +
                res.getDimensionPixelSize(R.dimen.gift_send_view_indicator_height) +
                res.getDimensionPixelSize(R.dimen.gift_send_view_live_bottom_height);
    }

    private static int getViewHeightLand(Resources res) {
        // The landscape height swaps the pager height for a single item row.
        return res.getDimensionPixelSize(R.dimen.gift_send_view_send_top_height) +
                res.getDimensionPixelSize(R.dimen.gift_send_view_item_height) +
                res.getDimensionPixelSize(R.dimen.gift_send_view_indicator_height) +
                res.getDimensionPixelSize(R.dimen.gift_send_view_live_bottom_height);
    }

    /**
     * onShow fires when the slide-in ends, and onDismiss fires when the slide-out ends.
     */
    public interface GiftVisibilityListener {
        void onShow();

        void onDismiss();
    }

    /**
     * Handed to the GiftSendManager in initGiftSendView; this view does not call it directly.
     */
    public interface GiftSendListener {
        void onSendGift(GiftItem giftItem, int giftCount, boolean isRapid, int rapidCount, int sequence);

        void onNotEnoughMoney();

        void clearMultiSelect();
    }
}
