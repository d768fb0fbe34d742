/*
 * Callback to send a red packet by gift number and an isWishing flag.
 */
package com.elveza.emlive.live.widget.gift;

public interface RedPacketSendListener {
    void onSendRedPacket(int giftNo, boolean isWishing);
}
