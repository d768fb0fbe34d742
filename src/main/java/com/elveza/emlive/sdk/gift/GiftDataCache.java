/*
 * Keeps the gift catalogue in memory, backed by the GiftDao database and seeded from the bundled
 * gift.json asset when the database returns nothing. init loads it on a background thread and then
 * releases dbReadyLatch. Server sync here and the id scan in GiftResourceLoader wait on that latch
 * before reading the list. syncGiftsFromServer either saves every server gift, or updates and adds
 * gifts by gift number, then reloads the database into memory and reports to the listener.
 * setGifts swaps the contents of one shared list in place, so references from getGifts stay
 * current.
 */
package com.elveza.emlive.sdk.gift;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.db.GiftDao;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.io.IOUtils;

public final class GiftDataCache {
    private static final String TAG = GiftDataCache.class.getSimpleName();

    /**
     * One list object for the life of the class; setGifts and the reset methods change its
     * contents rather than replacing it.
     */
    private static volatile List<GiftItem> gifts = new ArrayList<>();
    /**
     * One-shot latch: counted down once initDb finishes, after which every await returns at once.
     */
    private static CountDownLatch dbReadyLatch = new CountDownLatch(1);

    private GiftDataCache() {
    }

    public interface GiftUpdateListener {
        void onGiftsUpdated(List<GiftItem> newGifts, List<GiftItem> removedGifts);
    }

