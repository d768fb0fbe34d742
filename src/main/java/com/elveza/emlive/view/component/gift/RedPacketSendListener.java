/*
 * Callback that receives a red-packet gift number and a fake flag.
 */
package com.elveza.emlive.view.component.gift;

public interface RedPacketSendListener {
	void onSendRedPacket(int giftNo, boolean fake);
}
