package com.elveza.modulebase.widget;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/**
 * Callback for when a gift item becomes the selected one.
 */
public interface OnGiftSelectListener {
    /**
     * 选中礼物
     * @param selectedItem {@link GiftItem}
     */
    void onGiftSelect(GiftItem selectedItem);
}
