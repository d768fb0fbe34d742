package com.elveza.emlive.sdk.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.jiongbull.jlog.JLog;

/**
 * Runs the subclass step prepareDownload before the inherited downloadGift, and does nothing when
 * the id is not in the cached gift list.
 */
abstract class GiftDownloadTask2 extends GiftDownloadTask implements Runnable {
    private static final String TAG = ResourceGiftDownloader.class.getSimpleName();

    private int giftId;

    GiftDownloadTask2(int giftId) {
        this.giftId = giftId;
    }

    @Override
    public void run() {
        GiftItem giftItem = GiftDataCache.findGiftById(giftId);
        if (giftItem != null) {
            JLog.d(TAG, "em_gift start to download id:" + giftId);
            prepareDownload(giftItem);
            downloadGift(giftItem);
        }
    }

    protected abstract void prepareDownload(GiftItem giftItem);
}
