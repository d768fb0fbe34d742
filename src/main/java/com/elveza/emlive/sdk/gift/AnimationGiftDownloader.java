/*
 * Implements the batch downloader's hooks for gift animation zips. Each gift's webp resource URL
 * is fetched to the loader's zip path and unpacked into the gift's resource directory. Each result
 * clears the gift's downloading mark and stores success or failure in the database, and the end of
 * the whole run clears the loader's downloading flag.
 */
package com.elveza.emlive.sdk.gift;

import com.elveza.emlive.sdk.gift.db.GiftDao;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

/**
 * Description:礼物动画的下载的实现逻辑
 */

class AnimationGiftDownloader extends GiftBatchDownloader {

    AnimationGiftDownloader(List<Integer> giftIds, DownloadProgressListener listener) {
        super(giftIds, listener);
    }

    @Override
    protected int getPriority() {
        // Priority 0 goes to the progress listener with every progress report and with the final
        // list of ids.
        return 0;
    }

    @Override
    protected void onFinished() {
        GiftResourceLoader.setDownloading(false);
    }

    @Override
    protected String getTypeName() {
        return "animation";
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
