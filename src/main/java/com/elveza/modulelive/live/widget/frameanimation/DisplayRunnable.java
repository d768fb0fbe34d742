/*
 * Plays queued frame packets on its own thread: it blocks on the shared queue, posts each frame's
 * drawable to the main thread and sleeps for the frame's duration between posts. A packet with
 * index 0 first triggers view setup and onStartDisplay. Near the end of each packet,
 * beforePacketEnd asks the listener to parse the next packet, so decoding overlaps playback. A
 * packet with index -1 or a cleared show flag ends the loop, after which onFinished is called.
 * initView must run before the thread starts because setup reads its values.
 */
package com.elveza.modulelive.live.widget.frameanimation;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.modulelive.live.widget.gift.BaseGiftView;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

class DisplayRunnable implements Runnable {

    private static final String TAG = DisplayRunnable.class.getSimpleName();

    private static final int PRE_LOAD_COUNT = 3;

    /**
     * Volatile because setCanShow is called from other threads while this thread and the posted
     * main-thread tasks read the flag.
     */
    private volatile boolean mCanShow = true;

    private BaseGiftView mGiftView;

    private FrameListener mListener;

    private Handler mHandler;

    private PriorityBlockingQueue<FramePacket> mBlockingQueue;

    private int mWidth;

    private int mHeight;

    private String mLocation;

    private boolean mIsSendFromMe;

    DisplayRunnable(BaseGiftView giftView, @NonNull FrameListener listener,
                    PriorityBlockingQueue<FramePacket> queue) {
        this.mGiftView = giftView;
        this.mListener = listener;
        this.mBlockingQueue = queue;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    void setCanShow(boolean canShow) {
        this.mCanShow = canShow;
    }

    void initView(int width, int height, String location, boolean isSendFromMe) {
        this.mWidth = width;
        this.mHeight = height;
        this.mLocation = location;
        this.mIsSendFromMe = isSendFromMe;
    }

    @Override
    public void run() {
        try {
            executeAnimation();
            if (mListener != null) {
                mListener.onFinished();
            }
        } catch (InterruptedException e) {
            LogUtil.d(TAG, "em_frame exception:" + e);
        } finally {
            // The listener and view are dropped on every exit path, including interruption, where
            // onFinished is not called.
            mListener = null;
            mGiftView = null;
        }
    }

    private void executeAnimation() throws InterruptedException {
        while (mCanShow) {
            FramePacket packet = mBlockingQueue.take();
            if (packet != null) {
                int index = packet.getIndex();
                // Index -1 marks the end packet that the manager's stop path queues.
                if (index == -1) {
                    LogUtil.d(TAG, "em_frame receive end packet");
                    break;
                }

                if (mGiftView == null) {
                    LogUtil.d(TAG, "em_frame giftView is null return");
                    break;
                }

                if (index == 0 && mGiftView != null) {
                    initGiftView(mGiftView);
                    if (mListener != null) {
                        LogUtil.d(TAG, "em_frame display start");
                        mListener.onStartDisplay();
                    }
                }

                List<Frame> frames = packet.getFrames();
                for (int i = 0; i < frames.size(); i++) {
                    // Checked before every frame, so a stop takes effect within one frame
                    // duration; returning here still leads run to call onFinished.
                    if (!mCanShow) {
                        LogUtil.d(TAG, "em_frame can not show, stop display");
                        frames.clear();
                        return;
                    }
                    play(i, frames, mGiftView);
                    afterPlay(i, frames, packet);
                }
                frames.clear();
            } else {
                break;
            }
        }
    }

    private void play(int i, List<Frame> frames, BaseGiftView giftView) throws InterruptedException {
        Frame frame = frames.get(i);
        final Drawable drawable = frame.getDrawable();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Re-checked on the main thread, so a frame posted just before a stop is not
                // drawn.
                if (mCanShow) {
                    giftView.setImageDrawable(drawable);
                }
            }
        });
        // The sleep on this thread sets the pace: each frame stays up for its duration before the
        // next one is posted.
        Thread.sleep(frame.getDuration());
    }

    private void afterPlay(int i, List<Frame> frames, FramePacket packet) {
        // 帧数不足PRE_LOAD_COUNT时，在第一帧播放后通知
        if (i == Math.max(frames.size() - PRE_LOAD_COUNT, 0)) {
            if (mListener != null) {
                LogUtil.d(TAG, "em_frame notify to parse next packet or finish");
                mListener.beforePacketEnd(packet.getIndex(), packet.getStart(), packet.getEnd());
            }
        }
    }

    private void initGiftView(final BaseGiftView giftView) {
        // View changes go through the main-thread handler; width, height and location come from
        // initView.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "em_frame init giftView");
                giftView.setSpecialGiftScale(mWidth, mHeight, mLocation);
                giftView.showGiftFrameAnimationArea();
                if (mIsSendFromMe) {
                    giftView.enableSendButtonBySpecialGift();
                }
            }
        });
    }
}
