/*
 * Callback that receives the GiftItem the user selected.
 */
package com.elveza.modulelive.live.widget;

import com.elveza.emlive.sdk.gift.model.GiftItem;

public interface OnGiftSelectListener {
    void onGiftSelect(GiftItem item);
}
