/*
 * A live-room row view that shows one sender's gift combo. It slides in, pulses a count badge
 * upward to a target click count, and after an idle delay slides out and posts a RemoveEvent on
 * EventBus. setData binds the sender, message and icon, and show() plays the slide-in, whose end
 * calls startCountAnimation. After that, each end of the shared ScaleAnimation bumps the number
 * and calls runningAnim, which either pulses again or schedules mRemoveRunnable. onContinueSend
 * raises the target mid-combo, and interrupt() makes the next pulse end post an InterruptEvent and
 * schedule a shorter removal instead.
 */
package com.elveza.modulelive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.AnimatorRes;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.anim.CountScaleInterpolator;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.callback.RoomPresenter;
import com.elveza.modulebase.ConstantsHolder;
import com.elveza.modulebase.util.span.BlockListUtil;
import com.elveza.modulebase.widget.PersonSheetDialog;
import com.elveza.modulebase.widget.gift.GiftDisplayInfo;
import com.elveza.modulelive.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import org.greenrobot.eventbus.EventBus;

public class GiftItemLayout extends LinearLayout {

    private static final String TAG = GiftItemLayout.class.getSimpleName();
    /**
     * Length of one badge pulse in ms; it is also subtracted from TIME_DELAY_POST, so removal
     * fires 4000 - 600 = 3400 ms after runningAnim finds nothing left to count.
     */
    private static final long TIME_COUNT_SCALE = 600;
    /**
     * Idle budget before slide-out; the interrupt path uses half of it, 2000 ms.
     */
    private static final long TIME_DELAY_POST = 4000;
    private TextView mGiftCountView;
    private View mGiftCountLayout;

    /**
     * Posted when the slide-out animation ends; currentCount is mCurrentDisplayNumber at that
     * moment, which after a normal finish is one past the last number shown.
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

    /**
     * Posted when a pulse ends after interrupt(); lastCount is the number on screen (not
     * incremented on that path) and totalCount the target click count.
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

    private AvatarLevelViewFresco mUserImageView;
    private TextView mUserNameView;
    private TextView mMsgView;
    private SimpleDraweeView mGiftImageView;
    private boolean mIsTop = false;
    /**
     * Number on the badge, seeded by startCountAnimation and incremented at every normal pulse
     * end.
     */
    private int mCurrentDisplayNumber = 0;
    /**
     * True only between a normal pulse end and the next pulse start; runningAnim starts a pulse
     * only when it is set, so a call arriving mid-pulse just schedules removal, which the next
     * pulse start cancels.
     */
    private boolean isEnd = false;
    /**
     * Sticky once set: no further pulses start and onContinueSend stops restarting the count.
     */
    private boolean mIsInterrupt = false;
    private int mClickCount;
    /**
     * Highest number the badge climbs to; -1 until setData copies the click count in.
     */
    private int mMaxDisplayNumber = -1;
    private GiftDisplayInfo mDisplayInfo;
    private RoomPresenter mReportUserPresenter;
    private PersonSheetDialog.OnAtPersonClickListener mAtPersonClickListener;
    private PersonSheetDialog.OnManagerClickListener mManagerClickListener;
    private FragmentManager mFragmentManager;
    private boolean mIsAtPersonForbid;
    private int mChannelId;
    private String mAnchorId;
    /**
     * Read by mRemoveRunnable so a row already off the window starts no slide-out.
     */
    private volatile boolean mIsDetached = false;
    /**
     * One cached animation reused for every pulse, so a single CountDownListener sees every start
     * and end.
     */
    private ScaleAnimation mScaleAnimation;


    @Override
    protected void onDetachedFromWindow() {
        // The flag is set before callbacks are dropped; a removal already running reads it and
        // skips the animation.
        mIsDetached = true;
        super.onDetachedFromWindow();
        LogUtil.d(TAG, "em_gift GiftItemLayout onDetachedFromWindow");
        // Clears every pending post on this handler, including a scheduled mRemoveRunnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    public GiftDisplayInfo getDisplayInfo() {
        return mDisplayInfo;
    }

