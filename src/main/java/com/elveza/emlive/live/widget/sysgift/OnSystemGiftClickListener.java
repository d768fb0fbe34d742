/*
 * Callback run when a system gift notice is tapped, with that notice's channel ID.
 */
package com.elveza.emlive.live.widget.sysgift;

public interface OnSystemGiftClickListener {
    public void onSystemGiftClick(int channelId);
}
