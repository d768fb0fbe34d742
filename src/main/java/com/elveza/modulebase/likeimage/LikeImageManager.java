/*
 * Picks heart images for a like animation, either six bundled drawables or images unzipped from a
 * downloaded pack, and drives that pack's download and retries. Most state is static and shared by
 * every instance: cached image paths, the scanned entry count, the default-drawable flag, the
 * downloading flag and the retry count. The constructor, resetDownloadState and both error
 * callbacks call refreshLocalState. On a background thread it checks the like directory, scans it
 * when nothing is cached, and if no usable pack is found and no download is running, redownloads
 * from the URL saved in preferences, up to three tries. Callers set heartIndexes with
 * initRandomHeartSet, then get an index from getRandomLightDrawableIndex and map it to a drawable
 * with getRandomLikeDrawable.
 */
package com.elveza.modulebase.likeimage;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.RandomSampler;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.modulebase.R;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

public class LikeImageManager {
    /**
     * Six for the bundled set, otherwise the number of unique cached images after a successful
     * scan.
     */
    public static int drawableCount = 6;

    private static final String TAG = LikeImageManager.class.getSimpleName();
    private static String downloadUrl;
    private static String zipName = "like.zip";
    private static String[] cachedPaths;
    /**
     * -1 until the first successful scan, then the raw entry count of the like directory,
     * duplicates included, which refreshLocalState compares against.
     */
    private static int localFileCount = -1;
    private static String likeImageVersion;
    private static boolean useDefaultDrawable = true;
    /**
     * Starts true, so a refresh before any startDownload, resetDownloadState or error callback
     * does not call redownload.
     */
    private static boolean downloading = true;
    /**
     * Counts failed attempts in a row; reset on success and after the third failure.
     */
    private static int retryCount = 0;

    /**
     * Built once per instance on first use and never rebuilt, so later changes to heartIndexes or
     * the cache are not seen by this instance.
     */
    private Drawable[] drawables;
    private int[] heartIndexes;

    private static int[] heartDrawableIds = new int[6];

    static {
        heartDrawableIds[0] = R.drawable.icon_heart_001;
        heartDrawableIds[1] = R.drawable.icon_heart_002;
        heartDrawableIds[2] = R.drawable.icon_heart_003;
        heartDrawableIds[3] = R.drawable.icon_heart_004;
        heartDrawableIds[4] = R.drawable.icon_heart_005;
        heartDrawableIds[5] = R.drawable.icon_heart_006;
    }

    public LikeImageManager() {
        // The refresh runs on another thread, so useDefaultDrawable may still change after the
        // constructor returns.
        refreshLocalState();
    }

    /**
     * heartIndexes must be set here before createDrawables uses it. For example, 12 unique local
     * images give a resource amount of 12 and a random amount of 8, while the bundled set gives 6 and 6.
     */
    public void initRandomHeartSet() {
        int resourceAmount;
        int randomAmount;
        if (useDefaultDrawable || localFileCount <= 0) {
            resourceAmount = randomAmount = heartDrawableIds.length;
        } else {
            resourceAmount = cachedPaths.length;
            randomAmount = resourceAmount > 8 ? 8 : resourceAmount;
        }
        heartIndexes = RandomSampler.randomSample(0, resourceAmount, randomAmount);
        LogUtil.d(TAG, "initRandomHeartSet sUseDefaultDrawable:" + useDefaultDrawable + " sLikeImageFileCount:" + localFileCount + " sHeartIndexArrayLength:" + heartIndexes.length);
    }

    /**
     * 获取下标为index的爱心 在heartIndexes中的下标
     */
    private int findIndexOf(int index) {
        // Returns the position of index within heartIndexes, or 0 if absent; e.g. with {4, 1, 9},
        // index 9 gives 2 and index 7 gives 0.
        int ret = 0;
        if (heartIndexes != null && heartIndexes.length != 0) {
            for (int i = 0; i < heartIndexes.length; i++) {
                if (index == heartIndexes[i]) {
                    ret = i;
                    break;
                }
            }
        } else {
            // Without heartIndexes, an index in 0..5 maps to itself and anything else to 0.
            if (index >= 0 && index < heartDrawableIds.length) {
                ret = index;
            }
        }
        LogUtil.d(TAG, "getContainIndex ret:" + ret + " index:" + index);
        return ret;
    }

