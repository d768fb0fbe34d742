/*
 * Callback that reports which red-packet gift item was clicked.
 */
package com.elveza.emlive.view.component.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public interface OnRedPacketClickListener {
	void onRedPacketClick(GiftItem giftItem);
}
