/*
 * A LinearLayout row that shows one gift message: the sender's avatar and name, the gift name and
 * icon, and a running count that steps up with a 600 ms scale animation. show() slides the row in,
 * then the count starts. Each step's animation end raises the count and starts the next step until
 * it passes the target count. onContinueSend raises that target as more gifts arrive. Each step
 * start resets a 4 second timer on a single-thread scheduler. When the timer fires, the row fades
 * and slides out and posts a RemoveEvent on EventBus. If interrupt() has been called, the row
 * instead posts an InterruptEvent and removes itself after half that delay.
 */
package com.elveza.emlive.view.component;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.AnimatorRes;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.AvatarUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.view.animation.ShakeInterpolator;
import com.elveza.emlive.view.component.gift.GiftDisplayInfo;
import com.elveza.emlive.view.fragment.NewPersonSheetDialog;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 礼物的消息条目
 */

public class GiftItemLayout extends LinearLayout {

    private static final String TAG = GiftItemLayout.class.getSimpleName();

    /**
     * Idle time in ms after the last count step starts before the removal animation runs; halved
     * when the row is interrupted.
     */
    private static final long TIME_DELAY_POST = 4000;

    private AvatarLevelViewFresco mUserImageView;
    private TextView mUserNameView;
    private TextView mMsgView;
    private SimpleDraweeView mGiftImageView;
    private TextView mGiftCountView;

    /**
     * Returned to listeners in RemoveEvent so they can tell which slot the row held.
     */
    private boolean mIsTop = false;
    /**
     * Target count: the animation keeps stepping while mCurrentCnt is at most this value.
     */
    private int mAnimatorTotalCnt = 0;
    /**
     * Count currently shown; after a normal step ends it is already incremented to the next value.
     */
    private int mCurrentCnt = 0;
    /**
     * True when no count animation is running, so runningAnim may start one; false from each start
     * until its end.
     */
    private boolean isEnd = false;

    /**
     * One shared ScaleAnimation, created lazily, so its CountDownListener is attached only once.
     */
    private ScaleAnimation mScaleAnimation;

    private GiftDisplayInfo mDisplayInfo;

    private ReportUserPresenter mReportUserPresenter;
    private FragmentManager mFragmentManager;

    private int mChannelId;

    /**
     * Created in init and shut down on detach; schedules mRemoveRunnable off the UI thread.
     */
    private ScheduledExecutorService mExecutorService;
    /**
     * Handle to the pending removal, cancelled whenever a new count step starts so the idle timer
     * restarts.
     */
    private ScheduledFuture<?> mScheduledFuture;

    /**
     * Once set, the next count animation end stops stepping and posts an InterruptEvent instead.
     */
    private boolean mIsInterrupt = false;

    // 初始化为-1
    private int mTotalCount = -1;
    /**
     * Set on detach and checked by the posted removal so it does not animate a detached view.
     */
    private volatile boolean mIsDetached = false;

    /**
     * Posted on EventBus when the removal animation ends; it carries the row, its top flag and the
     * count it reached.
     */
    public static class RemoveEvent {

        private GiftItemLayout itemLayout;
        private boolean isTop;
        private int currentCount;

