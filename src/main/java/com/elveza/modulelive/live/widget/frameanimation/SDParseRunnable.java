/*
 * Plugs a storage-directory frame source into BaseParseRunnable by overriding provideDrawable. The
 * constructor only forwards the context, packet, last id, shared ready queue and listener to the
 * superclass.
 */
package com.elveza.modulelive.live.widget.frameanimation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elveza.android.util.haitunutil.LogUtil;

import java.io.FileNotFoundException;
import java.util.concurrent.PriorityBlockingQueue;

class SDParseRunnable extends BaseParseRunnable {

    SDParseRunnable(Context context, FramePacket framePacket, String lastId,
                    PriorityBlockingQueue<FramePacket> readyList, ParseListener listener) {
        super(context, framePacket, lastId, readyList, listener);
    }

    /**
     * A missing file is logged and turned into null rather than thrown, so the caller of this hook
     * gets null for that frame instead of an exception.
     */
    @Override
    protected Drawable provideDrawable(String packetPath, String nameStart, int index) {
        Drawable drawable;
        try {
            drawable = FrameParseUtil.create(packetPath, nameStart, index);
        } catch (FileNotFoundException e) {
            drawable = null;
            LogUtil.d("em_frame can not find file:" + e);
        }
        return drawable;
    }
}
