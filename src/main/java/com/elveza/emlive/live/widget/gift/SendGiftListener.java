/*
 * Single-method callback that receives only the gift item, with no count.
 */
package com.elveza.emlive.live.widget.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public interface SendGiftListener {
    void onSendGift(GiftItem giftItem);
}
