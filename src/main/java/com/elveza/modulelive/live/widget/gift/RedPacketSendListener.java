/*
 * Callback asked to send a red packet for a gift number and an ownership flag.
 */
package com.elveza.modulelive.live.widget.gift;

public interface RedPacketSendListener {
    void onSendRedPacket(int giftNo, boolean isMine);
}
