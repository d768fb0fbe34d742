// Stand-in for the Tencent RTMP player and pusher (a device/renderer that can't be had here): the player's cache settings.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    private boolean mAutoAdjustCacheTime = true;
    private float mMinAutoAdjustCacheTime = 1f;
    private float mMaxAutoAdjustCacheTime = 5f;

    public void setAutoAdjustCacheTime(boolean autoAdjust) {
        mAutoAdjustCacheTime = autoAdjust;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        mMinAutoAdjustCacheTime = seconds;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        mMaxAutoAdjustCacheTime = seconds;
    }
}
