/*
 * Supplies frames from storage for the base parse runnable. Each frame is decoded from
 * "<imageName>_<index>.png" in configDir via FrameParseUtil.create. A missing file is logged and
 * turned into null, so the caller sees missing and undecodable frames the same way.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elveza.android.util.haitunutil.LogUtil;

import java.io.FileNotFoundException;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 从SD卡获取资源文件
 */
class SDParseRunnable extends BaseParseRunnable {

    SDParseRunnable(Context context, FramePacket framePacket, String configDir, PriorityBlockingQueue<FramePacket> readyPackets, ParseListener parseListener) {
        super(context, framePacket, configDir, readyPackets, parseListener);
    }

    @Override
    protected Drawable provideDrawable(String configDir, String imageName, int imgIndex) {
        Drawable drawable;
        try {
            drawable = FrameParseUtil.create(configDir, imageName, imgIndex);
        } catch (FileNotFoundException e) {
            LogUtil.d("em_frame can not find file:" + e);
            drawable = null;
        }

        return drawable;
    }
}
