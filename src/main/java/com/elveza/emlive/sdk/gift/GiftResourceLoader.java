/*
 * Manages gift resources on external storage and preview images in Fresco's disk cache. Animations
 * live under res_webp/<giftNo>/ and zip/<giftNo>/ below the external files directory. loadGiftIds
 * waits on GiftDataCache's db latch on a worker thread and finds gifts whose animation folder is
 * missing or empty. It marks them not downloaded in the database and in memory, then posts the ids
 * to the main thread, ready for downloadAnimationsWithCallback. downloadingIds and the
 * isDownloading flag record work in progress, so downloadIfMissing does not start a single-gift
 * download while an id is queued or a batch runs; package-private methods let other classes in the
 * package update them.
 */
package com.elveza.emlive.sdk.gift;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.emlive.sdk.gift.db.GiftDao;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.io.FileUtils;

public class GiftResourceLoader {
    private static final String TAG = GiftResourceLoader.class.getSimpleName();
    /**
     * Ids queued or being downloaded; copy-on-write so threads can read it while another writes.
     * addAll does not skip duplicates, and removeDownloading drops only one occurrence.
     */
    private static List<Integer> downloadingIds = new CopyOnWriteArrayList<>();
    /**
     * Set here when a batch starts; only setDownloading clears it.
     */
    private static volatile boolean isDownloading = false;

    public interface ClearCallback {
        void onFinished();
    }

    public interface DownloadIdsCallback {
        @UiThread
        void onResult(List<Integer> ids);
    }

    static void downloadAnimations(@NonNull final List<Integer> source) {
        downloadAnimationsWithCallback(source, null);
    }

    public static void downloadAnimationsWithCallback(@NonNull final List<Integer> source, DownloadProgressListener listener) {
        // Needs mounted external storage with at least 50 MB free; otherwise the listener gets
        // onIdsReady(0, null) and nothing is queued.
        if (StorageUtils.isExternalStorageMounted() && StorageUtils.getAvailableSizeMb() >= 50) { //如果有外部存储,且空间足够
            // Off Wi-Fi without the "key_allow_4g_play" preference, the download is skipped and
            // GiftWifiReceiver is enabled instead.
            if (!NetworkUtil.isWifiConnected()
                    && !PrefUtil.getBoolean("key_allow_4g_play", false)
            ) {
                LogUtil.d(TAG, "em_gift do not download animation zip under non-wifi");
                if (listener != null) {
                    listener.onIdsReady(0, null);
                }

                GiftWifiReceiver.enable();
            } else {
                LogUtil.d(TAG, "em_gift start download animation");
                // Flag and ids are set before the thread starts, so a downloadIfMissing call in
                // between already sees the batch.
                setDownloading(true);
                downloadingIds.addAll(source);
                AnimationGiftDownloader downloader = new AnimationGiftDownloader(source, listener);
                EMThreadFactory.newThread(ThreadPriority.NORMAL).start(downloader);
                GiftDownloadManager.getInstance().setAnimationDownloader(downloader);
            }
        } else {
            LogUtil.d(TAG, "em_gift sd not available");
            LogUtil.wtf("sd卡不可用或空间不足,礼物res下载失败");
            if (listener != null) {
                listener.onIdsReady(0, null);
            }
        }
    }

    /**
     * 从数据库中加载本地需要检查资源的礼物id列表
     */
    @UiThread
    public static void loadGiftIds(@NonNull final DownloadIdsCallback callback) {
        loadGiftIdsFrom(null, callback);
    }

    @UiThread
    public static void loadGiftIdsFrom(List<Integer> otherIds, @NonNull DownloadIdsCallback callback) {
        // Posting through a main-looper Handler delivers the result on the main thread, whatever
        // thread finishes the work.
        Handler handler = new Handler(Looper.getMainLooper());
        loadGiftIdsOnThread(handler, otherIds, callback);
    }

