/*
 * Decodes one FramePacket's range of frame images on a worker thread and hands the filled packet
 * to the display side through a shared PriorityBlockingQueue. run builds a Frame for each index
 * from start to end inclusive using the subclass's provideDrawable. It then stores the list on the
 * same packet object and puts that packet on the queue. If any frame fails, nothing is queued and
 * the ParseListener is told instead.
 */
package com.elveza.modulelive.live.widget.frameanimation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elveza.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

abstract class BaseParseRunnable implements Runnable {

    protected Context context;
    private FramePacket mPacket;
    private String mPath;
    private PriorityBlockingQueue<FramePacket> mBlockingQueue;
    private ParseListener mListener;

    BaseParseRunnable(Context context, FramePacket packet, String path,
                      PriorityBlockingQueue<FramePacket> blockingQueue, ParseListener listener) {
        this.context = context;
        this.mPacket = packet;
        this.mPath = path;
        this.mBlockingQueue = blockingQueue;
        this.mListener = listener;
    }

    @Override
    public void run() {
        FramePacket packet = fillPacket();
        if (packet != null) {
            mBlockingQueue.put(packet);
        } else {
            // 异常处理
            mListener.onParseException();
        }
    }

    /**
     * All or nothing: one missing image discards the whole packet. For start 61 and end 120 the
     * list holds 60 frames with indices 61 to 120.
     */
    private FramePacket fillPacket() {
        int from = mPacket.getStart();
        int end = mPacket.getEnd();

        List<Frame> frames = new ArrayList<>(end - from + 1);

        for (int i = from; i <= end; i++) {
            Frame frame = createFrame(i);
            if (frame != null) {
                frames.add(frame);
            } else {
                // 解析异常
                return null;
            }
        }
        LogUtil.d("em_frame parse packet finished");
        mPacket.setFrames(frames);
        return mPacket;
    }

    private Frame createFrame(int index) {
        Drawable drawable = provideDrawable(mPath, mPacket.getNameStart(), index);
        Frame frame = null;
        if (drawable != null) {
            frame = new Frame();
            frame.setIndex(index);
            frame.setDrawable(drawable);
            // Every frame in a packet shares the packet's per-frame duration, which
            // DisplayRunnable sleeps for after posting the frame.
            frame.setDuration(mPacket.getPerDuration());
        }
        return frame;
    }

    protected abstract Drawable provideDrawable(String path, String nameStart, int index);

    interface ParseListener {
        void onParseException();
    }
}
