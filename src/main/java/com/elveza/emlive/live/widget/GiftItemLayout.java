/*
 * Shows one gift notice row in a live room: the sender's avatar and name, the gift icon, and a
 * count that pops up and climbs. show() slides the row in, and when that ends a scale animation
 * starts on the count. Each time that animation ends, the number rises by one and the animation
 * plays again while the number stays at or below the maximum set by setData() or onContinueSend().
 * Every start of the count animation resets a four-second timer; when it fires, the row fades and
 * slides out and a RemoveEvent is posted on the default EventBus.
 */
package com.elveza.emlive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.AnimatorRes;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.AppConstants;
import com.elveza.emlive.R;
import com.elveza.emlive.common.animation.ElasticInterpolator;
import com.elveza.emlive.common.widget.BorderTextView;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.common.widget.ViewWrapper;
import com.elveza.emlive.live.widget.gift.GiftDisplayInfo;
import com.elveza.emlive.live.widget.gift.GiftIconView;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.user.presenter.ReportUserPresenter;
import com.elveza.live.ui.AvatarLevelViewFresco;

import de.greenrobot.event.EventBus;

public class GiftItemLayout extends LinearLayout {

    private static final String TAG = GiftItemLayout.class.getSimpleName();
    /**
     * Delay in milliseconds between the start of the latest count pass and the exit animation; an
     * interrupted count uses half of it.
     */
    private static final long TIME_DELAY_POST = 4000L;

    private View mGiftCountLayout;
    private TextView mGiftCountView;
    private ScaleAnimation mScaleAnimation;
    private GiftDisplayInfo mDisplayInfo;
    private boolean mIsTop = false;
    private FragmentManager mFragmentManager;
    private ReportUserPresenter mReportUserPresenter;
    private PersonSheetDialog.OnAtPersonClickListener mAtPersonClickListener;
    private PersonSheetDialog.OnManagerClickListener mManagerClickListener;
    private boolean mIsAtPersonForbid;
    private int mChannelId;
    private String mAnchorId;
    /**
     * Number in the count view. It starts at the value given to show() and rises by one at each
     * uninterrupted end of a pass, so after a normal finish it sits one above the last number
     * shown.
     */
    private int mCurrentDisplayNumber = 0;
    private int mClickCount;
    /**
     * True only between the end of one pass and the start of the next, which keeps runningAnim()
     * from starting a pass while one is running. It is false at first, so nothing counts until the
     * first pass from show() ends.
     */
    private boolean isEnd = false;
    /**
     * Set by interrupt() and never cleared in this class; once set, onContinueSend() and the end
     * of a pass no longer advance the count.
     */
    private boolean mIsInterrupt = false;//是否停止累加动画
    /**
     * Highest number the count may reach; it is -1 until setData() copies the click count, and
     * onContinueSend() replaces it.
     */
    private int mMaxDisplayNumber = -1;
    /**
     * Set on detach and read when the remove timer fires, so a row that has left the window skips
     * its exit animation.
     */
    private volatile boolean mIsDetached = false;

    private AvatarLevelViewFresco mUserImageView;
    private TextView mUserNameView, mMsgView;
    private GiftIconView mGiftImageView;

    private Handler mHandler = new Handler();

    public GiftItemLayout(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        mIsDetached = true;
        super.onDetachedFromWindow();
        LogUtil.d(TAG, "em_gift GiftItemLayout onDetachedFromWindow");
        // Drops the pending remove task so it cannot run after the view has gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    public GiftDisplayInfo getDisplayInfo() {
        return mDisplayInfo;
    }

    public void interrupt() {
        mIsInterrupt = true;
    }

    public void setTop(boolean top) {
        mIsTop = top;
    }

    public boolean isTop() {
        return mIsTop;
    }

    /**
     * setData() must have run first, otherwise mDisplayInfo is null.
     */
    public String getCacheKey() {
        return mDisplayInfo.getDisplayKey();
    }

    public void setClickCount(int clickCount) {
        this.mClickCount = clickCount;
    }

    public int getClickCount() {
        return mClickCount;
    }

    /**
     * Stores the new counts and makes clickCount the new maximum. If counting has stopped (for
     * example, it showed 3 and now holds 4 with a maximum of 3), a new clickCount of 5 restarts it
     * at 4. If a pass is running, the new maximum is read when that pass ends.
     */
    public void onContinueSend(int giftCount, int clickCount) {
        mDisplayInfo.setClickCount(clickCount);
        mDisplayInfo.setGiftCount(giftCount);
        mMaxDisplayNumber = clickCount;
        LogUtil.d(TAG, "em_gift onContinueSend giftCount:" + giftCount + ", clickCount:" + clickCount);

        if (!mIsInterrupt) {
            runningAnim();
        }
    }

