/*
 * Callback that hands the selected GiftItem to its receiver.
 */
package com.elveza.emlive.live.widget;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public interface OnGiftSelectListener {
    void onGiftSelect(GiftItem giftItem);
}
