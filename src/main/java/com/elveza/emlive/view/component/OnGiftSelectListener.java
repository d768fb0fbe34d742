/*
 * Callback that receives the GiftItem once a gift is selected.
 */
package com.elveza.emlive.view.component;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/**
 * 礼物选中监听器
 */

public interface OnGiftSelectListener {
    void onGiftSelect(GiftItem item);
}
