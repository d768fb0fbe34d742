/*
 * Parse worker that reads each frame image of a packet from the app's assets, using the
 * gift-number path that FrameAnimationChunkedLoadManager passes in, while the base class runs the
 * frame loop and queueing.
 */
package com.elveza.modulelive.live.widget.frameanimation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.concurrent.PriorityBlockingQueue;

class AssetsParseRunnable extends BaseParseRunnable {

    AssetsParseRunnable(Context context, FramePacket packet, String path, PriorityBlockingQueue<FramePacket>
            blockingQueue, ParseListener listener) {
        super(context, packet, path, blockingQueue, listener);
    }

    @Override
    protected Drawable provideDrawable(String path, String nameStart, int index) {
        // The path is the gift number as a string, not a directory on storage.
        return FrameParseUtil.createFromAssets(path, nameStart, index);
    }
}
