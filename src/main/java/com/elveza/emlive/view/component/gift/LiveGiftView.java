/*
 * Live-room gift area that adds a sliding send panel under the gift show area and passes the
 * panel's callbacks on to a GiftSendManager or a red-packet listener. The current panel,
 * mGiftSendView, is either the portrait panel built in initView or the landscape panel built on
 * the first switch to landscape. The two orientation switches swap that reference and move
 * giftShowView using cached layout params. Three flags track the panel: it is attached, it is
 * starting to show, and it has fully shown. setGiftSendListener must run before gift clicks or
 * multi-sends because it creates the manager, and setFragmentManager loads the gift list that both
 * panels use.
 */
package com.elveza.emlive.view.component.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.EventTracker;
import com.elveza.emlive.sdk.gift.GiftItemRepository;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;

import java.util.List;

/**
 * 用于直播页面的礼物展示控件
 */
public class LiveGiftView extends BaseGiftView implements GiftSendView.ClickGiftListener,
		GiftSendView.ClickRedPacketListener, GiftSendView.MultiSendGiftListener,
		GiftSendView.SendGiftListener {
	private final static String TAG = LiveGiftView.class.getSimpleName();
	private static final int SHOW_VIEW_MARGIN_BOTTOM = 30;
	/**
	 * Bottom margins for the show area, in dp and converted with dp2px: 280 in portrait and 135 in
	 * landscape.
	 */
	private static final int SHOW_GIFT_MARGIN_BOTTOM = 280;
	private static final int SHOW_GIFT_MARGIN_BOTTOM_LAND = 135;
	/**
	 * Panel heights in dp; the slide animations also use these as their travel distance.
	 */
	private static final int SEND_VIEW_HEIGHT = 250;
	private static final int SEND_VIEW_HEIGHT_LAND = 150;
	/**
	 * Alpha out of 255, applied to the panel's dark background.
	 */
	private static final int ALPHA_VALUE = 125;
	private static final int SHOW_GIFT_HEIGHT = 130;
	private static final long SEND_VIEW_ANIM_DURATION = 200;
	/**
	 * Lazily built and cached by getShowViewLp, one for each layout state, so a switch reuses the
	 * same object.
	 */
	private RelativeLayout.LayoutParams mShowViewLandLp;
	private RelativeLayout.LayoutParams mShowViewPortLp;
	private RelativeLayout.LayoutParams mShowViewKeyBoardLp;
	private GiftSendManager mGiftSendManager;
	private GiftVisibilityListener mGiftVisibilityListener;
	private RedPacketSendListener mRedPacketSendListener;
	/**
	 * The panel now in use; it always points at either mPortSendView or mLandSendView.
	 */
	private GiftSendView mGiftSendView;
	private GiftSendView mPortSendView, mLandSendView;
	/**
	 * Becomes true when the slide-in starts and false when the slide-out starts.
	 */
	private boolean mIsSendViewShow = false;
	/**
	 * Becomes true only after the slide-in ends, and false after the slide-out ends.
	 */
	private boolean mIsSendViewShowCompletely = false;
	/**
	 * Set only by disableSendButtonBySpecialGift, so enableSendButtonBySpecialGift re-enables only
	 * a button that this path disabled.
	 */
	private boolean mIsDisabledBySpecialGift = false;
	private List<GiftItem> mGiftItems;
	private boolean mIsInLandMode = false;
	/**
	 * Guards showSendView so the panel is added only once while it is attached.
	 */
	private boolean mIsSendViewAdded = false;

	public LiveGiftView(Context context) {
		super(context);
	}

	public LiveGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LiveGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void initView() {
		super.initView();
		// Only the portrait panel is built here; the landscape panel waits for change2LandMode.
		initSendView();
	}

	@Override
	protected void setShowViewLayout(LayoutParams layoutParams) {
		super.setShowViewLayout(layoutParams);
		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		// Anchors the show area 280dp above the bottom, which clears the 250dp portrait panel.
		layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px((float) SHOW_GIFT_MARGIN_BOTTOM));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The manager exists only after setGiftSendListener.
		if (mGiftSendManager != null) {
			mGiftSendManager.onDestroy();
		}
	}

	@Override
	public void stopFrameAnimation() {
		specialGiftView.clearAnimation();
		specialGiftView.setImageDrawable(null);
	}

	/**
	 * 点击礼物ItemView的回调
	 */
	@Override
	public void onClickGift(GiftItem giftItem) {
		// Clears the special-gift flag, so a later enableSendButtonBySpecialGift does nothing.
		// mGiftSendManager must already be set.
		mIsDisabledBySpecialGift = false;
		mGiftSendManager.onGiftClick(giftItem);
	}

	@Override
	public void onRedPacket(GiftItem giftItem) {
		if (mRedPacketSendListener != null) {
			// Passes fake=false, then records the event whether or not a listener is set.
			mRedPacketSendListener.onSendRedPacket(giftItem.getGiftNo(), false);
		}
		EventTracker.getInstance().onEvent("kzbj.hbtc");
	}

	@Override
	public void setFragmentManager(FragmentManager fragmentManager, boolean isVodSource) {
		super.setFragmentManager(fragmentManager, isVodSource);
		// The list is kept so that change2LandMode can hand it to the landscape panel when it
		// builds it.
		mGiftItems = GiftItemRepository.getGiftItems();
		mGiftSendView.setChannelData(mGiftItems, fragmentManager);
	}

	@Override
	public void enableSendButtonBySpecialGift() {
		if (mIsDisabledBySpecialGift) {
			mIsDisabledBySpecialGift = false;
			mGiftSendView.enableSendBtn();
		}
	}

	public void disableSendButtonBySpecialGift() {
		mGiftSendView.disableSendBtn();
		mIsDisabledBySpecialGift = true;
	}

	public void setGiftSendListener(GiftSendListener listener) {
		// Each call replaces the manager with a new one that wraps the listener.
		mGiftSendManager = new GiftSendManager(listener);
	}

	public void setGiftVisibilityListener(GiftVisibilityListener giftVisibilityListener) {
		mGiftVisibilityListener = giftVisibilityListener;
	}

	public void setRedPacketSendListener(RedPacketSendListener giftVisibilityListener) {
		mRedPacketSendListener = giftVisibilityListener;
	}

	/**
	 * 显示礼物发送view
	 */
	public void showSendView() {
		// Calls made while the panel is already attached are ignored, including calls made while
		// it is still sliding in.
		if (!mIsSendViewAdded) {
			mIsSendViewAdded = true;
			int height = mIsInLandMode ? SEND_VIEW_HEIGHT_LAND : SEND_VIEW_HEIGHT;
			addSendView(height);
			TranslateAnimation animation;
			// Starts one panel height below its final place and slides up; in portrait that is
			// dp2px(250) and in landscape dp2px(150), over 200 ms.
			animation = new TranslateAnimation(0, 0, DensityUtil.dp2px(height), 0);
			animation.setFillAfter(true);
			animation.setDuration(SEND_VIEW_ANIM_DURATION);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// Setting the flags at the start makes isGiftSendViewVisible true during the
					// slide, while isGiftSendViewDisplayed and onShow wait for the end.
					mIsSendViewAdded = true;
					mIsSendViewShow = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (mGiftVisibilityListener != null) {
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

	/**
	 * 隐藏礼物发送view
	 */
	public void hideSendView() {
		// Slides down by the height of the current mode; fillAfter keeps the panel off-screen
		// until onAnimationEnd removes it.
		final int height = mIsInLandMode ? SEND_VIEW_HEIGHT_LAND : SEND_VIEW_HEIGHT;
		TranslateAnimation animation;
		animation = new TranslateAnimation(0, 0, 0, DensityUtil.dp2px(height));
		animation.setFillAfter(true);
		animation.setDuration(SEND_VIEW_ANIM_DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mIsSendViewShow = false;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing the panel and clearing the flag lets the next showSendView add it
				// again; onDismiss fires after the removal.
				removeView(mGiftSendView);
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
	 * 发送按钮的回调
	 */
	@Override
	public void onSendGift(GiftItem giftItem) {
		onSendGiftButtonClicked(giftItem);
		EventTracker.getInstance().onEvent("kzbj.slw");
	}

	@Override
	public void onMultiSendGift(GiftItem giftItem) {
		// Has no null check, so setGiftSendListener must have run first.
		mGiftSendManager.onMultiSendGiftButtonClicked();
	}

	/**
	 * 发送礼物
	 */
	private void onSendGiftButtonClicked(final GiftItem currentGift) {
		LogUtil.d(TAG, "em_gift onSendGiftButtonClicked mCurrentGiftItem:" + currentGift.getGiftName());
		// Multi-send support is checked first, so a multi gift of any type starts a multi-send and
		// enables the multi button. Otherwise type "1002" goes to sendSpecial and type "1003" goes
		// to the red-packet listener. Any other type does nothing.
		if (currentGift.isSupportMulti()) {
			if (mGiftSendManager != null) {
				mGiftSendManager.sendFirstMulti();
			}
			mGiftSendView.enableMultiSendBtn();
		} else if ("1002".equals(currentGift.getGiftType())) {
			if (mGiftSendManager != null) {
				mGiftSendManager.sendSpecial();
			}
		} else if ("1003".equals(currentGift.getGiftType())) {
			if (mRedPacketSendListener != null) {
				mRedPacketSendListener.onSendRedPacket(currentGift.getGiftNo(), false);
				EventTracker.getInstance().onEvent("kzbj.hbtc");
			}
		}

	}

	private void initSendView() {
		// Built eagerly, so change2PortMode can always reuse it.
		mPortSendView = new GiftSendView(getContext());
		mGiftSendView = mPortSendView;
		setSendView();
	}

	private void initSendViewLand() {
		mLandSendView = new LandGiftSendView(getContext());
		mGiftSendView = mLandSendView;
		setSendView();
	}

	private void setSendView() {
		// Shared setup for both panels: a dark background at alpha 125, and this view registered
		// as all four of the panel's listeners.
		mGiftSendView.setBackgroundColor(Color.parseColor("#111111"));
		mGiftSendView.getBackground().setAlpha(ALPHA_VALUE);
		mGiftSendView.setId(R.id.live_gift_send_view);
		mGiftSendView.setSendGiftListener(this);
		mGiftSendView.setMultiSendGiftListener(this);
		mGiftSendView.setClickGiftListener(this);
		mGiftSendView.setClickRedPacketListener(this);

		// Seeds the panel's balance from the logged-in user, if there is one.
		User user = UserManager.getUser();
		if (user != null) {
			setMyDiamond(user.getCoin());
		}
	}

	private void addSendView(int height) {
		// The panel's height equals the slide distance in showSendView, so it slides in from just
		// below the bottom edge.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dp2px(height));
		layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		addView(mGiftSendView, layoutParams);
	}

	/**
	 * 设置我的金钻数量
	 *
	 * @param diamond 金钻数
	 */
	public void setMyDiamond(long diamond) {
		if (mGiftSendManager != null) {
			mGiftSendManager.setDiamond(diamond);
		}
		// Updates the panel even when there is no manager yet; the long is narrowed to int.
		mGiftSendView.updateDiamond((int) diamond);
	}

	public boolean isGiftSendViewVisible() {
		return mIsSendViewShow;
	}

	public boolean isGiftSendViewDisplayed() {
		return mIsSendViewShowCompletely;
	}

	public void getSendViewLocation(int[] location) {
		mGiftSendView.getLocationOnScreen(location);
	}

	/**
	 * true selects the top-aligned keyboard params; false selects the bottom params for the
	 * current mode.
	 */
	public void translateGiftShowView(boolean isShow) {
		if (giftShowView != null) {
			LayoutParams layoutParams = getShowViewLp(isShow);
			giftShowView.setLayoutParams(layoutParams);
			giftShowView.requestLayout();
		}
	}

	public void change2LandMode() {
		// Removes the panel at once with no animation and clears only the attached flag, so the
		// next showSendView adds the landscape panel.
		removeView(mGiftSendView);
		mIsSendViewAdded = false;
		mIsInLandMode = true;
		// On the first switch, builds the landscape panel and gives it the stored gift list and
		// fragmentManager; later switches reuse it.
		if (mLandSendView == null) {
			initSendViewLand();
			mGiftSendView.setChannelData(mGiftItems, fragmentManager);
		} else {
			mGiftSendView = mLandSendView;
		}

		// Moves the show area to the landscape params, with a 135dp bottom margin.
		LayoutParams layoutParams = getShowViewLp(false);
		giftShowView.setLayoutParams(layoutParams);
		giftShowView.requestLayout();
	}

	public void change2PortMode() {
		removeView(mGiftSendView);
		mIsSendViewAdded = false;
		mIsInLandMode = false;
		mGiftSendView = mPortSendView;
		LayoutParams layoutParams = getShowViewLp(false);
		giftShowView.setLayoutParams(layoutParams);
		giftShowView.requestLayout();
	}

	/**
	 * Keyboard visible gives a 130dp strip at the top in either mode. Otherwise landscape gives a
	 * bottom margin of 135dp and portrait a bottom margin of 280dp.
	 */
	private LayoutParams getShowViewLp(boolean isKeyboardVisible) {
		LayoutParams layoutParams;
		if (isKeyboardVisible) {
			if (mShowViewKeyBoardLp == null) {
				mShowViewKeyBoardLp = createShowViewKeyboardLp();
			}
			layoutParams = mShowViewKeyBoardLp;
		} else {
			if (mIsInLandMode) {
				if (mShowViewLandLp == null) {
					mShowViewLandLp = createShowViewLp(true);
				}
				layoutParams = mShowViewLandLp;
			} else {
				if (mShowViewPortLp == null) {
					mShowViewPortLp = createShowViewLp(false);
				}
				layoutParams = mShowViewPortLp;
			}
		}
		return layoutParams;
	}

	private LayoutParams createShowViewKeyboardLp() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px
				((float) SHOW_GIFT_HEIGHT));
		// -1 is RelativeLayout.TRUE.
		layoutParams.addRule(ALIGN_PARENT_TOP, -1);
		return layoutParams;
	}

	private LayoutParams createShowViewLp(boolean isLandMode) {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px
				((float) SHOW_GIFT_HEIGHT));
		layoutParams.addRule(ALIGN_PARENT_BOTTOM, -1);
		layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px((float) (isLandMode ? SHOW_GIFT_MARGIN_BOTTOM_LAND :
				SHOW_GIFT_MARGIN_BOTTOM)));
		return layoutParams;
	}

	@Override
	void reset() {
		// Resets the data and panel state first, then empties the show area and clears the frame
		// and special-gift images.
		resetData();
		giftShowView.removeAllViews();
		hideGiftFrameAnimationArea();
		specialGiftView.setImageDrawable(null);
	}

	private void resetData() {
		if (mGiftSendManager != null) {
			mGiftSendManager.resetGiftCountParams();
		}
		isTopEmpty = true;
		mIsDisabledBySpecialGift = false;
		shouldStopAsyncTask = false;
		// Removed so the next showSendView can add it again.
		removeView(mGiftSendView);
		// The mode follows the current send view, so getShowViewLp matches it.
		mIsInLandMode = mLandSendView != null && mGiftSendView == mLandSendView;
		mIsSendViewShow = false;
		mIsSendViewShowCompletely = false;
		mIsSendViewAdded = false;
	}

	/**
	 * onShow fires after the slide-in ends; onDismiss fires after the slide-out removes the panel.
	 */
	public interface GiftVisibilityListener {
		void onDismiss();

		void onShow();
	}

	public interface GiftSendListener {
		/**
		 * The listener is passed into the GiftSendManager created by setGiftSendListener.
		 */
		void onSendGift(GiftItem giftItem, int count, boolean isMulti, int multiStep, int clickCount);
	}
}