    public static void init() {
        LogUtil.d("em_gift init");

        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
            @Override
            public void run() {
                try {
                    initDb();
                } catch (Throwable throwable) {
                    LogUtil.wtf("em_gift db _init exception", throwable);
                }
            }
        });
    }

    private static void initDb() {
        //从数据库中读取初始化数据
        List<GiftItem> all = GiftDao.loadAll();
        // Only a null result from loadAll triggers seeding from the asset; an empty non-null list
        // is loaded as is.
        if (all == null) {
            //从assets目录读取gift.json初始数据到数据库
            LogUtil.d("em_gift empty db");
            try {
                String json = IOUtils.toString(AppContext.getAppContext().getAssets().open("gift.json"));
                if (!TextUtils.isEmpty(json)) {
                    List<GiftItem> assetsGifts = JsonUtil.fromJson(json, new TypeToken<List<GiftItem>>() {
                    });
                    if (assetsGifts != null) {
                        GiftDao.saveAll(assetsGifts); //从assets读入数据库
                        setGifts(assetsGifts);
                        LogUtil.d("em_gift load init data into db finished");
                    }
                }
            } catch (Exception e) {
                LogUtil.wtf("em_gift load init data into db exception:" + e);
            }
        } else {
            //加载到内存中
            LogUtil.d("em_gift db has data");
            setGifts(all);
        }

        // Reached after either branch, including a failed asset read, since that branch catches
        // its own exceptions; until it runs, syncGiftsFromServer and
        // GiftResourceLoader.awaitDbInit stay blocked.
        dbReadyLatch.countDown();
    }

    static CountDownLatch getDbReadyLatch() {
        return dbReadyLatch;
    }

    public static void syncGiftsFromServer(final List<GiftItem> serverGifts, @NonNull final GiftUpdateListener listener) {
        // Null or empty server data returns early, so an empty response leaves the local catalogue
        // untouched.
        if (serverGifts == null || serverGifts.size() == 0) {
            return;
        }

        LogUtil.d(TAG, "em_gift get " + serverGifts.size() + " from server");

        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                try {
                    // On interrupt the wait is abandoned and sync goes on with whatever the list
                    // holds.
                    dbReadyLatch.await();
                } catch (InterruptedException e) {
                    LogUtil.d(TAG, "em_gift await exception:" + e);
                }

                List<GiftItem> localGifts = getGifts();
                if (localGifts == null || localGifts.size() == 0) {
                    insertServerGifts(serverGifts, listener);
                } else {
                    updateGiftsInDb(localGifts, serverGifts, listener);
                }
            }
        });
    }

    private static void insertServerGifts(List<GiftItem> serverGifts, @NonNull GiftUpdateListener listener) {
        LogUtil.d(TAG, "em_gift db is empty, insert all server data to db");
        GiftDao.saveAll(serverGifts);
        setGifts(serverGifts);
        // Passes null as the removed list, so listeners must accept null there.
        listener.onGiftsUpdated(serverGifts, null);
    }

    /**
     * Merges by gift number: e.g. local ids [1, 2] with server gifts 2 and 3 give an update of 2
     * and a save of 3, while the loop leaves gift 1 alone.
     */
    private static void updateGiftsInDb(List<GiftItem> localGifts, List<GiftItem> serverGifts, GiftUpdateListener listener) {
        List<Integer> localIds = new ArrayList<>();
        for (GiftItem gift : localGifts) {
            localIds.add(gift.getGiftNo());
        }

        //如果本地有,则更新数据库数据;没有,则添加
        for (int i = 0; i < serverGifts.size(); i++) {
            GiftItem giftItem = serverGifts.get(i);
            if (localIds.contains(giftItem.getGiftNo())) {
                //update local data
                LogUtil.d(TAG, "em_gift update gift " + giftItem);
                GiftDao.updateGift(giftItem);
            } else {
                //add new gift to db
                LogUtil.d(TAG, "em_gift add new gift " + giftItem + " to db");
                giftItem.save();
            }

        }

        //删除服务器不存在的数据
        List<Integer> serverIds = GiftDao.extractGiftIds(serverGifts);
        // Both the query and the delete are given the server ids; the queried items are what the
        // listener receives as removed.
        List<GiftItem> needDelete = GiftDao.queryByIds(serverIds);

        LogUtil.d(TAG, "em_gift need to delete those gifts:" + JsonUtil.toJson(needDelete));
        GiftDao.deleteByIds(serverIds);

        List<GiftItem> all = GiftDao.loadAll();
        // Empty list instead of null because setGifts calls addAll, which fails on null.
        if (all == null) {
            all = new ArrayList<>();
        }
        setGifts(all);

        // Receives the full reloaded catalogue, not only the new or changed gifts.
        listener.onGiftsUpdated(all, needDelete);
    }

    /**
     * Returns the live shared list, not a copy; later setGifts calls change what the caller sees.
     */
    public static synchronized List<GiftItem> getGifts() {
        return gifts;
    }

    /**
     * Matches by GiftItem.equals via indexOf and flags the element in the list, which may be a
     * different instance than the argument.
     */
    static void markDownloadSucceed(GiftItem item) {
        if (gifts != null) {
            //强制此时礼物列表中这个礼物已经下载成功
            int index = gifts.indexOf(item);
            if (index >= 0) {
                LogUtil.v("em_gift set " + item.getGiftName() + " download succeed");
                gifts.get(index).setDownloadSucceed(true);
            } else {
                LogUtil.v("em_gift set " + item.getGiftName() + " download succeed failed, can not find it in list");
            }
        }
    }

    //标记需要重新下载
    static void markDownloadFailed(List<Integer> invalidGifts) {
        // Null or empty input does nothing; otherwise every cached gift whose number is listed is
        // flagged as not downloaded.
        if (invalidGifts != null && invalidGifts.size() > 0) {
            for (GiftItem item : gifts) {
                if (invalidGifts.contains(item.getGiftNo())) {
                    item.setDownloadSucceed(false);
                }
            }
        }
    }

    /**
     * Clears before copying, so passing the cached list itself would leave it empty; synchronized
     * with getGifts.
     */
    static synchronized void setGifts(List<GiftItem> all) {
        gifts.clear();
        gifts.addAll(all);

        LogUtil.d(TAG, "em_gift current gift data is:" + JsonUtil.toJson(all));
    }

    /**
     * Resets the selected flag on each given item; null or empty lists are skipped.
     */
    public static void clearSelected(List<GiftItem> all) {
        if (all != null && all.size() > 0) {
            for (GiftItem gift : all) {
                gift.setSelected(false);
            }
        }
    }

    /**
     * Linear scan returning the first item with the given number, or null when absent, including
     * before init has filled the list.
     */
    @Nullable
    public static GiftItem findGiftById(int id) {
        for (GiftItem item : gifts) {
            if (item.getGiftNo() == id) {
                return item;
            }
        }

        return null;
    }

    /**
     * Appends an underscore and the app's version name, e.g. type "a" becomes "a_" followed by
     * that name.
     */
    public static String appendDeviceSuffix(String giftType) {
        return giftType + "_" + VersionUtil.getVersionName();
    }

    /**
     * Empties memory and drops the "giftVersion" preference right away, then deletes resource
     * files on a background thread; the database is not touched, and the callback fires after the
     * deletion attempt even if it failed.
     */
    public static void resetAndClearRes(GiftResourceLoader.ClearCallback callback) {
        gifts.clear();
        PrefUtil.remove("giftVersion");
        GiftResourceLoader.clearResAsync(callback);
    }

    /**
     * Same reset as resetAndClearRes, but deletes files on the calling thread with no callback.
     */
    public static void resetCache() {
        gifts.clear();
        PrefUtil.remove("giftVersion");
        GiftResourceLoader.clearRes(null);
    }
}
