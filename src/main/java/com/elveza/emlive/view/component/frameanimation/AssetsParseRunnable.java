/*
 * Supplies the frame-loading step for animations bundled in the app's assets: the parent's
 * packet-filling loop calls provideDrawable for each frame index, and this class reads that image
 * through FrameParseUtil.createFromAssets.
 */
package com.elveza.emlive.view.component.frameanimation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.jiajixin.nuwa.Hack;

import java.util.concurrent.PriorityBlockingQueue;

class AssetsParseRunnable extends BaseParseRunnable {
    AssetsParseRunnable(Context context, FramePacket packet, String path, PriorityBlockingQueue<FramePacket> queue, ParseListener listener) {
        super(context, packet, path, queue, listener);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected Drawable provideDrawable(String path, String nameStart, int index) {
        return FrameParseUtil.createFromAssets(path, nameStart, index);
    }
}