    @UiThread
    private static void loadGiftIdsOnThread(final Handler handler, final List<Integer> ids, final DownloadIdsCallback callback) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                // Blocks until GiftDataCache's initial load ends; an interrupt ends the wait
                // early.
                awaitDbInit();
                final List<Integer> res = prepareAnimations(ids);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(res);
                    }
                });
            }
        });
    }

    @WorkerThread
    private static void awaitDbInit() {
        CountDownLatch latch = GiftDataCache.getDbReadyLatch();

        try {
            latch.await();
        } catch (InterruptedException e) {
            LogUtil.d(TAG, "em_gift await exception:" + e);
        }
    }

    @WorkerThread
    static List<Integer> prepareAnimations(List<Integer> otherIds) {
        List<Integer> invalidIds = getInvalidIds();
        invalidIds = mergeIds(otherIds, invalidIds);
        LogUtil.d(TAG, "em_gift find " + invalidIds.size() + " gift need to download animations");
        //将这些id在表中标记为需要下载资源
        if (invalidIds.size() > 0) {
            GiftDao.updateDownloadStatusByIds(invalidIds, false);
        }

        GiftDataCache.markDownloadFailed(invalidIds);

        return invalidIds;
    }

    @WorkerThread
    private static List<Integer> mergeIds(List<Integer> otherIds, List<Integer> invalidIds) {
        if (otherIds != null) {
            //remove invalid ids which already in other list, then merge them
            otherIds.removeAll(invalidIds);
            invalidIds.addAll(otherIds);
        }
        return invalidIds;
    }

    /**
     * Example: gift number 12 gives the root, then res_webp, then /12/; "res_webp" is appended to
     * the root with no separator added.
     */
    public static String getGiftResDir(GiftItem giftItem) {
        return getWebpDir() + File.separator + giftItem.getGiftNo() + File.separator;
    }

    public static void downloadIfMissing(int giftId) {
        // Same network gate as downloadAnimationsWithCallback, but returns silently.
        if (!NetworkUtil.isWifiConnected()
                && !PrefUtil.getBoolean("key_allow_4g_play", false)) {
            return;
        }

        // Skips when this id is already queued or any batch download is running.
        if (!isDownloadingId(giftId) && !isDownloadingNow()) {
            LogUtil.d(TAG, "em_gift giftId:" + giftId + " resource not found, start download aniamtion");

            startDownload(giftId);
        } else {
            LogUtil.d(TAG, "em_gift giftId:" + giftId + " animation is downloading");
        }
    }

    private static void startDownload(int giftId) {
        // Same 50 MB external storage check; if it fails nothing happens and nothing is reported.
        if (StorageUtils.isExternalStorageMounted() && StorageUtils.getAvailableSizeMb() >= 50) {
            // This path does not add the id to downloadingIds itself.
            ResourceGiftDownloader downloader = new ResourceGiftDownloader(giftId);
            EMThreadFactory.newThread(ThreadPriority.NORMAL).start(downloader);
        }
    }

    static void clearResAsync(final ClearCallback callback) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                clearRes(callback);
            }
        });
    }

    /**
     * Deletes the whole resource root, covering both res_webp and zip; a null root is skipped, and
     * the callback runs in every case, including after an IOException.
     */
    static void clearRes(ClearCallback callback) {
        try {
            String root = getResRoot();
            if (root != null) {
                File resDir = new File(root);
                FileUtils.forceDelete(resDir);
                LogUtil.d(TAG, "em_gift clear res finished");
            }
        } catch (IOException e) {
            LogUtil.d(TAG, "em_gift clear res exception:" + e);
        } finally {
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /**
     * Looks up the encoded-image key in Fresco's main disk cache and only prefetches to disk when
     * it is absent; empty URLs are ignored.
     */
    public static void prefetchImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ImageRequest request = ImageRequest.fromUri(url);
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(key)) {
            LogUtil.d(TAG, "em_gift url " + url + " already cached");
            return;
        }

        Fresco.getImagePipeline().prefetchToDiskCache(request, null);
        LogUtil.d(TAG, "em_gift prefetch " + url);
    }

    public static void preloadPreview(String url) {
        downloadPreview(url, null);
    }

    /**
     * Fetches the encoded bytes and writes them into Fresco's main disk cache under the URL; the
     * callback fires on an empty URL, on failure, after the write, or on a write IOException.
     */
    static void downloadPreview(final String url, final PreviewCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }

        ImageRequest request = ImageRequest.fromUri(url);
        DataSource<CloseableReference<PooledByteBuffer>> fetcher
                = Fresco.getImagePipeline().fetchEncodedImage(request, null);

        // CallerThreadExecutor runs the subscriber on whatever thread delivers the result, which
        // the isMainThread log shows.
        fetcher.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> data) {
                CloseableReference<PooledByteBuffer> ref = data.getResult();

                if (ref != null) {
                    LogUtil.d("em_preview download:" + url + " succeed, is in UI thread:" + isMainThread());
                    PooledByteBuffer bb = ref.get();
                    int length = bb.size();
                    // Bytes are copied out before closeSafely because the pooled buffer goes back
                    // to the pool when the reference closes.
                    byte[] bytes = new byte[length];
                    bb.read(0, bytes, 0, length);
                    CloseableReference.closeSafely(ref);

                    saveToCache(url, bytes, callback);
                }
            }

            @Override
            public void onFailureImpl(DataSource data) {
                LogUtil.d("em_preview download:" + url + " failed");
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private static void saveToCache(final String url, final byte[] bytes, final PreviewCallback callback) {
        try {
            final SimpleCacheKey cacheKey = new SimpleCacheKey(url);
            Fresco.getImagePipelineFactory().getMainFileCache().insert(cacheKey, new WriterCallback() {
                @Override
                public void write(OutputStream outputStream) throws IOException {
                    // The callback fires from inside the writer once the bytes are in the stream,
                    // before insert returns.
                    outputStream.write(bytes);
                    LogUtil.d("em_preview save " + url + ", to cache succeed, is in UI thread:" + isMainThread());
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
        } catch (IOException e) {
            LogUtil.e("em_preview saveToCache exception", e);
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /**
     * Evicts each non-empty icon URL from Fresco's caches; gifts of type "1002" also lose their
     * animation folders, deleted on a low-priority thread.
     */
    public static void deleteIconCache(List<GiftItem> gifts) {
        List<GiftItem> needDeleted = new ArrayList<>();
        for (GiftItem item : gifts) {
            String url = item.getIconUrl();
            if (!TextUtils.isEmpty(url)) {
                Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
                LogUtil.d(TAG, "em_gift " + item + " icon delete from cache");
            }

            if ("1002".equals(item.getGiftType())) {
                needDeleted.add(item);
            }
        }

        if (needDeleted.size() > 0) {
            deleteAnimations(needDeleted);
        }
    }

    private static void deleteAnimations(final List<GiftItem> gifts) {
        EMThreadFactory.newThread(ThreadPriority.LOW).start(new Runnable() {
            @Override
            public void run() {
                for (GiftItem gift : gifts) {
                    String dir = GiftResourceLoader.getGiftResDir(gift);
                    // A failed delete is logged and the loop moves on to the next gift.
                    try {
                        FileUtils.deleteDirectory(new File(dir));
                        LogUtil.d(TAG, "em_gift " + gift.getGiftNo() + " animation deleted");
                    } catch (IOException e) {
                        LogUtil.i(TAG, "em_gift delete animation exception" + e);
                    }
                }
            }
        });
    }

    /**
     * Removes by value through Integer.valueOf; passing the int directly would call remove(int
     * index).
     */
    static void removeDownloading(int id) {
        downloadingIds.remove(Integer.valueOf(id));
    }

    static void addDownloading(int id) {
        downloadingIds.add(id);
    }

    static String getZipPath(GiftItem giftItem) {
        return getZipDir() + File.separator + giftItem.getGiftNo() + File.separator;
    }

    static void setDownloading(boolean isDownloading) {
        GiftResourceLoader.isDownloading = isDownloading;
    }

    public static boolean isDownloadingNow() {
        return isDownloading;
    }

    static boolean isDownloadingId(int giftId) {
        return downloadingIds.contains(giftId);
    }

    /*
     找出缺省或者动画资源不完整的礼物id
    */
    @WorkerThread
    private static List<Integer> getInvalidIds() {
        // Special-gift ids from the database minus those with a non-empty numeric folder under
        // res_webp.
        List<Integer> sourceIds = GiftDao.getAllSpecialGiftIds();
        String path = GiftResourceLoader.getWebpDir();
        return filterInvalidIds(sourceIds, path);
    }

    @WorkerThread
    private static List<Integer> filterInvalidIds(List<Integer> sourceIds, String webpDir) {
        if (sourceIds == null || sourceIds.size() == 0) {
            sourceIds = new ArrayList<>();
        } else {
            File resDir = new File(webpDir);
            if (resDir.exists() && resDir.isDirectory()) {
                File[] files = resDir.listFiles();
                if (files != null && files.length != 0) {
                    List<Integer> validIds = new ArrayList<>();
                    for (File file : files) {
                        if (file.isDirectory()) {
                            String subDirName = file.getName();
                            LogUtil.d(TAG, "em_gift getInvalidIds:" + subDirName);
                            // Only all-digit folder names count, and only when they contain at
                            // least one entry.
                            if (TextUtils.isDigitsOnly(subDirName)) {
                                //文件夹名字是数字
                                //文件夹中含有文件
                                File[] webps = file.listFiles();
                                if (webps != null && webps.length > 0) {
                                    validIds.add(Integer.parseInt(subDirName));
                                }
                            }
                        }
                    }

                    sourceIds.removeAll(validIds);
                }
            }
        }
        return sourceIds;
    }

    static String getWebpDir() {
        return getResRoot() + "res_webp";
    }

    static String getZipDir() {
        return getResRoot() + "zip";
    }

    /**
     * Can be null, which clearRes checks; the other path builders concatenate it as is.
     */
    @Nullable
    private static String getResRoot() {
        return StorageUtils.getExternalFilesDirPath();
    }

    interface PreviewCallback {
        void onFinished();
    }
}
