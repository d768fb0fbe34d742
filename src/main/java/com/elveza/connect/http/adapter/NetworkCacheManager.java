/*
 * Process-wide two-level cache of byte arrays keyed by string: a 30-entry memory LruCache in front
 * of a disk LRU cache in the app cache directory. Reads check memory first, then disk; writes and
 * removals go to both, and every instance operation is synchronized. If the disk cache cannot be
 * opened, the manager runs on memory alone. clear wipes both levels and drops the singleton, so
 * the next getInstance builds a fresh manager.
 */
package com.elveza.connect.http.adapter;

import android.support.annotation.NonNull;
import android.util.LruCache;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.disk.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;

public class NetworkCacheManager {

    private static NetworkCacheManager instance;
    private LruCache<String, Object> memoryCache;   //内存缓存
    private DiskLruCache diskCache;      //文件缓存

    /**
     * Instantiates a new Cache data manager.
     */
    public NetworkCacheManager() {
        // Files directly inside a sibling networkCache directory are deleted on each construction;
        // only networkCacheV2 is read or written.
        clearDir("networkCache");  //清除老版本
        try {
            File cachedir = new File(AppContext.getAppContext().getCacheDir(), "networkCacheV2");
            // Each entry holds a single value at index 0, and disk use is capped at 1024 * 1024 *
            // 10 = 10,485,760 bytes.
            diskCache = DiskLruCache.open(cachedir, 1, 1,
                    1024 * 1024 * 10);
            LogUtil.d("NetworkCacheDataManager", "cacheDir:" + cachedir.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            diskCache = null;
        }
        // The limit counts entries, not bytes, because LruCache sizes each entry as 1 by default:
        // at most 30 bodies stay in memory.
        memoryCache = new LruCache<>(30);
    }

    public static NetworkCacheManager getInstance() {
        if (instance == null) {
            synchronized (NetworkCacheManager.class) {
                if (instance == null) {
                    instance = new NetworkCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * The memory level keeps the caller's array itself; the disk level stores it as text decoded
     * with the platform default charset.
     */
    public synchronized <T> void put(@NonNull String cacheKey, byte[] cacheData) {
        memoryCache.put(cacheKey, cacheData);
        if (diskCache == null) {
            return;
        }
        try {
            DiskLruCache.Editor editor = diskCache.edit(cacheKey);
            editor.set(0, new String(cacheData, Charset.defaultCharset()));
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A memory hit returns the stored array instance; a disk hit is not copied back into memory,
     * so later reads of that key go to disk again.
     */
    public synchronized <T> byte[] get(@NonNull String cacheKey) {
        byte[] bytes = null;
        //先取内存缓存
        bytes = (byte[]) memoryCache.get(cacheKey);
        if (bytes != null) {
            LogUtil.d("NetworkCacheDataManager", "Memory hit cacheKey:" + cacheKey);
            return bytes;
        }
        if (diskCache == null) {
            return null;
        }
        //再取磁盘缓存
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(cacheKey);
            if (snapshot != null) {
                LogUtil.d("NetworkCacheDataManager", "Disk hit cacheKey:" + cacheKey);
                // getBytes() re-encodes with the default charset, the same one put used to decode.
                bytes = snapshot.getString(0).getBytes();
            }
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        }

        // IO and state errors leave bytes null, so a failed read counts as a miss.
        return bytes;
    }

    public synchronized <T> void remove(@NonNull String cacheKey) {
        memoryCache.remove(cacheKey);
        if (diskCache != null) {
            try {
                diskCache.remove(cacheKey);
            } catch (IOException e) {
            }
        }
    }

    public synchronized void clear() {
        memoryCache.evictAll();
        if (diskCache != null) {
            try {
                diskCache.delete();
                LogUtil.d("NetworkCacheDataManager", "cache clear success");
            } catch (IOException e) {
                LogUtil.d("NetworkCacheDataManager", "cache clear error");
            }
        }
        // Resetting instance makes the next getInstance construct a new manager that reopens the
        // disk cache.
        instance = null;
    }

    /**
     * Only direct children are deleted; when the directory is missing, listFiles returns null and
     * the loop is skipped.
     */
    private void clearDir(String name) {
        File cacheFile = new File(AppContext.getAppContext().getCacheDir(), name);
        File[] listFiles = cacheFile.listFiles();
        if (null != listFiles) {
            for (File file : listFiles) {
                file.delete();
            }
        }
        LogUtil.d("NetworkCacheDataManager", "Cache cleared name:" + name);
    }

    /**
     * Measures only networkCacheV2 on disk, not the memory level; any failure, such as a missing
     * directory, reports 0.
     */
    public synchronized long size() {
        File cacheFile = new File(AppContext.getAppContext().getCacheDir(), "networkCacheV2");
        long dataSize = 0;
        try {
            dataSize = FileUtils.sizeOf(cacheFile);
        } catch (Exception e) {

        }
        LogUtil.d("NetworkCacheDataManager", "networkCache getDataSize:" + dataSize);
        return dataSize;
    }

}
