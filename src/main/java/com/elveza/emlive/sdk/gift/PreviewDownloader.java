/*
 * Downloads the webp preview of each gift in batches of five, waiting for a batch to finish before
 * starting the next, so downloadAll blocks its calling thread throughout. Previews already in
 * Fresco's disk cache, or without a URL, count as done at once. cancel pauses the loop after the
 * current batch, and resume wakes it.
 */
package com.elveza.emlive.sdk.gift;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.util.haitunutil.ListUtils;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class PreviewDownloader {
    private List<GiftItem> gifts;
    /**
     * Guarded by this object's monitor, shared between cancel, resume and the batch loop.
     */
    private boolean cancelled;
    /**
     * One-based position of the next batch's first gift, used only in logs: 12 gifts give ranges
     * 1-5, 6-10 and 11-12.
     */
    private int batchStart = 1;

    public PreviewDownloader(@NonNull List<GiftItem> gifts) {
        this.gifts = gifts;
    }

    /**
     * Does not stop the running batch; the loop checks the flag only after the batch's latch
     * opens.
     */
    public void cancel() {
        synchronized (this) {
            cancelled = true;
        }
    }

    /**
     * notify wakes the loop if it is waiting; if it is not, clearing the flag alone lets it
     * continue.
     */
    public void resume() {
        synchronized (this) {
            cancelled = false;
            notify();
        }
    }

    public void downloadAll() {
        if (gifts == null || gifts.size() == 0) {
            return;
        }

        List<List<GiftItem>> partition = ListUtils.partition(gifts, 5);
        for (List<GiftItem> subList : partition) {
            downloadBatch(subList);
        }

        LogUtil.d("em_preview download all preview finished");
    }

    private void downloadBatch(List<GiftItem> gifts) {
        int total = gifts.size();
        // One count per gift; each gift counts down once, whether skipped, already cached or
        // finished through the loader callback.
        final CountDownLatch latch = new CountDownLatch(total);
        int start = this.batchStart;
        int end = this.batchStart + total - 1;

        LogUtil.d("em_preview ready to download " + total + " previews, from:" + start + " to:" + end);
        for (GiftItem item : gifts) {
            downloadPreview(item, latch);
        }

        try {
            latch.await();
        } catch (InterruptedException e) {
            LogUtil.d("em_preview batch download InterruptedException:" + e.getMessage());
        }

        // If cancelled, the thread waits here until resume notifies it; an interrupt also ends the
        // wait.
        synchronized (this) {
            if (cancelled) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    LogUtil.d("em_preview batch download InterruptedException:" + e.getMessage());
                }
            }
        }

        LogUtil.d("em_preview download " + total + " previews, from:" + start + " to:" + end + " finished");
        this.batchStart += total;
    }

    private void downloadPreview(GiftItem item, final CountDownLatch latch) {
        final String url = item.getWebpPreviewUrl();
        if (TextUtils.isEmpty(url)) {
            LogUtil.d("em_preview ignore invalid url");
            latch.countDown();
            return;
        }

        //if cached, ignore download
        if (!isPreviewCached(url)) {
            GiftResourceLoader.downloadPreview(url, new GiftResourceLoader.PreviewCallback() {
                @Override
                public void onFinished() {
                    LogUtil.d("em_preview " + url + " finished");
                    latch.countDown();
                }
            });
        } else {
            LogUtil.d("em_preview " + url + " already cached");
            latch.countDown();
        }
    }

    private boolean isPreviewCached(String url) {
        ImageRequest request = ImageRequest.fromUri(url);
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        return ImagePipelineFactory.getInstance().getMainFileCache().hasKey(key);
    }
}
