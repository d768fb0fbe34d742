package com.elveza.emlive.sdk.im.playback;

import com.elveza.android.util.haitunutil.LogUtil;

import java.io.File;

final class VodMessageCache$1 implements Runnable {
    File file;

    @Override
    public void run() {
        // file must be assigned before run; delete result is only logged.
        boolean result = this.file.delete();
        LogUtil.d(VodMessageCache.TAG, "em_vod " + this.file.getAbsolutePath() + " deleted:" + result);
    }
}
