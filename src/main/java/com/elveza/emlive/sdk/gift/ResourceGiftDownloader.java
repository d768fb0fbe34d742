/*
 * Downloads one gift's animation resource through GiftDownloadTask2. It uses the same webp URL,
 * zip path and resource directory as AnimationGiftDownloader. prepareDownload marks the gift as
 * downloading. Each result clears that mark and stores the success flag in the database.
 */
package com.elveza.emlive.sdk.gift;

import com.elveza.emlive.sdk.gift.db.GiftDao;
import com.elveza.emlive.sdk.gift.model.GiftItem;

final class ResourceGiftDownloader extends GiftDownloadTask2 {

    ResourceGiftDownloader(int giftId) {
        super(giftId);
    }

    @Override
    protected void prepareDownload(GiftItem item) {
        GiftResourceLoader.addDownloading(item.getGiftNo());
    }

    @Override
    protected String getZipUrl(GiftItem item) {
        return item.getWebpResourceUrl();
    }

    @Override
    protected String getDownloadDir(GiftItem item) {
        return GiftResourceLoader.getZipPath(item);
    }

    @Override
    protected String getUnzipDir(GiftItem item) {
        return GiftResourceLoader.getGiftResDir(item);
    }

    @Override
    protected void onResult(GiftItem item, boolean succeed) {
        GiftResourceLoader.removeDownloading(item.getGiftNo());
        GiftDao.updateDownloadStatus(item.getGiftNo(), succeed);
    }
}
