/*
 * Callback that receives the GiftItem the user clicked.
 */
package com.elveza.modulelive.live.widget;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public interface OnGiftClickListener {
    void onGiftClick(GiftItem item);
}
