package com.elveza.modulelive.live.widget.sysgift;

/**
 * Called on the main thread when a shown global gift notice is tapped.
 */
public interface OnSystemGiftClickListener {

    /**
     * 点击全局礼物通知的回调
     *
     * @param channelId 频道ID
     */
    void onSystemGiftClick(int channelId);
}