    /**
     * Slides the given row in from 600 pixels to the left of its place over 400 ms; the listener
     * then starts the count at startCount.
     */
    public void show(GiftItemLayout showGift, int startCount) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(showGift, "translationX", -600, 0);
        animator.setDuration(400);
        animator.start();
        animator.addListener(new ShowListener(startCount));
    }

    /**
     * Binds a gift to the row and sets the maximum from its click count. The message always shows
     * a quantity of 1. Tapping the avatar builds a person sheet from the fields set by the setters
     * below, so they should be set before a tap.
     */
    public void setData(final GiftDisplayInfo giftDisplayInfo) {
        mDisplayInfo = giftDisplayInfo;
        mMaxDisplayNumber = giftDisplayInfo.getClickCount();//设置最大值
        LogUtil.d(TAG, "em_gift set mMaxDisplayNumber:" + mMaxDisplayNumber);
        mUserImageView.setAvatarUrl(ImageUrlUtil.formatUrl(giftDisplayInfo.getAvatarURL()));
        mUserImageView.setIdentify(giftDisplayInfo.getIdentify());
        mUserNameView.setText(giftDisplayInfo.getSenderName());
        mUserImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "em_gift gift from:" + giftDisplayInfo.getSenderName() + " clicked");
                // No sheet opens when SpannableUtil.isSNH48 returns true for the sender id.
                if (!SpannableUtil.isSNH48(giftDisplayInfo.getSenderId())) {
                    PersonSheetDialog dialog = PersonSheetDialog.newInstance(giftDisplayInfo.getSenderId(), mAnchorId,
                            new UserHeadInfo(giftDisplayInfo.getAvatarURL(), 0, 0, giftDisplayInfo.getSenderName()),
                            mChannelId);
                    dialog.setReportUserPresenter(mReportUserPresenter);
                    dialog.setOnAtPersonClickListener(mAtPersonClickListener);
                    dialog.setOnManagerClickListener(mManagerClickListener);
                    dialog.isAtPersonForbid(mIsAtPersonForbid);
                    // The shared static counter is incremented, so each dialog is tagged with a
                    // different value from the one before.
                    dialog.show(mFragmentManager, String.valueOf(AppConstants.dialogTagCount++));
                }
            }
        });
        mMsgView.setText(String.format(getResources().getString(R.string.show_gift_message), 1,
                giftDisplayInfo.getGiftName()));
        mGiftImageView.showInGiftAnimation(giftDisplayInfo.getGiftId(), giftDisplayInfo.getGiftIconUrl());
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void setReportUserPresenter(ReportUserPresenter userPresenter) {
        mReportUserPresenter = userPresenter;
    }

    public void setAtPersonClickListener(PersonSheetDialog.OnAtPersonClickListener atPersonClickListener) {
        mAtPersonClickListener = atPersonClickListener;
    }

    public void setManagerClickListener(PersonSheetDialog.OnManagerClickListener managerClickListener) {
        mManagerClickListener = managerClickListener;
    }

    public void isAtPersonForbid(boolean isForbid) {
        mIsAtPersonForbid = isForbid;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setAnchorId(String anchorId) {
        mAnchorId = anchorId;
    }

    /**
     * Runs once the slide-in ends: it shows the gift icon, writes the first number and starts the
     * first pass, whose listener then drives all later counting.
     */
    private void startCountAnimation(int startCount) {
        mCurrentDisplayNumber = startCount;
        LogUtil.d("em_gift set mCurrentDisplayNumber:" + mCurrentDisplayNumber);
        mGiftImageView.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = createCountAnimator();
        mGiftCountView.setText(String.valueOf(mCurrentDisplayNumber));
        mGiftCountLayout.startAnimation(scaleAnimation);
    }

    /**
     * Builds the scale animation once and reuses it for every pass, so all passes share one
     * CountDownListener.
     */
    private ScaleAnimation createCountAnimator() {
        if (mScaleAnimation == null) {
            // Shrinks the count from 1.8 times to 0.8 times its size around its centre.
            mScaleAnimation = new ScaleAnimation(1.8f, 0.8f, 1.8f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mScaleAnimation.setDuration(600);
            // Keeps the final 0.8 scale between passes instead of snapping back.
            mScaleAnimation.setFillAfter(true);
            mScaleAnimation.setInterpolator(new ElasticInterpolator(2, 0.3f));
            mScaleAnimation.setAnimationListener(new CountDownListener());
        }
        return mScaleAnimation;
    }

    /**
     * Starts the next pass only when the previous one has ended and the number has not passed the
     * maximum; otherwise the count stays idle until onContinueSend() raises the maximum. For
     * example, a start of 1 and a maximum of 3 shows 1, 2 and 3, then the number becomes 4 and
     * counting stops.
     */
    private void runningAnim() {
        if (mCurrentDisplayNumber <= mMaxDisplayNumber && isEnd) {
            isEnd = false;
            ScaleAnimation scaleAnimation = createCountAnimator();
            mGiftCountView.setText(String.valueOf(mCurrentDisplayNumber));
            mGiftCountLayout.startAnimation(scaleAnimation);
        }
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.present_msg_list_item, this, true);
        initViews();
    }

    private void initViews() {
        mUserImageView = (AvatarLevelViewFresco) findViewById(R.id.image_view_user);
        mUserNameView = (TextView) findViewById(R.id.text_view_user_name);
        mMsgView = (TextView) findViewById(R.id.text_view_present_msg);
        mGiftImageView = (GiftIconView) findViewById(R.id.image_view_present);
        mGiftCountView = (TextView) findViewById(R.id.text_view_present_count);
        mGiftCountLayout = findViewById(R.id.gift_count_layout);
    }

    /**
     * Loads an animator resource and aims it at a ViewWrapper around the view rather than at the
     * view itself.
     */
    private Animator getAnimator(@AnimatorRes int resid, View view) {
        Animator animator = AnimatorInflater.loadAnimator(getContext(), resid);
        animator.setTarget(new ViewWrapper(view));
        return animator;
    }

    // 倒计时结束移除view
    private Runnable mRemoveRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the exit when the row is already detached; otherwise RemoveListener posts the
            // RemoveEvent when the exit animation ends.
            if (!mIsDetached) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(getAnimator(R.animator.gift_remove_trans_animator, GiftItemLayout.this),
                        getAnimator(R.animator.gift_alpha_animator, GiftItemLayout.this));
                animatorSet.addListener(new RemoveListener());
                animatorSet.start();
            }
        }
    };

    /**
     * Plays the same fade-and-slide exit from the view's message queue, without checking the
     * detach flag or cancelling the pending timer.
     */
    public void countDown() {
        post(new Runnable() {
            @Override
            public void run() {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(getAnimator(R.animator.gift_remove_trans_animator, GiftItemLayout.this),
                        getAnimator(R.animator.gift_alpha_animator, GiftItemLayout.this));
                animatorSet.addListener(new RemoveListener());
                animatorSet.start();
            }
        });
    }

    /**
     * Holds the start number until the slide-in ends, then begins counting from it.
     */
    private class ShowListener implements Animator.AnimatorListener {

        private int mStart;

        ShowListener(int startCount) {
            mStart = startCount;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            startCountAnimation(mStart);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private class RemoveListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Sends this row, its top flag and its current number; after a normal finish, that
            // number is one above the last shown.
            EventBus.getDefault().post(new RemoveEvent(GiftItemLayout.this, mIsTop, mCurrentDisplayNumber));
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    //动画结束监听
    private class CountDownListener implements Animation.AnimationListener {

        /**
         * Looked up when the listener is created, which happens in the first createCountAnimator()
         * call, after initViews().
         */
        BorderTextView tvHint = (BorderTextView) findViewById(R.id.count_hint);

        @Override
        public void onAnimationStart(Animation animation) {
            //倒计时开始 开启硬件加速
            tvHint.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mGiftCountView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // Each pass pushes the removal back, so the row stays until four seconds after the
            // last pass began.
            mHandler.removeCallbacks(mRemoveRunnable);
            mHandler.postDelayed(mRemoveRunnable, TIME_DELAY_POST);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Without an interrupt, the hardware layers are switched off and the next pass is
            // tried.
            if (!mIsInterrupt) {
                //倒计时结束 关闭硬件加速
                tvHint.setLayerType(View.LAYER_TYPE_NONE, null);
                mGiftCountView.setLayerType(View.LAYER_TYPE_NONE, null);
                // The number advances before runningAnim() checks the maximum, which is why a
                // finished count ends one above the maximum.
                mCurrentDisplayNumber++;
                isEnd = true;
                runningAnim();
            } else {
                // An interrupted pass replaces the four-second timer with a two-second one and
                // leaves the number as last shown.
                mHandler.removeCallbacks(mRemoveRunnable);
                mHandler.postDelayed(mRemoveRunnable, TIME_DELAY_POST / 2);//动画停止后展示2s
                // Carries the gift info, the number last shown and the current maximum.
                EventBus.getDefault().post(new InterruptEvent(mDisplayInfo, mCurrentDisplayNumber, mMaxDisplayNumber));
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Posted on the default EventBus when counting is interrupted; lastCount is the number on
     * screen and totalCount the maximum it was allowed to reach.
     */
    public static class InterruptEvent {
        private GiftDisplayInfo displayInfo;
        private int lastCount;
        private int totalCount;

        InterruptEvent(GiftDisplayInfo displayInfo, int lastCount, int totalCount) {
            this.displayInfo = displayInfo;
            this.lastCount = lastCount;
            this.totalCount = totalCount;
        }

        public GiftDisplayInfo getDisplayInfo() {
            return displayInfo;
        }

        public int getLastCount() {
            return lastCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    /**
     * Posted on the default EventBus when the exit animation ends; it carries the row itself, its
     * top flag and its count at that moment.
     */
    public static class RemoveEvent {
        private GiftItemLayout itemLayout;
        private boolean isTop;
        private int currentCount;

        RemoveEvent(GiftItemLayout itemLayout, boolean isTop, int currentCount) {
            this.itemLayout = itemLayout;
            this.isTop = isTop;
            this.currentCount = currentCount;
        }

        public GiftItemLayout getItemLayout() {
            return itemLayout;
        }

        public boolean isTop() {
            return isTop;
        }

        public int getCurrentCount() {
            return currentCount;
        }
    }
}
