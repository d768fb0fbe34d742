/*
 * Extends the player engine to catch each decoded video frame, record its size and hand it to an
 * optional callback. setCallback starts delivery, and clearCallback ends it lazily: the next frame
 * is still delivered but flagged as the last, and only then is the callback dropped.
 */
package com.elveza.modulelive.live.player;

import android.content.Context;

import com.elveza.emlivesdkandroid.PlayerEngine;

/**
 * Provide handle grab frame from stream while player decoded the stream.
 */
public class FrameGrabber extends PlayerEngine {

    private FrameCallback callback;

    private int width;

    private int height;

    private boolean callbackActive = false;

    public FrameGrabber(Context activity) {
        super(activity);
    }

    @Override
    protected void onVideoFrame(byte[] buffer, int length, int width, int height, long time) {
        // Size is stored on every frame, even with no callback, so getWidth and getHeight stay 0
        // until the first frame is decoded.
        this.width = width;
        this.height = height;
        if (callback != null) {
            if (callbackActive) {
                callback.onFrame(buffer, length, time, false);
            } else {
                callback.onFrame(buffer, length, time, true);
                callback = null;
            }
        }
    }

    public void setCallback(FrameCallback callback) {
        // Replaces any earlier callback and reactivates delivery, even if a clear was still
        // pending.
        this.callback = callback;
        callbackActive = true;
    }

    public void clearCallback() {
        callbackActive = false;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public interface FrameCallback {
        void onFrame(byte[] buffer, int length, long time, boolean isLastData);
    }
}
