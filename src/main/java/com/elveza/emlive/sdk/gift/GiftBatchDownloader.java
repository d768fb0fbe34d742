/*
 * Downloads a list of gift ids in batches of two on the thread that calls run(), and waits for
 * each batch to finish before it starts the next. downloadBatch creates a CountDownLatch sized to
 * the batch and starts each item through the inherited downloadGift. The onFailed,
 * onDownloadFailed and onUnzipped callbacks each count the latch down, so it opens once every item
 * has reached one of them. While paused, the thread waits on this object's monitor between batches
 * and then sleeps one second. After the last batch the listener receives the ids that unzipped,
 * and onFinished runs.
 */
package com.elveza.emlive.sdk.gift;

import com.elveza.android.util.haitunutil.ListUtils;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Description:多值下载的实现逻辑
 */
abstract class GiftBatchDownloader extends GiftDownloadTask implements Runnable {

    private static final String TAG = GiftBatchDownloader.class.getSimpleName();

    private List<Integer> giftIds = new ArrayList<>();
    private volatile CountDownLatch latch;
    /**
     * Count of ids given to the constructor, sent to the listener with every progress call as the
     * overall item count.
     */
    private int total = -1;
    /**
     * One-based position of the current batch's first id, used only in log lines: with five ids
     * the batches log 1–2, 3–4, then 5–5.
     */
    private int startIndex = 1;

    private List<Integer> downloadedIds = new ArrayList<>();
    private Map<String, Integer> pendingUrls;
    private DownloadProgressListener listener;

    GiftBatchDownloader(List<Integer> giftIds, DownloadProgressListener listener) {
        this.giftIds = giftIds;
        total = this.giftIds.size();
        LogUtil.d(TAG, "em_gift " + total + " " + getTypeName() + " need to download");
        pendingUrls = new HashMap<>(total);
        this.listener = listener;
    }

    private volatile boolean paused;

    public void pause() {
        paused = true;
    }

    /**
     * The flag is cleared before the monitor is taken. A thread that has not reached its check yet
     * skips the wait, and a thread already waiting is woken by notify.
     */
    public void resume() {
        paused = false;
        synchronized (this) {
            this.notify();
        }
    }

    @Override
    public void run() {

        // Each sublist becomes one latch-guarded batch, and the batches run strictly in order.
        List<List<Integer>> list = ListUtils.partition(giftIds, 2);

        for (List<Integer> list2 : list) {
            downloadBatch(list2);
        }

        LogUtil.d(TAG, "em_gift download all " + getTypeName() + " finished");
        if (null != listener) {
            // Only ids that reached onUnzipped are reported, in the order they finished.
            listener.onIdsReady(getPriority(), downloadedIds);
        }
        onFinished();
    }

    protected abstract int getPriority();

    protected abstract String getTypeName();

    protected void onFinished() {
        GiftDownloadManager.getInstance().clearAnimationDownloader();
    }

    @Override
    protected void onProgress(GiftItem item, int progress) {
        super.onProgress(item, progress);
        if (null != listener) {
            listener.onProgress(getPriority(), total, getZipUrl(item), progress);
        }
    }

    @Override
    protected void onStart(GiftItem item) {
        super.onStart(item);
        String url = getZipUrl(item);
        if (pendingUrls.containsKey(url)) {
            pendingUrls.remove(url);
        }
    }

    @Override
    protected void onFailed(GiftItem item) {
        super.onFailed(item);
        if (null != listener) {
            listener.onProgress(getPriority(), total, getZipUrl(item), 100);
        }
        // Also reached synchronously inside downloadGift when a URL is rejected, so the latch can
        // drop before the start loop in downloadBatch has finished.
        latch.countDown();
    }

    @Override
    protected void onUnzipped(GiftItem item) {
        super.onUnzipped(item);
        downloadedIds.add(item.getGiftNo());
        latch.countDown();
        LogUtil.d(TAG, "em_gift downloadZip onResponse rest:" + latch.getCount());
    }

    @Override
    protected void onDownloadFailed(GiftItem item) {
        super.onDownloadFailed(item);
        latch.countDown();
        LogUtil.d(TAG, "em_gift downloadZip onResponse rest:" + latch.getCount());
    }

    private void downloadBatch(List<Integer> giftIds) {
        int size = giftIds.size();
        // A new latch for each batch. It is volatile because the download and unzip callbacks
        // count it down from other threads.
        latch = new CountDownLatch(size);

        int from = startIndex;
        int to = startIndex + size - 1;
        LogUtil.d(TAG, "em_gift ready to download " + size + " " + getTypeName() + " , from:" + from + " to:" + to);

        for (Integer id : giftIds) {
            GiftItem item = GiftDataCache.findGiftById(id);
            if (null != item) {
                LogUtil.d(TAG, "em_gift start to download " + getTypeName() + ":" + item.getGiftName() + " id:" + item.getGiftNo());
                this.downloadGift(item);
            } else {
                // Ids missing from the cache are counted down at once, so the latch can still
                // reach zero.
                latch.countDown();
            }
        }

        try {
            // Blocks until every item in the batch has hit a terminal callback. An interrupt only
            // logs, and the method goes on to the pause check.
            latch.await();
        } catch (InterruptedException e) {
            LogUtil.d(TAG, "em_gift download " + getTypeName() + " latch InterruptedException:" + e.getMessage());
        }

        // Checked only after a batch completes, so pause() never stops a batch in progress. It
        // holds the thread before the next batch until resume() calls notify on this same monitor.
        synchronized (this) {
            if (paused) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    LogUtil.d(TAG, "em_gift download " + getTypeName() + " wait InterruptedException:" + e.getMessage());
                }
            }
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            LogUtil.d(TAG, "em_gift download " + getTypeName() + " sleep InterruptedException:" + e.getMessage());
        }

        LogUtil.d(TAG, "em_gift download " + size + " " + getTypeName() + " , from:" + from + " to:" + to + " finished");
        // Moves the log position past this batch. For a batch of 2 starting at 1, the next batch
        // starts at 3.
        startIndex += size;
    }
}
