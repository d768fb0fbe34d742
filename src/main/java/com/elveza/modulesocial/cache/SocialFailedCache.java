/*
 * Stores local records of publish attempts as one list in the app cache, with records told apart
 * by their publish timestamp. Each public async method starts a new thread from EMThreadFactory
 * that runs a private synchronized save, remove or update. Each of those reads the whole list
 * through loadFailedRecords, changes it and writes it back in full. cleanFailedRecords and
 * removeFailedById only choose records and queue async removals, so the cache changes after they
 * return.
 */
package com.elveza.modulesocial.cache;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存直播
 *
 */
public final class SocialFailedCache {
    private static final String logTag = SocialFailedCache.class.getSimpleName();
    private static CacheManager cache = CacheManager.getInstance(AppContext.getAppContext());
    private static final String FAILED_KEY = "social_failed_cache";

    /**
     * Returns at once, so a loadFailedRecords call made right after may still see the list as it
     * was before the save.
     */
    public static void saveFailedAsync(final RecordEntity entity) {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                saveFailed(entity);
            }
        });
    }

    public static void removeFailedAsync(final RecordEntity entity) {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                removeFailed(entity);
            }
        });
    }

    public static void updateFailedAsync(final RecordEntity entity) {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                updateFailed(entity);
            }
        });
    }

    public static void  removeFailedByIdAsync(final int id) {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                removeFailedById(id);
            }
        });
    }

    /**
     * 清除 发布成功超过10分钟的本地记录，
     * 以及 服务器列表中已存在的本地记录
     */
    public static void cleanFailedRecords(List<RecordEntity> list, String timeStamp) {
        // Does nothing unless the server list has at least one record and a timestamp is given.
        if (list != null && list.size() > 0 && !TextUtils.isEmpty(timeStamp)) {
            List<RecordEntity> cacheList = loadFailedRecords();
            for (RecordEntity local : cacheList) {
                if (local.getPublishState() == Channel.PUBLISH_SUCC) {
                    // Both values are parsed as millisecond counts, and integer division by 600000
                    // makes between positive only after ten full minutes: a gap of 599999 gives 0
                    // and a gap of 600000 gives 1.
                    long between = (Long.parseLong(timeStamp) - Long.parseLong(local.getPubSuccTime())) / 1000 / 60 / 10;
                    if (between > 0)
                        removeFailedAsync(local);
                }
            }
            // A local record whose id matches a server record is queued for removal too, so one
            // record can be queued twice; the later removal finds no timestamp match and writes
            // the list back unchanged.
            for (RecordEntity server : list) {
                for (RecordEntity local : cacheList) {
                    if (server.getId() == local.getId()) {
                        removeFailedAsync(local);
                    }
                }
            }
        }
    }


    /**
     * The class lock keeps this read-change-write from interleaving with removeFailed and
     * updateFailed, but loadFailedRecords itself takes no lock.
     */
    private static synchronized void saveFailed(RecordEntity entity) {
        LogUtil.i(logTag, "save");
        List<RecordEntity> cacheList = loadFailedRecords();
        if (cacheList == null) {
            cacheList = new ArrayList();
        }
        // If no stored record has the same publish timestamp, the entity is put at the head of a
        // fresh list followed by the stored records; if one does, the stored list is written back
        // as it was and the entity passed in is not stored.
        int index = indexOfFailedRecord(entity);
        if (index == -1) {
            cacheList = new ArrayList();
            cacheList.add(entity);
            cacheList.addAll(loadFailedRecords());

        }

        cache.put(FAILED_KEY, cacheList);
    }

    private static synchronized void removeFailed(RecordEntity entity) {
        LogUtil.i(logTag + "remove", entity.getPublishTimeStamp());
        List<RecordEntity> cacheList = loadFailedRecords();
        if (cacheList == null || cacheList.isEmpty()) {
            return;
        }
        // The index comes from a separate load, but under the class lock the list cannot change
        // between the two loads through these writers.
        int index = indexOfFailedRecord(entity);
        if (index != -1) {
            cacheList.remove(index);
        }

        cache.put(FAILED_KEY, cacheList);
    }

    private static synchronized void updateFailed(RecordEntity entity) {
        LogUtil.i(logTag, "set");
        int index = indexOfFailedRecord(entity);
        // If no stored record has this publish timestamp, the method returns without touching the
        // cache; otherwise that position is replaced in a freshly loaded list.
        if (index < 0 || index > loadFailedRecords().size() - 1) {
            return;
        }
        List<RecordEntity> cacheList = loadFailedRecords();
        cacheList.set(index, entity);

        cache.put(FAILED_KEY, cacheList);
    }

    public static List<RecordEntity> loadFailedRecords() {
        TypeToken<List<RecordEntity>> typeToken = new TypeToken<List<RecordEntity>>() {
        };
        List<RecordEntity> records = SocialFailedCache.cache.get(FAILED_KEY, typeToken);
        if (records == null) {
            return new ArrayList<>();
        }
        return records;
    }

    /**
     * 通过 时间戳确定 某一条本地记录，找不到时返回空记录
     */
    public static RecordEntity findFailedRecord(String timeStamp) {
        List<RecordEntity> failedList = loadFailedRecords();
        // Records are scanned in stored order, so when two share a timestamp the one nearer the
        // head, the most recently saved, is returned.
        if (failedList == null || failedList.size() == 0)
            return new RecordEntity();
        for (int i = 0; i < failedList.size(); i++) {
            if (failedList.get(i).getPublishTimeStamp().equals(timeStamp)) {
                return failedList.get(i);
            }

        }
        return new RecordEntity();
    }

    /**
     * Matching is by publish timestamp, the same key the save, remove and update paths use; it
     * returns the first matching position or -1.
     */
    private static int indexOfFailedRecord(Channel data) {
        List<RecordEntity> list = loadFailedRecords();
        if (list == null)
            return -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPublishTimeStamp().equals(data.getPublishTimeStamp())) {
                LogUtil.i(logTag, "i ==" + i);
                return i;
            }

        }
        return -1;
    }

    /**
     * 通过 id来确定本地记录并删除
     */
    private static void removeFailedById(int id) {
        // Runs on the thread started by removeFailedByIdAsync, and each record with this id is
        // handed to removeFailedAsync, which removes it by timestamp on yet another thread.
        List<RecordEntity> records = loadFailedRecords();
        if (records != null && records.size() > 0) {
            for (RecordEntity record : records) {
                if (record.getId() == id) {
                    removeFailedAsync(record);
                }
            }
        }
    }
}
