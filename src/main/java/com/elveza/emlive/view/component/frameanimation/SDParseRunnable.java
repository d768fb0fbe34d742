/*
 * Supplies frames from files on storage to BaseParseRunnable, which receives the packet, the
 * directory, the output queue and the listener.
 */
package com.elveza.emlive.view.component.frameanimation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elveza.android.util.haitunutil.LogUtil;

import java.io.FileNotFoundException;
import java.util.concurrent.PriorityBlockingQueue;

class SDParseRunnable extends BaseParseRunnable {

    SDParseRunnable(Context context, FramePacket packet, String dir, PriorityBlockingQueue<FramePacket> drawePacket, ParseListener listener) {
        super(context, packet, dir, drawePacket, listener);
    }

    @Override
    protected Drawable provideDrawable(String root, String prefix, int index) {
        Drawable drawable = null;
        try {
            drawable = FrameParseUtil.create(root, prefix, index);
        } catch (FileNotFoundException e) {
            LogUtil.d("em_frame can not find file:" + e);
        }
        return drawable;
    }
}
