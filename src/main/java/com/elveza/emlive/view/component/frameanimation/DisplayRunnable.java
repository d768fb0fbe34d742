/*
 * Plays frame packets on a dedicated thread that blocks on the shared priority queue. For each
 * packet it posts each frame's drawable to the gift view on the main thread and then sleeps for
 * that frame's duration, so the animation's timing comes from this thread's sleeps. Near each
 * packet's end it asks the listener to prepare the next one, and a packet with index -1 ends
 * playback. Another thread can clear mCanShow to stop mid-packet. Every exit except an interrupt
 * reports onFinished, if the listener is still held.
 */
package com.elveza.emlive.view.component.frameanimation;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.view.component.gift.BaseGiftView;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

class DisplayRunnable implements Runnable {
    private static final String TAG = DisplayRunnable.class.getSimpleName();

    private static final int PRE_LOAD_COUNT = 3;

    /**
     * The view and the listener are held softly: once the view is cleared, display stops, and once
     * the listener is cleared, its callbacks are skipped.
     */
    private SoftReference<BaseGiftView> mGiftViewRef;
    private PriorityBlockingQueue<FramePacket> mBlockingQueue;
    private SoftReference<FrameListener> mListenerRef;
    private Handler mHandler;
    /**
     * Volatile because it is written from other threads and read both here and in runnables on the
     * main thread.
     */
    private volatile boolean mCanShow = true;

    private int mWidth;
    private int mHeight;
    private String mLocation;
    private boolean mIsSendFromMe;

    DisplayRunnable(BaseGiftView giftView, @NonNull FrameListener listener, PriorityBlockingQueue<FramePacket> blockingQueue) {
        mGiftViewRef = new SoftReference<>(giftView);
        mListenerRef = new SoftReference<>(listener);
        mBlockingQueue = blockingQueue;
        mHandler = new Handler(Looper.getMainLooper());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    void setCanShow(boolean canShow) {
        mCanShow = canShow;
    }

    /**
     * These values are used by initGiftView when packet 0 arrives; the manager sets them before it
     * starts this thread.
     */
    void initView(int width, int height, String location, boolean isSendFromMe) {
        mWidth = width;
        mHeight = height;
        mLocation = location;
        mIsSendFromMe = isSendFromMe;
    }

    @Override
    public void run() {
        try {
            executeAnimation();
            FrameListener listener = mListenerRef.get();
            if (listener != null) {
                listener.onFinished();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void executeAnimation() throws InterruptedException {
        while (mCanShow) {
            // Blocks until a parse thread or stopAnimation queues a packet.
            FramePacket packet = mBlockingQueue.take();
            if (packet != null) {
                int packetIndex = packet.getIndex();
                if (packetIndex == -1) {
                    LogUtil.d(TAG, "em_frame receive end packet");
                    break;
                }

                BaseGiftView view = mGiftViewRef.get();
                if (view == null) {
                    LogUtil.d(TAG, "em_frame giftView is null return");
                    break;
                }

                // Only the packet with index 0 sets the view's scale, location and visible area.
                if (packetIndex == 0) {
                    initGiftView(view);
                }

                List<Frame> frames = packet.getFrames();
                for (int i = 0; i < frames.size(); i++) {
                    if (mCanShow) {
                        beforePlay(i);
                        play(i, frames, view);
                        afterPlay(i, frames, packet);
                    } else {
                        LogUtil.d(TAG, "em_frame can not show, stop display");
                        // Returning ends executeAnimation normally, so run still calls onFinished.
                        frames.clear();
                        return;
                    }
                }
                // Clears the shown frames so the packet no longer holds their drawables.
                frames.clear();
            } else {
                break;
            }
        }
    }

    private void play(int i, List<Frame> frames, final BaseGiftView view) throws InterruptedException {
        final Frame frame = frames.get(i);
        final Drawable drawable = frame.getDrawable();
        mHandler.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // Rechecked on the main thread so that a frame posted just before a stop is not
                // drawn.
                if (mCanShow) {
                    view.setImageDrawable(drawable);
                }
            }
        });
        // Sleeping on this thread, not the main thread, sets the gap before the next frame is
        // posted.
        Thread.sleep(frame.getDuration());
    }

    private void beforePlay(int whichFrame) {
        // This fires for frame 0 of every packet, so onStartDisplay is reported once per packet,
        // not once per animation.
        if (whichFrame == 0) {
            FrameListener listener = mListenerRef.get();
            if (listener != null) {
                LogUtil.d(TAG, "em_frame display start");
                listener.onStartDisplay();
            }
        }
    }

    private void afterPlay(int whichFrame, List<Frame> frames, FramePacket packet) {
        // For a 60-frame packet this is 57: after frame 57 has been shown and slept through, the
        // next parse is requested while frames 58 and 59 remain. A 2-frame packet gives max(0, -1)
        // = 0.
        int canDisplayExistFrameCount = Math.max(0, frames.size() - PRE_LOAD_COUNT);
        // The request is made once per packet, on the frame PRE_LOAD_COUNT from the end, or on
        // the first frame of a shorter packet.
        if (whichFrame == canDisplayExistFrameCount) {
            FrameListener listener = mListenerRef.get();
            if (listener != null) {
                LogUtil.d(TAG, "em_frame notify to parse next packet or finish");
                listener.beforePacketEnd(packet.getIndex(), packet.getStart(), packet.getEnd());
            }
        }
    }

    private void initGiftView(final BaseGiftView view) {
        mHandler.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                LogUtil.d(TAG, "em_frame init giftView");
                view.setSpecialGiftScale(mWidth, mHeight, mLocation);
                view.showGiftFrameAnimationArea();
                if (mIsSendFromMe) {
                    view.enableSendButtonBySpecialGift();
                }
            }
        });
    }
}
