package com.elveza.modulebase.widget;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/**
 * Callback for a single tap on one gift item.
 */
public interface OnGiftClickListener {
    /**
     * 单击礼物
     * @param giftItem {@link GiftItem}
     */
    void onGiftClick(GiftItem giftItem);
}
