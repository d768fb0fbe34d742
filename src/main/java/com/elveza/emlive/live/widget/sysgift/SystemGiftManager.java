/*
 * Shows system gift notices one at a time in a live room layout, using a queue that a background
 * worker thread drains. Callers queue notices with add, and start launches the worker. The worker
 * takes each notice, posts play to the main thread, then blocks on a CountDownLatch until the
 * notice has animated in, stayed on screen, animated out and been removed. The latch is the shared
 * hand-off: dismissal, a channel change or stop counts it down, and the worker moves on after a
 * short gap. stop clears pending work and queues a poison notice that ends the worker loop.
 */
package com.elveza.emlive.live.widget.sysgift;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.elveza.android.im.bean.proto.LvbIM_ChannelInfo;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.gift.GiftRepository;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.squareup.wire.Wire;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class SystemGiftManager implements Runnable {
    //礼物显示时长
    private static final int DISPLAY_TIME = 5 * 1000;
    /**
     * Pause in milliseconds that the worker sleeps after one notice is released, before it takes
     * the next.
     */
    private static final int SHOW_INTERVAL = 200;

    private RelativeLayout mLayout;
    /**
     * One view instance is reused for every notice: play adds it to mLayout and remove takes it
     * out again.
     */
    private SystemGiftView mSystemGiftView;
    private RelativeLayout.LayoutParams mLp;
    private Handler mHandler;

    /**
     * Latch for the notice now on screen. The worker thread writes it and the main thread counts
     * it down, so it is volatile; it is null until the first notice is played.
     */
    private volatile CountDownLatch mLatch;
    private OnSystemGiftClickListener mListener;
    /**
     * Built with no capacity, so its limit is Integer.MAX_VALUE and put in add only waits if the
     * queue is that full.
     */
    private LinkedBlockingQueue<SystemGiftNotify> mNotifyQueue = new LinkedBlockingQueue<>();

    /**
     * Tells callers whether start has been called without a later stop; it is set on the main
     * thread.
     */
    private boolean mIsStarted = false;

    public SystemGiftManager(RelativeLayout layout, @NonNull OnSystemGiftClickListener listener) {
        mLayout = layout;
        mListener = listener;
        mHandler = new Handler(Looper.getMainLooper());
        // Full width and 60dp tall, below and left-aligned with publisher_ticket_view. The -12dp
        // top margin pulls the view up so it overlaps that view by 12dp, and 12dp is kept free on
        // the right.
        mLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(60));
        mLp.addRule(RelativeLayout.BELOW, R.id.publisher_ticket_view);
        mLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.publisher_ticket_view);
        mLp.setMargins(0, -1 * DensityUtil.dp2px(12), DensityUtil.dp2px(12), 0);
        mSystemGiftView = new SystemGiftView(AppContextHolder.getContext());
    }

    @UiThread
    public void add(SystemGiftNotify notify) {
        try {
            // The worker picks notices up in the order they arrive.
            mNotifyQueue.put(notify);
        } catch (InterruptedException e) {
            LogUtil.d("sys gift exception:" + e);
        }
    }

    /**
     * Drops the notice on screen and every queued notice whose channel ID equals channelId, then
     * releases the worker. Removal is posted, so the view leaves the layout on a later main-thread
     * pass. Counting the latch down makes the pending dismiss callbacks skip their work, because
     * both check getCount first.
     */
    public void onChangeChannel(int channelId) {
        //处理当前显示
        remove();

        //清除队列
        Iterator<SystemGiftNotify> iterator = mNotifyQueue.iterator();
        while (iterator.hasNext()) {
            SystemGiftNotify item = iterator.next();
            if (item.getChannelInfo() != null
                    && Wire.get(item.getChannelInfo().ChannelID, LvbIM_ChannelInfo.DEFAULT_CHANNELID) == channelId) {
                iterator.remove();
            }
        }

        //取消等待
        if (mLatch != null && mLatch.getCount() > 0) {
            mLatch.countDown();
        }
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public void setTranslate(int dx) {
        // Moves the view horizontally by dx pixels from its current x, so repeated calls add up.
        mSystemGiftView.setX(mSystemGiftView.getX() + dx);
    }

    public Animator getClearAnimators(float translationY, float alpha){
        // Animates the view's translationX from the first argument to the second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mSystemGiftView, "translationX", translationY, alpha);
        return animator;
    }

    @UiThread
    public void start() {
        mIsStarted = true;
        // The worker runs run() until it reads the poison notice or is interrupted.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(this);
    }

    @UiThread
    public void stop() {
        // Drops every play, remove or delayed dismiss runnable still waiting on the main looper
        // for this handler.
        mHandler.removeCallbacksAndMessages(null);
        mLayout.removeView(mSystemGiftView);
        // Clearing before the poison notice is added puts the poison at the head of the queue. The
        // worker then exits as soon as the latch below releases it and its 200ms sleep ends.
        mNotifyQueue.clear();
        if (mLatch != null && mLatch.getCount() > 0) {
            mLatch.countDown();
        }
        add(SystemGiftNotify.createPoisonObject());
        mIsStarted = false;
    }

    @Override
    public void run() {
        SystemGiftNotify notify;
        try {
            // take blocks until an item arrives and never returns null, so the loop ends only
            // through the break or an interrupt.
            while ((notify = mNotifyQueue.take()) != null) {
                if (notify.getType() == SystemGiftNotify.TYPE_INTERRUPT) {
                    //interrupt
                    LogUtil.d("sys gift interrupt");
                    break;
                }
                //show system give gift notification
                final LvbIM_ChannelInfo channelInfo = notify.getChannelInfo();
                final int giftId = notify.getGiftId();
                // play reads Publisher.Nickname, so notices without a channel or a publisher are
                // skipped and no latch is made for them.
                if (channelInfo == null || channelInfo.Publisher == null) {
                    continue;
                }
                // A new latch for each notice. It must be set before posting, because the posted
                // runnable reads the field later on the main thread.
                mLatch = new CountDownLatch(1);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        play(channelInfo, giftId, mLatch);
                    }
                });
                // Blocks until dismiss, onChangeChannel or stop counts down. A full cycle is: the
                // in animation, the icon animation, 5000ms of display, the icon and view hide
                // animations, and then 200ms of sleep before the next take.
                mLatch.await();
                Thread.sleep(SHOW_INTERVAL);
            }
        } catch (InterruptedException e) {
            LogUtil.d("sys gift exception:" + e);
        }
    }

    @UiThread
    private void play(final LvbIM_ChannelInfo channelInfo, final int giftId, CountDownLatch latch) {
        mSystemGiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSystemGiftClick(Wire.get(channelInfo.ChannelID, LvbIM_ChannelInfo.DEFAULT_CHANNELID));
            }
        });

        GiftItem gift = GiftRepository.getGift(giftId);
        if (gift != null) {
            mSystemGiftView.setContent(createNotifyContent(channelInfo.Publisher.Nickname, gift.getGiftName()));
            mSystemGiftView.setIcon(gift.getWebpPreviewUrl());
        } else {
            mSystemGiftView.setContent(createNotifyContent(channelInfo.Publisher.Nickname, AppContextHolder.getContext().getString(R.string.unknown_gift)));
            mSystemGiftView.setIcon(Uri.parse("res:/" + R.drawable.icon_gift_default));
        }

        // The view must already be detached here, because addView throws for a child that still
        // has a parent.
        mLayout.addView(mSystemGiftView, mLp);
        show(latch);
    }

    private void show(
            final CountDownLatch latch) {
        Animation inAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.anim_sys_gift_in);
        // fillAfter keeps the end state after the animation finishes. The content's hardware layer
        // stays on until the dismiss animation ends.
        inAnimation.setFillAfter(true);
        mSystemGiftView.setContentViewLayerType(View.LAYER_TYPE_HARDWARE);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSystemGiftView.playContent();
                mSystemGiftView.showIconView(new SystemGiftView.OnIconShowListener() {
                    @Override
                    public void onIconShow() {
                        // The latch check skips dismissal if a channel change or stop already
                        // released this notice during the 5000ms wait.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (latch.getCount() > 0) {
                                    startDismiss(latch);
                                }
                            }
                        }, DISPLAY_TIME);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSystemGiftView.startAnimation(inAnimation);
    }

    private void startDismiss(final CountDownLatch latch) {
        // The icon hides first, and the whole view's out animation starts only after that
        // finishes.
        mSystemGiftView.hideIconView(new SystemGiftView.OnIconHideListener() {
            @Override
            public void onIconHide() {
                dismiss(latch);
            }
        });
    }

    private void dismiss(
            final CountDownLatch latch) {
        Animation outAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.anim_sys_gift_out);
        outAnimation.setFillAfter(true);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted before the latch is released. The next play is posted only
                // after the worker's 200ms sleep, so it runs after the removal and finds the view
                // detached.
                mSystemGiftView.setContentViewLayerType(View.LAYER_TYPE_NONE);
                remove();
                if (latch.getCount() > 0) {
                    latch.countDown();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSystemGiftView.startAnimation(outAnimation);
    }

    private void remove() {
        // Posting lets any thread call this, and the removal runs after runnables already queued
        // on the main looper.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mLayout.removeView(mSystemGiftView);
                } catch (Exception e) {
                    LogUtil.d("sys gift exception:" + e);
                }
            }
        });
    }

    private Spanned createNotifyContent(String nickName, String giftName) {
        // Fills sys_gift_notify with the nickname and then the gift name, and parses the result as
        // HTML so that tags in the resource become styled spans.
        return Html.fromHtml(String.format(AppContextHolder.getContext().getString(R.string.sys_gift_notify), nickName, giftName));
    }
}