    /**
     * 获得能显示出来的所有爱心
     */
    private Drawable[] createDrawables() {
        Drawable[] drawableArray;
        // The bundled branch loads all six drawables in id order, whatever heartIndexes holds.
        if (useDefaultDrawable) {
            drawableArray = new Drawable[heartDrawableIds.length];
            for (int i = 0; i < heartDrawableIds.length; i++) {
                drawableArray[i] = ContextCompat.getDrawable(AppContext.getAppContext(), heartDrawableIds[i]);
            }
        } else {
            // An index past the end of cachedPaths, or an image that fails to load, falls back
            // to a bundled drawable.
            drawableArray = new Drawable[heartIndexes.length];
            for (int i = 0; i < heartIndexes.length; i++) {
                int index = heartIndexes[i];
                Drawable drawable = null;
                if (cachedPaths != null && index < cachedPaths.length) {
                    drawable = loadBitmapDrawable(cachedPaths[index]);
                }
                if (drawable == null) {
                    // Clamps to the last bundled id, e.g. index 9 with a failed load uses
                    // heartDrawableIds[5].
                    index = index < heartDrawableIds.length ? index : (heartDrawableIds.length - 1);
                    drawable = ContextCompat.getDrawable(AppContext.getAppContext(), heartDrawableIds[index]);
                }
                drawableArray[i] = drawable;
            }
        }
        LogUtil.d(TAG, "getRandomLightDrawable drawablesSize:" + drawableArray.length + " sHeartIndexArraySize:" + heartIndexes.length);
        return drawableArray;
    }

    public void startDownload(String path) {
        downloadUrl = path;
        // The zip name is the last segment of the URL, e.g. a URL ending in /like_v2.zip gives
        // like_v2.zip, and getLikeZipPath then uses it.
        parseZipName();
        //sd卡不可用 不下载
        if (!StorageUtils.isExternalStorageMounted() || StorageUtils.getAvailableSizeMb() < 50) {
            LogUtil.d(TAG, "like_image sd not available");
            downloading = false;
            return;
        }

        LogUtil.d(TAG, "like_image start download url:" + downloadUrl);
        LikeImageDownloader downloader = new LikeImageDownloader(this, downloadUrl);
        // Set before starting, so refreshes during the download do not start another one.
        downloading = true;
        downloader.download();
    }

    public void resetDownloadState() {
        downloading = false;
        refreshLocalState();
    }