        RemoveEvent(GiftItemLayout view, boolean isTop, int currentCount) {
            this.itemLayout = view;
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

    private class RemoveListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        /**
         * Fires for the timed removal and for countDown, because both add this listener to their
         * fade and slide set.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            //去除view
            EventBus.getDefault().post(new RemoveEvent(GiftItemLayout.this, mIsTop, mCurrentCnt));
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }

    /**
     * Posted when an interrupted row's count animation ends; it carries the display info, the
     * count shown, and mTotalCount, which stays -1 unless onContinueSend ran its multi-gift
     * branch.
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
     * Inflates the item layout into this view, binds the child views and creates the removal
     * scheduler.
     */
    public GiftItemLayout(Context context) {
        super(context);
        init();
    }


    /**
     * view已从window中移除，在此取消定时任务
     */
    @Override
    protected void onDetachedFromWindow() {
        // Set before teardown so a removal runnable already posted to the UI thread finds the view
        // detached and skips its animation.
        mIsDetached = true;
        super.onDetachedFromWindow();
        LogUtil.d(TAG, "em_gift GiftItemLayout onDetachedFromWindow");
        if (mScheduledFuture != null) {
            mScheduledFuture.cancel(true);
        }
        // After shutdownNow, the isShutdown checks in CountDownListener stop any new removal from
        // being scheduled.
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
    }

    public GiftDisplayInfo getDisplayInfo() {
        return mDisplayInfo;
    }

    /**
     * Takes effect only at the end of the current count animation; onContinueSend also stops
     * feeding counts once it is set.
     */
    public void interrupt() {
        mIsInterrupt = true;
    }

    public void setTop(boolean isTop) {
        this.mIsTop = isTop;
    }

    public boolean isTop() {
        return this.mIsTop;
    }

    /**
     * Requires setData to have run first, since mDisplayInfo is null until then.
     */
    public String getCacheKey() {
        return mDisplayInfo.getDisplayKey();
    }

    public void setClickCount(int clickCount) {
        mClickCount = clickCount;
    }

    public int getClickCount() {
        return mClickCount;
    }

    private int mClickCount;

    /**
     * With cnt 1 the target simply becomes clickCount; otherwise each value from clickCount - cnt
     * up to clickCount is fed in order, e.g. cnt 3 and clickCount 10 feed 7, 8, 9, 10 and leave
     * the target at 10.
     */
    public void onContinueSend(int cnt, int clickCount) {
        LogUtil.d(TAG, "em_gift onContinueSend giftCount:" + cnt);
        if (cnt == 1) {
            onCountChanged(clickCount);
        } else {
            //点击事件有间隔，走点击逻辑
            LogUtil.d(TAG, "em_gift onContinueSend:click" + clickCount);
            int startCount = clickCount - cnt;
            int endCount = clickCount;
            for (int i = startCount; i <= endCount; i++) {
                // Records the final total for InterruptEvent; only this branch updates it.
                mTotalCount = endCount;
                if (!mIsInterrupt) {
                    LogUtil.d(TAG, "em_gift onContinueSend:" + i);
                    // Only a call made while isEnd is true starts an animation; later calls in the
                    // loop just raise the target that the running steps catch up to.
                    onCountChanged(i);
                }
            }
        }
    }

    /**
     * 滑入的动画
     *
     * @param item
     */
    public void show(GiftItemLayout item, int i) {
        // Slides the given row in from 600 px to the left over 400 ms; the count starts on this
        // row when the slide ends.
        ObjectAnimator anim = ObjectAnimator.ofFloat(item, "translationX", -600f, 0f);
        anim.setDuration(400);//动画执行时间400ms
        anim.start();
        anim.addListener(new ShowListener(i));
    }

    /**
     * Holds the starting count so the count animation begins only after the slide-in finishes.
     */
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
     * Fills the row and sets the target count to the gift count; the count text itself is set
     * later, when counting starts.
     */
    public void setData(final GiftDisplayInfo displayInfo, final boolean isManager) {
        mDisplayInfo = displayInfo;
        mAnimatorTotalCnt = mDisplayInfo.getGiftCount();
        mUserImageView.setAvatarUrl(AvatarUrlUtil.getAvatarUrl(displayInfo.getAvatarURL()));
        mUserImageView.setIdentify(displayInfo.getIdentify());
        mUserNameView.setText(displayInfo.getSenderName());
        // The fragment manager, report presenter and channel id are read when the avatar is
        // clicked, so their setters must run before any click.
        mUserImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "em_gift gift from:" + displayInfo.getSenderName() + " clicked");
                PersonSheetDialog dialog = NewPersonSheetDialog.createDialogWithHeadInfo(displayInfo.getSenderId(), isManager, new UserHeadInfo(displayInfo.getAvatarURL(), 0, 0, displayInfo.getSenderName()), mChannelId);
                dialog.setReportUserPresenter(mReportUserPresenter);
                dialog.show(mFragmentManager, "personsheetdialog");
            }
        });

        // The message always shows quantity 1 with the gift name; the running total appears in the
        // count view.
        mMsgView.setText(String.format(getResources().getString(R.string.show_gift_message), 1, displayInfo.getGiftName()));
        // Falls back to the bundled default gift drawable, given as a res: URI, when no icon URL
        // is present.
        if (!TextUtils.isEmpty(displayInfo.getGiftIconUrl())) {
            mGiftImageView.setImageURI(displayInfo.getGiftIconUrl());
        } else {
            mGiftImageView.setImageURI(Uri.parse("res:/" + R.drawable.icon_gift_default));
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void setReportUserPresenter(ReportUserPresenter reportUserPresenter) {
        mReportUserPresenter = reportUserPresenter;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    /**
     * Raises the target and resumes stepping if the previous run had already stopped, e.g. count 5
     * shown past target 4 resumes when the target becomes 6.
     */
    private void onCountChanged(int cnt) {
        LogUtil.i("onCountChanged", cnt + " ");
        mAnimatorTotalCnt = cnt;
        runningAnim();
    }

    /**
     * 开始倒数的动画
     *
     * @param start 起始数量
     */
    private void startCountAnimation(int start) {
        // Shows the first count and starts stepping; later steps are driven by
        // CountDownListener.onAnimationEnd through runningAnim.
        mCurrentCnt = start;
        mGiftImageView.setVisibility(View.VISIBLE);
        ScaleAnimation animator = createCountAnimator();
        mGiftCountView.setText(String.format(getResources().getString(R.string.show_gift_count), mCurrentCnt));
        mGiftCountView.startAnimation(animator);
    }

    private ScaleAnimation createCountAnimator() {
        if (mScaleAnimation == null) {

            // Scales the count text from 1.8x down to 0.8x about its centre over 600 ms, keeping
            // the final scale after it ends.
            mScaleAnimation = new ScaleAnimation(1.8f, 0.8f, 1.8f, 0.8f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mScaleAnimation.setDuration(600);
            mScaleAnimation.setFillAfter(true);
            mScaleAnimation.setInterpolator(new ShakeInterpolator(2, 0.3f));
            mScaleAnimation.setAnimationListener(new CountDownListener());

        }
        return mScaleAnimation;
    }

    private class CountDownListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            // Software layer for the duration of the step; it is reset to none only when the step
            // ends without interruption.
            mGiftCountView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // 移除消息，为计时器重置做准备
            if (mScheduledFuture != null) {
                mScheduledFuture.cancel(true);
            }

            if (mExecutorService != null && !mExecutorService.isShutdown()) {
                // Restarts the idle timer on every step, so removal happens 4 seconds after the
                // last step begins.
                mScheduledFuture = mExecutorService.schedule(mRemoveRunnable, TIME_DELAY_POST, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Normal path: advance to the next value and let runningAnim decide whether another
            // step is needed.
            if (!mIsInterrupt) {
                mGiftCountView.setLayerType(View.LAYER_TYPE_NONE, null);
                // Incremented before the bounds check, so a finished run leaves mCurrentCnt one
                // past the target.
                mCurrentCnt++;
                isEnd = true;
                runningAnim();
            } else {
                // Interrupted path: drops the normal timer and schedules a removal after 2000 ms
                // whose future is not stored.
                if (mScheduledFuture != null) {
                    mScheduledFuture.cancel(true);
                }
                if (mExecutorService != null && !mExecutorService.isShutdown()) {
                    mExecutorService.schedule(mRemoveRunnable, TIME_DELAY_POST / 2, TimeUnit.MILLISECONDS);
                }
                // mCurrentCnt is not incremented here, so the event reports the value last
                // displayed.
                EventBus.getDefault().post(new InterruptEvent(mDisplayInfo, mCurrentCnt, mTotalCount));
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private void runningAnim() {
        // Starts a step only when none is running and the next value is within the target;
        // otherwise stepping pauses with isEnd left true.
        if (mCurrentCnt <= mAnimatorTotalCnt && isEnd) {
            LogUtil.d("in if mCurrentCnt = " + mCurrentCnt + ":::::mAnimatorTotalCnt = " + mAnimatorTotalCnt + " ::::::isEnd = " + isEnd);
            isEnd = false;
            ScaleAnimation scaleAnimation = createCountAnimator();
            mGiftCountView.setText(String.format(getResources().getString(R.string.show_gift_count), mCurrentCnt));
            mGiftCountView.startAnimation(scaleAnimation);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.present_msg_list_item, this, true);
        initViews();
        // Single-thread scheduler; removal tasks run on it and then hop back to the UI thread
        // through post.
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    private void initViews() {
        mUserImageView = (AvatarLevelViewFresco) findViewById(R.id.image_view_user);
        mUserNameView = (TextView) findViewById(R.id.text_view_user_name);
        mMsgView = (TextView) findViewById(R.id.text_view_present_msg);
        mGiftImageView = (SimpleDraweeView) findViewById(R.id.image_view_present);
        mGiftCountView = (TextView) findViewById(R.id.text_view_present_count);
    }

    /**
     * Loads an XML animator and points it at a ViewWrapper around the given view instead of the
     * view itself.
     */
    private Animator getAnimator(@AnimatorRes int resId, View view) {
        Animator animator = AnimatorInflater.loadAnimator(getContext(), resId);
        ViewWrapper target = new ViewWrapper(view);
        animator.setTarget(target);
        return animator;
    }

    /**
     * Runs on the scheduler thread, so it posts the removal animation to the UI thread, where
     * views may be touched.
     */
    private Runnable mRemoveRunnable = new Runnable() {
        @Override
        public void run() {
            GiftItemLayout.this.post(new Runnable() {
                @Override
                public void run() {
                    // Skips the animation if the view has been detached, so no RemoveEvent is
                    // posted for a row that is already gone.
                    if (!mIsDetached) {
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(
                                getAnimator(R.animator.gift_remove_trans_animator, GiftItemLayout.this),
                                getAnimator(R.animator.gift_alpha_animator, GiftItemLayout.this));
                        animatorSet.addListener(new RemoveListener());
                        animatorSet.start();
                    }
                }
            });
        }
    };

    /**
     * Starts the fade and slide removal right away on the UI thread, bypassing the timer and the
     * detached check, and ends with the same RemoveEvent.
     */
    public void countDown() {
        post(new Runnable() {
            @Override
            public void run() {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        getAnimator(R.animator.gift_remove_trans_animator, GiftItemLayout.this),
                        getAnimator(R.animator.gift_alpha_animator, GiftItemLayout.this));
                animatorSet.addListener(new RemoveListener());
                animatorSet.start();
            }
        });
    }
}
