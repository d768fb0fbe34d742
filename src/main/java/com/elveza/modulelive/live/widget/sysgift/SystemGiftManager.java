/*
 * Shows gift notifications one at a time as a banner inside a RelativeLayout. add queues each
 * SystemGiftNotify, and start launches a worker thread running run. The worker takes items in
 * order, posts play to the main thread, blocks on a CountDownLatch until that banner is gone, then
 * waits 200 ms. On the main thread, show, startDismiss and dismiss chain the enter animation, icon
 * animations, a 5 s display and the exit animation; dismiss releases the latch. stop and
 * onChangeChannel release the latch early, and stop queues a poison item that ends the worker.
 */
package com.elveza.modulelive.live.widget.sysgift;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelInfo;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.modulelive.R;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.squareup.wire.Wire;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class SystemGiftManager implements Runnable {

    private static final int DISPLAY_TIME = 5 * 1000;                        //展示时间

    private static final int SHOW_INTERVAL = 200;                           //每条展示的时间间隔

    private RelativeLayout mLayout;                                         //父容器

    private SystemGiftView mSystemGiftView;                                 //全局礼物消息展示view

    /**
     * Unbounded, so put in add never waits for space; the main thread fills it and the worker
     * drains it.
     */
    private LinkedBlockingQueue<SystemGiftNotify> mNotifyQueue = new LinkedBlockingQueue<>();   //系统通知队列
    private boolean mIsStarted = false;                                     //标识当前线程是否开启

    private RelativeLayout.LayoutParams mLp;

    private OnSystemGiftClickListener mListener;                            //点击事件回调接口

    /**
     * Volatile because the worker creates and awaits it while main-thread code counts it down; a
     * count of 1 means a banner is still showing.
     */
    private volatile CountDownLatch mLatch;                                 //确认系统通知是否显示完毕

    private Handler mHandler;

    public SystemGiftManager(RelativeLayout layout, @NonNull OnSystemGiftClickListener listener) {
        mLayout = layout;
        mListener = listener;
        // Bound to the main looper, so every posted step runs on the UI thread rather than the
        // worker.
        mHandler = new Handler(Looper.getMainLooper());
        // A 60 dp strip below publisher_ticket_view and left-aligned with it. The -12 dp top
        // margin pulls it up over that view's bottom edge, and the 12 dp right margin keeps it off
        // the right side.
        mLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(60));
        mLp.addRule(RelativeLayout.BELOW, R.id.publisher_ticket_view);
        mLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.publisher_ticket_view);
        mLp.setMargins(0, DensityUtil.dp2px(12) * (-1), DensityUtil.dp2px(12), 0);
        mSystemGiftView = new SystemGiftView(AppContext.getAppContext());
    }

    @UiThread
    public void add(final SystemGiftNotify systemGiftNotify) {
        try {
            mNotifyQueue.put(systemGiftNotify);
        } catch (InterruptedException e) {
            LogUtil.d("sys gift exception:" + e);
        }
    }

    /**
     * Removes the banner and drops queued items whose channel is changeChannelId. It then releases
     * the current latch so the worker moves on. Items without channel info stay queued.
     */
    public void onChangeChannel(final int changeChannelId) {
        remove();
        final Iterator<SystemGiftNotify> list = mNotifyQueue.iterator();
        while (list.hasNext()) {
            final SystemGiftNotify tmp = list.next();
            if (tmp.getChannelInfo() == null) {
                continue;
            }
            int channelId = Wire.get(tmp.getChannelInfo().ChannelID, LvbIM_ChannelInfo.DEFAULT_CHANNELID);
            if (channelId == changeChannelId) {
                list.remove();
            }
        }
        // Once released, the pending 5 s callback in show sees a count of 0 and skips its dismiss.
        if (mLatch != null && mLatch.getCount() > 0) {
            mLatch.countDown();
        }
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Shifts the banner horizontally by offset pixels from its current x.
     */
    public void setTranslate(int offset) {
        mSystemGiftView.setX(mSystemGiftView.getX() + offset);
    }

    /**
     * Animates the banner's translationX from s to e; the caller must start it.
     */
    public Animator getClearAnimators(float s, float e) {
        return ObjectAnimator.ofFloat(mSystemGiftView, "translationX", s, e);
    }

    @UiThread
    public void start() {
        mIsStarted = true;
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(this);
    }

    @UiThread
    public void stop() {
        // Drops every pending post, including a queued play or the 5 s dismiss timer.
        mHandler.removeCallbacksAndMessages(null);
        mLayout.removeView(mSystemGiftView);
        // The queue is cleared before the poison is added. In the other order, the clear would
        // discard the poison and the worker would keep waiting in take.
        mNotifyQueue.clear();
        if (mLatch != null && mLatch.getCount() > 0) {
            mLatch.countDown();
        }
        add(SystemGiftNotify.createPoisonObject());
        mIsStarted = false;
    }

    @Override
    public void run() {
        try {
            for (;;) {
                final SystemGiftNotify systemGiftNotify = mNotifyQueue.take();
                if (systemGiftNotify == null) {
                    break;
                }
                if (systemGiftNotify.getType() == SystemGiftNotify.TYPE_INTERRUPT) {
                    LogUtil.d("sys gift interrupt");
                    break;
                }
                final LvbIM_ChannelInfo channelInfo = systemGiftNotify.getChannelInfo();
                final int giftId = systemGiftNotify.getGiftId();
                // Items without a channel or publisher are skipped, since play needs the
                // publisher's nickname.
                if (channelInfo != null && channelInfo.Publisher != null){
                    mLatch = new CountDownLatch(1);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            play(channelInfo, giftId, mLatch);
                        }
                    });
                    // Waits until dismiss, stop or onChangeChannel counts down, so banners never
                    // overlap. The sleep then spaces banners 200 ms apart.
                    mLatch.await();
                    Thread.sleep(SHOW_INTERVAL);
                }
            }
        } catch (InterruptedException e) {
            LogUtil.d("sys gift exception:" + e);
        }
    }

    /**
     * 播放系统通知（latch为了确保动画在显示消失后再显示下一条）
     * 分别判断当前礼物存在和不存在的情况
     */
    @UiThread
    private void play(final LvbIM_ChannelInfo channelInfo, final int giftId, final CountDownLatch latch) {
        // Set anew on each play so a tap reports this notification's channel ID, with Wire
        // supplying the default when it is unset.
        mSystemGiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSystemGiftClick(Wire.get(channelInfo.ChannelID, LvbIM_ChannelInfo.DEFAULT_CHANNELID));
            }
        });
        GiftItem giftItem = GiftDataCache.findGiftById(giftId);
        // An unknown gift ID still gets a banner, using the unknown_gift text and the default gift
        // drawable as its icon.
        if (giftItem != null) {
            String uri = giftItem.getWebpPreviewUrl();
            mSystemGiftView.setContent(createNotifyContent(channelInfo.Publisher.Nickname, giftItem.getGiftName()));
            mSystemGiftView.setIcon(uri);
        } else {
            mSystemGiftView.setContent(createNotifyContent(channelInfo.Publisher.Nickname,
                    AppContext.getAppContext().getString(R.string.unknown_gift)));
            mSystemGiftView.setIcon(Uri.parse("res:/" + R.drawable.icon_gift_default));
        }
        mLayout.addView(mSystemGiftView, mLp);
        show(latch);
    }

    /**
     * Plays the enter animation. When it ends, this starts the marquee and the icon-in animation;
     * once the icon is shown, it schedules the dismiss after DISPLAY_TIME.
     */
    private void show(final CountDownLatch latch) {
        Animation anim = AnimationUtils.loadAnimation(AppContext.getAppContext(), R.anim.anim_sys_gift_in);
        anim.setFillAfter(true);
        mSystemGiftView.setContentViewLayerType(View.LAYER_TYPE_HARDWARE);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSystemGiftView.playContent();
                mSystemGiftView.showIconView(new SystemGiftView.OnIconShowListener() {
                    @Override
                    public void onIconShow() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A count of 0 means stop or onChangeChannel already ended this
                                // banner, so no dismiss runs.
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
        mSystemGiftView.startAnimation(anim);
    }

    private void startDismiss(final CountDownLatch latch) {
        mSystemGiftView.hideIconView(new SystemGiftView.OnIconHideListener() {
            @Override
            public void onIconHide() {
                dismiss(latch);
            }
        });
    }

    /**
     * Fill-after keeps the banner in its final exit state until the posted removal takes it out.
     */
    private void dismiss(final CountDownLatch latch) {
        Animation anim = AnimationUtils.loadAnimation(AppContext.getAppContext(), R.anim.anim_sys_gift_out);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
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
        mSystemGiftView.startAnimation(anim);
    }

    private void remove() {
        // Posted, so removal runs in a later main-thread message rather than inside the caller,
        // such as dismiss's animation-end callback.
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

    /**
     * 通知内容播出来文字
     */
    private Spanned createNotifyContent(String anchorName, String giftName) {
        // Names are HTML-escaped before Html.fromHtml, so characters such as < or & in a nickname
        // or gift name show as text instead of being parsed as markup.
        String content = String.format(AppContext.getAppContext().getString(R.string.sys_gift_notify),
                htmlEncode(anchorName), htmlEncode(giftName));
        return Html.fromHtml(content);
    }

    private static String htmlEncode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }
}