    public void onDownloadSuccess() {
        downloading = false;
        retryCount = 0;
        // The rescan runs on a new thread, so cached paths change later, and this scan replaces
        // them even if some were already cached.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                scanLocalFiles();
            }
        });
        LogUtil.d(TAG, "like_image sCache put likeImageVersion with " + likeImageVersion);
        // The version and URL are saved so redownload can repeat this download later.
        PrefUtil.putString("likeImageVersion", likeImageVersion);
        LogUtil.d(TAG, "like_image sCache put likeImageDownloadUrl with " + downloadUrl);
        PrefUtil.putString("likeImageDownloadUrl", downloadUrl);
    }

    public void onNetworkError() {
        downloading = false;
        // Incremented before the refresh so any redownload it triggers sees the new count.
        retryCount++;
        refreshLocalState();
        LogUtil.d(TAG, "like_image network error");
    }

    public void onUnzipError() {
        downloading = false;
        retryCount++;
        refreshLocalState();
        LogUtil.d(TAG, "like_image unzip error");
    }

    public void setLikeImageVersion(String version) {
        likeImageVersion = version;
    }

    public String getLikeDirectory() {
        return getExternalDir() + "like";
    }

    public String getLikeZipPath() {
        return getExternalDir() + zipName;
    }

    private String getExternalDir() {
        File externalFilesDir = AppContext.getAppContext().getExternalFilesDir(null);
        // Ends with a separator so callers can append a file name directly.
        return externalFilesDir != null ? externalFilesDir.getAbsolutePath() + File.separator : null;
    }

    private void parseZipName() {
        String[] urlArray = downloadUrl.split("/");
        zipName = urlArray[urlArray.length - 1];
        LogUtil.d(TAG, "like_image zip_name:" + zipName);
    }

    private boolean isFileCountUnknown() {
        return localFileCount == -1;
    }

    private void refreshLocalState() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                String path = getLikeDirectory();
                File directory = new File(path);
                if (directory.exists()) {
                    File[] files = directory.listFiles();
                    // Counts as valid only if the entry count matches the last scan or no scan has
                    // succeeded yet; e.g. 12 entries at the last scan and 11 now falls through to
                    // the bundled set and a redownload.
                    if (files != null && (files.length == localFileCount || isFileCountUnknown())) {
                        boolean haveImages = true;
                        // With paths already cached and the count unchanged, the cache is reused
                        // without rescanning.
                        if (cachedPaths == null) {
                            haveImages = scanLocalFiles();
                        }

                        if (haveImages) {
                            useDefaultDrawable = false;
                            LogUtil.d(TAG, "like_image use default drawable " + useDefaultDrawable);
                            return;
                        }
                    }
                }
                // Reached when the directory is missing, cannot be listed, its entry count
                // changed, or a scan found fewer than six unique images.
                useDefaultDrawable = true;
                drawableCount = 6;
                LogUtil.d(TAG, "like_image use default drawable " + useDefaultDrawable);
                // No retry is started while a download is in progress.
                if (!downloading) {
                    redownload();
                }
            }
        });
    }

    /**
     * 查看本地是否有足够数量（6个）的图片
     */
    private boolean scanLocalFiles() {
        String path = getLikeDirectory();
        boolean success = false;

        File directory = new File(path);
        // A missing directory returns false without touching useDefaultDrawable.
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files == null) {
                useDefaultDrawable = true;
                return false;
            }

            ArrayList<String> pathList = new ArrayList<String>();
            HashSet<String> nameSet = new HashSet<String>();
            for (int i = 0; i < files.length; i++) {
                String filename = files[i].getName();
                String[] fileArray = filename.split("@");
                if (fileArray == null || fileArray.length == 0)
                    continue;
                if (nameSet.contains(fileArray[0]))
                    continue;
                LogUtil.d(TAG, "like_image temp file name:" + fileArray[0]);
                nameSet.add(fileArray[0]);
                pathList.add(files[i].getAbsolutePath());
            }
            // Fewer than six unique images leaves the cached paths and count unchanged.
            if (pathList.size() < 6) {
                useDefaultDrawable = true;
                return false;
            }
            String[] pathArray = pathList.toArray(new String[pathList.size()]);
            // Sorting by path gives the same index order across scans.
            Arrays.sort(pathArray);
            localFileCount = files.length;
            cachedPaths = pathArray;
            drawableCount = cachedPaths.length;
            useDefaultDrawable = false;
            success = true;
            LogUtil.d(TAG, "like_image set like image path succeed");
        }
        return success;
    }

    private Drawable loadBitmapDrawable(String path) {
        BitmapDrawable drawable = null;
        try {
            // createFromPath returns null when the file cannot be decoded, which leads
            // createDrawables to its bundled fallback.
            drawable = (BitmapDrawable) BitmapDrawable.createFromPath(path);
            if (drawable != null) {
                // Scales the bitmap to the screen density instead of the bitmap's default density.
                drawable.setTargetDensity(AppContext.getAppContext().getResources().getDisplayMetrics());
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            drawable = null;
        }
        return drawable;
    }

    public Drawable getRandomLikeDrawable(int index) {
        if (drawables == null) {
            drawables = createDrawables();
        }
        int containIndex = findIndexOf(index);
        Drawable drawable;
        LogUtil.d(TAG, "getRandomLikeDrawable drawablesSize:" + drawables.length + " index:" + containIndex);
        // A position beyond the built array falls back to the first drawable.
        if (containIndex >= drawables.length) {
            containIndex = 0;
        }
        drawable = drawables[containIndex];
        return drawable;
    }

    /**
     * 随机获取赞动画爱心的索引
     */
    public int getRandomLightDrawableIndex() {
        int index;
        // Without heartIndexes the index is drawn from 0..5; otherwise it is one of the sampled
        // indexes, which findIndexOf maps back to its position.
        if (heartIndexes == null || heartIndexes.length == 0) {
            index = new Random().nextInt(heartDrawableIds.length);
        } else {
            int rand = new Random().nextInt(heartIndexes.length);
            index = heartIndexes[rand];
        }
        LogUtil.d(TAG, "getRandomLightDrawable index:" + index);
        return index;
    }

    private void redownload() {
        // After the third failure the counters reset, so a later refresh can start a fresh round
        // of three tries.
        if (retryCount < 3) {
            LogUtil.d(TAG, "like_image redownload count:" + retryCount);
            // The saved version is restored so a successful retry stores the same version again.
            setLikeImageVersion(PrefUtil.getString("likeImageVersion", null));
            String downloadUrl = PrefUtil.getString("likeImageDownloadUrl", null);
            // Nothing happens if no URL was ever saved, meaning no download has yet succeeded.
            if (!TextUtils.isEmpty(downloadUrl)) {
                startDownload(downloadUrl);
            }
        } else {
            LogUtil.d(TAG, "like_image stop redownload");
            retryCount = 0;
            downloading = false;
        }
    }
}
