/*
 * Callback that receives the gift item chosen for sending.
 */
package com.elveza.modulebase.widget.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public interface SendGiftListener {
    void onSendGift(GiftItem giftItem);
}
