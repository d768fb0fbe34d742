/*
 * Fills one frame packet and hands it to the display queue. run calls fillPacket, which asks the
 * subclass for a drawable for each index from the packet's start to its end, inclusive. Each
 * drawable is wrapped in a Frame that carries the packet's per-frame duration, and the finished
 * list is stored on the packet. A complete packet is put on the shared queue. If any frame's
 * drawable is null, the whole packet is dropped and the listener is told instead.
 */
package com.elveza.emlive.view.component.frameanimation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.jiajixin.nuwa.Hack;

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

    BaseParseRunnable(Context context, FramePacket packet, String path, PriorityBlockingQueue<FramePacket> queue, ParseListener listener) {
        this.context = context;
        mPacket = packet;
        mPath = path;
        mBlockingQueue = queue;
        mListener = listener;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        FramePacket filledPacket = fillPacket();
        if (filledPacket != null) {
            mBlockingQueue.put(filledPacket);
        } else {
            // Nothing is queued for this packet, so ending the display is left to the listener.
            mListener.onParseException();
        }
    }

    private FramePacket fillPacket() {
        int start = mPacket.getStart();
        int end = mPacket.getEnd();
        List<Frame> frames = new ArrayList<>(end - start + 1);
        for (int i = start; i <= end; i++) {
            Frame frame = createFrame(i);
            if (frame != null) {
                frames.add(frame);
            } else {
                return null;
            }
        }
        LogUtil.d("em_frame parse packet finished");
        mPacket.setFrames(frames);
        return mPacket;
    }

    private Frame createFrame(int i) {
        Drawable drawable = provideDrawable(mPath, mPacket.getNameStart(), i);
        Frame frame = null;
        if (drawable != null) {
            frame = new Frame();
            frame.setIndex(i);
            frame.setDrawable(drawable);
            frame.setDuration(mPacket.getPerDuration());
        }
        return frame;
    }

    protected abstract Drawable provideDrawable(String path, String pngName, int i);

    interface ParseListener {
        void onParseException();
    }

}