    /**
     * Takes effect only when the current pulse ends, in CountDownListener.onAnimationEnd.
     */
    public void interrupt() {
        mIsInterrupt = true;
    }

    private Handler mHandler = new Handler();


    /**
     * Plays the slide-out translate and fade together; RemoveListener then posts RemoveEvent. It
     * is scheduled by runningAnim and the interrupt path, and cancelled by each pulse start and by
     * detach.
     */
    private Runnable mRemoveRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsDetached) {
                AnimatorSet animatorSet = new AnimatorSet();
                Animator transAnim = getAnimator(R.animator.gift_remove_trans_animator, GiftItemLayout.this);
                Animator alphaAnim = getAnimator(R.animator.gift_alpha_animator, GiftItemLayout.this);
                animatorSet.playTogether(transAnim, alphaAnim);
                animatorSet.addListener(new RemoveListener());
                animatorSet.start();
            }
        }
    };

    public void setTop(boolean isTop) {
        this.mIsTop = isTop;
    }

    public boolean isTop() {
        return mIsTop;
    }


    /**
     * Requires setData to have run first, since it reads mDisplayInfo.
     */
    public String getCacheKey() {
        return mDisplayInfo.getDisplayKey();
    }

    public void setClickCount(int count) {
        mClickCount = count;
    }

    public int getClickCount() {
        return mClickCount;
    }

    /**
     * Raises the target mid-combo. Example: the badge reached 3 of 3, so current is 4 and removal
     * is pending. onContinueSend(x, 5) sets the max to 5, runningAnim sees 4 <= 5 with isEnd set,
     * and pulses 4 then 5, the first pulse start cancelling removal. At 6 it schedules removal
     * again.
     */
    public void onContinueSend(int plusNumber, int clickCount) {
        mDisplayInfo.setClickCount(clickCount);
        mDisplayInfo.setGiftCount(plusNumber);
        this.mMaxDisplayNumber = clickCount;
        LogUtil.d(TAG, "em_gift " + "onContinueSend giftCount:" + plusNumber + ", clickCount:" + clickCount);
        if (!mIsInterrupt) {
            runningAnim();
        }
    }

    /**
     * Slides the given item from -600 px to 0 over 400 ms; the count then starts on this layout
     * from start. The listener is added after start(), but it still receives the end.
     */
    public void show(final GiftItemLayout item, final int start) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(item, "translationX", -600, 0);
        objectAnimator.setDuration(400);
        objectAnimator.start();
        objectAnimator.addListener(new ShowListener(start));
    }

    /**
     * Must run before show(): it resets the target to the info's click count and binds the views
     * the count animation uses.
     */
    public void setData(final GiftDisplayInfo displayInfo) {
        this.mDisplayInfo = displayInfo;
        mMaxDisplayNumber = displayInfo.getClickCount();

        LogUtil.d(TAG, "em_gift " + "set mMaxDisplayNumber:" + mMaxDisplayNumber);
        mUserImageView.setAvatarUrl(ImageUrlUtil.formatAvatarUrl(displayInfo.getAvatarURL()));
        mUserImageView.setIdentify(displayInfo.getIdentify());
        // Shows the name known to RelatedUserNames for this sender, falling back to the sender
        // name in the info.
        mUserNameView.setText(RelatedUserNames.getInstance().
                getNameOrDefault(displayInfo.getSenderId(), displayInfo.getSenderName()));

        mUserImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "em_gift " + "gift from:" + displayInfo.getSenderName() + " clicked");
                // The profile sheet opens only for senders BlockListUtil.isAuthUser rejects, and
                // only once a FragmentManager has been set.
                if (!BlockListUtil.isAuthUser(displayInfo.getSenderId())) {
                    PersonSheetDialog dialog = PersonSheetDialog.newInstance(
                            displayInfo.getSenderId(),
                            mAnchorId,
                            new UserHeadInfo(displayInfo.getAvatarURL(), 0, 0, displayInfo.getSenderName()),
                            mChannelId);
                    dialog.setReportUserPresenter(mReportUserPresenter);
                    dialog.setOnAtPersonClickListener(mAtPersonClickListener);
                    dialog.setOnManagerClickListener(mManagerClickListener);
                    dialog.isAtPersonForbid(mIsAtPersonForbid);
                    if (mFragmentManager != null) {
                        // The shared index is post-incremented, so each dialog gets a distinct
                        // tag.
                        dialog.show(mFragmentManager, String.valueOf(ConstantsHolder.dialogTagIndex++));
                    }
                }
            }
        });
        // The message always shows a quantity of 1 with the gift name; the running total lives in
        // the badge.
        mMsgView.setText(String.format(getResources().getString(R.string.show_gift_message),
                1, displayInfo.getGiftName()));
        // Unknown gifts use the bundled default drawable through a res: URI instead of a remote
        // load.
        if (!displayInfo.isUnknown()) {
            loadIcon(displayInfo);
        } else {
            mGiftImageView.setImageURI(Uri.parse("res:/" + R.drawable.icon_gift_default));
        }
    }

    private void loadIcon(GiftDisplayInfo displayInfo) {
        String url = displayInfo.getGiftIconUrl();
        // A null or empty URL leaves whatever image the view already had.
        if (!TextUtils.isEmpty(url)) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(url))
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            // Only animated images yield an Animatable; starting it here plays the
                            // animation once the final image is decoded.
                            if (animatable != null) {
                                animatable.start();
                            }
                        }
                    })
                    .build();
            mGiftImageView.setController(controller);
        }
    }


    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    public void setReportUserPresenter(RoomPresenter reportUserPresenter) {
        this.mReportUserPresenter = reportUserPresenter;
    }

    public void setAtPersonClickListener(PersonSheetDialog.OnAtPersonClickListener atPersonClickListener) {
        this.mAtPersonClickListener = atPersonClickListener;
    }

    public void setManagerClickListener(PersonSheetDialog.OnManagerClickListener managerClickListener) {
        this.mManagerClickListener = managerClickListener;
    }

    public void isAtPersonForbid(boolean atPersonForbid) {
        mIsAtPersonForbid = atPersonForbid;
    }

    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }

    public void setAnchorId(String anchorId) {
        this.mAnchorId = anchorId;
    }

    private class ShowListener implements Animator.AnimatorListener {

        private int mStart;

        ShowListener(int start) {
            this.mStart = start;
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

    /**
     * Entry point for the first pulse only; later pulses come from CountDownListener through
     * runningAnim. The icon is made visible here.
     */
    private void startCountAnimation(int start) {
        mCurrentDisplayNumber = start;
        LogUtil.d("em_gift " + "set mCurrentDisplayNumber:" + mCurrentDisplayNumber);
        mGiftImageView.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = createCountAnimator();
        mGiftCountView.setText(String.valueOf(mCurrentDisplayNumber));
        mGiftCountLayout.startAnimation(scaleAnimation);
    }

    /**
     * Shrinks the badge from 1.8x to 0.8x around its centre over 600 ms, and fillAfter holds the
     * end scale between pulses.
     */
    private ScaleAnimation createCountAnimator() {
        if (mScaleAnimation == null) {
            mScaleAnimation = new ScaleAnimation(1.8f, 0.8f, 1.8f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mScaleAnimation.setDuration(TIME_COUNT_SCALE);
            mScaleAnimation.setFillAfter(true);
            mScaleAnimation.setInterpolator(new CountScaleInterpolator(2, 0.3f));
            mScaleAnimation.setAnimationListener(new CountDownListener());
        }
        return mScaleAnimation;
    }

    /**
     * Decides, after each pulse or each continue-send, between another pulse and scheduling the
     * slide-out.
     */
    private void runningAnim() {
        if (mCurrentDisplayNumber <= mMaxDisplayNumber && isEnd) {
            isEnd = false;

            ScaleAnimation scaleAnimation = createCountAnimator();
            mGiftCountView.setText(String.valueOf(mCurrentDisplayNumber));
            mGiftCountLayout.startAnimation(scaleAnimation);
        } else {
            //count down
            mHandler.postDelayed(mRemoveRunnable, TIME_DELAY_POST - TIME_COUNT_SCALE);
        }
    }


    private class RemoveListener implements Animator.AnimatorListener {

        RemoveListener() {
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Also reports the top flag so the receiver knows which slot emptied.
            EventBus.getDefault().post(new RemoveEvent(GiftItemLayout.this, mIsTop, mCurrentDisplayNumber));
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * tvHint is looked up when this listener is built, on the first createCountAnimator call,
     * after the views are inflated.
     */
    private class CountDownListener implements ScaleAnimation.AnimationListener {
        BorderTextView tvHint = (BorderTextView) findViewById(R.id.count_hint);

        @Override
        public void onAnimationStart(Animation animation) {
            // Hardware layers keep the scaling badge and hint cheap to redraw during the pulse.
            tvHint.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mGiftCountView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // Cancels any pending removal so the row stays while the count is still moving.
            mHandler.removeCallbacks(mRemoveRunnable);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!mIsInterrupt) {
                // Layers are released only on the normal path; interrupted rows keep them until
                // removal.
                tvHint.setLayerType(LAYER_TYPE_NONE, null);
                mGiftCountView.setLayerType(LAYER_TYPE_NONE, null);
                // The increment comes before runningAnim, so the next check compares the upcoming
                // number with the max.
                mCurrentDisplayNumber++;
                isEnd = true;
                runningAnim();
            } else {
                // Replaces any pending removal with one 2000 ms away and reports the counts,
                // leaving the number un-incremented so lastCount matches the screen.
                mHandler.removeCallbacks(mRemoveRunnable);
                mHandler.postDelayed(mRemoveRunnable, TIME_DELAY_POST / 2);
                EventBus.getDefault().post(new InterruptEvent(mDisplayInfo,
                        mCurrentDisplayNumber, mMaxDisplayNumber));
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    public GiftItemLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflates the row layout directly into this LinearLayout, which initViews then searches.
        LayoutInflater.from(getContext()).inflate(R.layout.present_msg_list_item, this, true);
        initViews();
    }

    private void initViews() {
        mUserImageView = (AvatarLevelViewFresco) findViewById(R.id.image_view_user);
        mUserNameView = (TextView) findViewById(R.id.text_view_user_name);
        mMsgView = (TextView) findViewById(R.id.text_view_present_msg);
        mGiftImageView = (SimpleDraweeView) findViewById(R.id.image_view_present);
        mGiftCountView = (TextView) findViewById(R.id.text_view_present_count);
        mGiftCountLayout = findViewById(R.id.gift_count_layout);
    }

    /**
     * Targets a ViewWrapper around the view rather than the view itself, so the animator
     * resource's property names resolve on the wrapper.
     */
    private Animator getAnimator(@AnimatorRes int resId, View itemView) {
        Animator anim = AnimatorInflater.loadAnimator(getContext(), resId);
        ViewWrapper wrapper = new ViewWrapper(itemView);
        anim.setTarget(wrapper);
        return anim;
    }

    /**
     * Runs the same slide-out as mRemoveRunnable on the view's message queue without waiting for
     * the idle delay.
     */
    public void countDown() {
        this.post(new Runnable() {
            @Override
            public void run() {
                AnimatorSet animatorSet = new AnimatorSet();
                Animator transAnim = getAnimator(R.animator.gift_remove_trans_animator, GiftItemLayout.this);
                Animator alphaAnim = getAnimator(R.animator.gift_alpha_animator, GiftItemLayout.this);
                animatorSet.playTogether(transAnim, alphaAnim);
                animatorSet.addListener(new RemoveListener());
                animatorSet.start();
            }
        });
    }
}
