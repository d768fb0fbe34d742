/*
 * Callback that hands a gift over for full-screen preview.
 */
package com.elveza.modulelive.live.widget.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/**
 * description：全屏预览礼物
 */

public interface GiftFullPreviewListener {
    void onShowGiftFullPreview(GiftItem giftItem);
}
