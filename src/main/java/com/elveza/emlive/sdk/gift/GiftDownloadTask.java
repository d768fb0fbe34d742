/*
 * Takes one gift's resource from URL to unpacked files. downloadGift checks the URL, removes an
 * old zip, and downloads through the shared Downloader. On success it unzips on a new thread and
 * deletes the zip whatever the unzip outcome. Subclasses supply the URL, zip path, unzip path and
 * onResult. The protected hooks post GiftDownloadEvents on the EventBus, and each of the three
 * terminal hooks calls onResult once.
 */
package com.elveza.emlive.sdk.gift;

import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ZipUtil;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;

import download.DownloadCallback;
import download.Downloader;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

abstract class GiftDownloadTask {

    private static final String TAG = GiftDownloadTask.class.getSimpleName();

    protected void onStart(GiftItem item) {
    }

    protected void onProgress(GiftItem item, int progress) {
        // Posts on whatever thread the Downloader reports progress from.
        EventBus.getDefault().post(new GiftDownloadEvent(item.getGiftNo(), progress));
    }

    protected void onFailed(GiftItem item) {
        // status 2: failed
        EventBus.getDefault().post(new GiftDownloadEvent(item.getGiftNo(), 2, 0));
        onResult(item, false);
    }

    protected void onUnzipped(GiftItem item) {
        // status 1: succeeded
        EventBus.getDefault().post(new GiftDownloadEvent(item.getGiftNo(), 1, 100));
        // Marks the in-memory cache before onResult writes the database status.
        GiftDataCache.markDownloadSucceed(item);
        onResult(item, true);
    }

    protected void onDownloadFailed(GiftItem item) {
        EventBus.getDefault().post(new GiftDownloadEvent(item.getGiftNo(), 2, 0));
        onResult(item, false);
    }

    protected abstract void onResult(GiftItem item, boolean succeed);

    protected abstract String getZipUrl(GiftItem item);

    protected abstract String getDownloadDir(GiftItem item);

    protected abstract String getUnzipDir(GiftItem item);

    final void downloadGift(final GiftItem item) {
        final String zipUrl = getZipUrl(item);
        // An empty URL, or one not starting with "http" (https passes), fails at once on the
        // caller's thread without any network call.
        if (TextUtils.isEmpty(zipUrl) || !zipUrl.startsWith("http")) {
            LogUtil.d(TAG, "em_gift invalid url:" + zipUrl);
            LogUtil.d(item + "url不合法");
            onFailed(item);
            return;
        }
        LogUtil.d(TAG, "em_gift downloadZip:" + zipUrl);
        final String downloadDir = getDownloadDir(item);
        final File downloadFile = new File(downloadDir);
        // Removes a leftover zip at the target path so the download writes a fresh file.
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        Downloader.getInstance().download(zipUrl, downloadDir, new DownloadCallback() {
            @Override
            public void onSuccess(Response response) {
                LogUtil.d(TAG, "em_gift download:" + item.getGiftName() + " resource from:" + zipUrl + " to:" + downloadDir + " succeed");
                // Unzipping runs on a new thread, so onStart, onUnzipped and onDownloadFailed run
                // off the Downloader's callback thread.
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        unzip(item, downloadFile);
                    }
                });

            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG, "em_gift download:" + item.getGiftName() + " resource from:" + zipUrl + " to:" + downloadDir + " failed:"
                        + e.getMessage());
                // Failure handling also moves to a new thread, so onFailed and the result hooks
                // never run on the Downloader's callback thread.
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        onFailed(item);
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                GiftDownloadTask.this.onProgress(item, progress);
            }
        });
    }

    private void unzip(final GiftItem item, final File downloadFile) {
        // onStart fires only after the zip is on disk, just before extraction.
        onStart(item);

        final String unzipDir = getUnzipDir(item);
        final File unzipFile = new File(unzipDir);
        // Old resources are deleted quietly so the directory holds only this archive's files.
        if (unzipFile.exists()) {
            LogUtil.d(TAG, "em_gift delete unzipDir:" + unzipFile.getAbsolutePath());
            FileUtils.deleteQuietly(unzipFile);
        }
        ZipUtil.unzip(downloadFile.getAbsolutePath(), unzipDir, null, new ZipUtil.UnzipListener() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "em_gift unzip " + item.getGiftName() + " resource from:" + downloadFile.getAbsolutePath() + " to:" + unzipFile + " succeed");
                LogUtil.d(TAG, "em_gift delete downloadDir:" + downloadFile.getAbsolutePath());
                // The zip is deleted on both outcomes; only the unpacked directory stays.
                downloadFile.delete();
                onUnzipped(item);
            }

            @Override
            public void onFailure() {
                LogUtil.d(TAG, "em_gift unzip " + item.getGiftName() + " resource from:" + downloadFile + " to:" + unzipFile + " exception");
                LogUtil.d(TAG, "em_gift delete downloadDir:" + downloadFile.getAbsolutePath());
                downloadFile.delete();
                // An unzip failure goes to onDownloadFailed, not onFailed. Both post the same
                // failure event, but subclasses can handle them apart, as GiftBatchDownloader does
                // by sending extra progress only from onFailed.
                onDownloadFailed(item);
            }
        });
    }
}
