/*
 * Callback for a click on a red-packet gift item, receiving that item.
 */
package com.elveza.modulelive.live.widget.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public interface OnRedPacketClickListener {
    void onRedPacketClick(GiftItem giftItem);
}
