/*
 * Callback that hands the clicked GiftItem to its receiver.
 */
package com.elveza.emlive.live.widget;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public interface OnGiftClickListener {
	void onGiftClick(GiftItem giftItem);
}
