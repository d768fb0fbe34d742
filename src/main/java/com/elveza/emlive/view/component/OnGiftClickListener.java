/*
 * Callback that receives the GiftItem of a clicked live gift.
 */
package com.elveza.emlive.view.component;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/**
 * 直播礼物点击监听器
 */

public interface OnGiftClickListener {
    void onGiftClick(GiftItem item);
}
