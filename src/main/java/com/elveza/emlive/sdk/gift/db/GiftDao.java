/*
 * Reads and writes the local gift table of GiftItem rows through the EmOrm query builders, using
 * the live.db database for transactions and raw SQL. Rows are matched on gift_id, which holds each
 * item's gift number; most methods build a Select, Update or Delete, log its SQL and execute it.
 * The id-list methods share buildIdWhereClause, which yields an IN or a NOT IN condition, so the
 * same list selects opposite sets depending on the caller.
 */
package com.elveza.emlive.sdk.gift.db;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.GiftDownloadEvent;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.orm.EmOrm;
import com.elveza.orm.IDatabase;
import com.elveza.orm.query.Delete;
import com.elveza.orm.query.Select;
import com.elveza.orm.query.Update;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 礼物的增删改查
 */
public final class GiftDao {
    private static final String TAG = GiftDao.class.getSimpleName();

    private GiftDao() {
        throw new AssertionError();
    }

    /**
     * Returns every stored gift, or null when the ORM returns null; the null case is logged, not
     * replaced by an empty list.
     */
    public static List<GiftItem> loadAll() {
        Select select = new Select(GiftItem.class);
        long s = System.currentTimeMillis();
        List<GiftItem> list = select.execute();
        LogUtil.d(TAG, "em_gift take " + (System.currentTimeMillis() - s) + " ms to load all gift form db");
        LogUtil.d(TAG, "em_gift " + select.toSql());
        if (list != null) {
            LogUtil.d(TAG, "em_gift get " + list.size() + " data from db");
        } else {
            LogUtil.d(TAG, "em_gift get null from db");
        }
        return list;
    }

    /**
     * Saves all items in one transaction on live.db and first sets each item's download flag to
     * false, so every saved gift counts as not yet downloaded. setTransactionSuccessful is reached
     * only if every save returns; endTransaction runs in finally either way, also when a null list
     * throws inside the try.
     */
    public static void saveAll(List<GiftItem> list) {
        IDatabase database = EmOrm.getDatabase("live.db");
        database.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                GiftItem giftItem = list.get(i);
                giftItem.setDownloadSucceed(false);
                giftItem.save();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Maps items to gift numbers in list order and keeps duplicates; null input gives an empty
     * list rather than null.
     */
    public static List<Integer> extractGiftIds(List<GiftItem> items) {
        List<Integer> idList = new ArrayList<>();
        if (items != null) {
            for (GiftItem gift : items) {
                idList.add(gift.getGiftNo());
            }
        }
        return idList;
    }

    /**
     * Overwrites the descriptive, URL and price columns of the row whose gift_id equals the item's
     * gift number; has_preview and is_download_succeed are left untouched.
     */
    public static void updateGift(GiftItem gift) {
        Update update = new Update(GiftItem.class)
                .columnAnd("gift_id", gift.getGiftNo());
        update.addUpdateColumn("gift_name", gift.getGiftName());
        update.addUpdateColumn("gift_type", gift.getGiftType());
        update.addUpdateColumn("icon_url", gift.getIconUrl());
        update.addUpdateColumn("icon_preview_url", gift.getPreviewUrl());
        update.addUpdateColumn("resource_url", gift.getResourceUrl());
        update.addUpdateColumn("diamond_num", gift.getDiamondNum());
        update.addUpdateColumn("shell_num", gift.getShellNum());
        update.addUpdateColumn("exp_value", gift.getExpValue());
        update.addUpdateColumn("sys_property", gift.getSysProperty());
        update.addUpdateColumn("webp_icon_preview_url", gift.getWebpPreviewUrl());
        update.addUpdateColumn("webp_resource_url", gift.getWebpResourceUrl());
        update.addUpdateColumn("preview_gift", gift.getPreviewGift());
        LogUtil.d(TAG, "em_gift " + update.toSql());
        update.execute();
    }

    public static void updateHasPreview(int giftId, boolean hasPreview) {
        Update update = new Update(GiftItem.class)
                .columnAnd("gift_id", giftId);
        update.addUpdateColumn("has_preview", hasPreview);
        LogUtil.d(TAG, "em_gift cly" + update.toSql());
        update.execute();
        // The event is posted only after execute returns.
        EventBus.getDefault().post(new GiftDownloadEvent(giftId, 3, 0));
    }

    public static void updateDownloadStatus(int giftId, boolean downloadSucceed) {
        Update update = new Update(GiftItem.class)
                .columnAnd("gift_id", giftId);
        update.addUpdateColumn("is_download_succeed", downloadSucceed);
        LogUtil.d(TAG, "em_gift " + update.toSql());
        update.execute();
    }

    /**
     * Passes isIn true, so only rows whose gift_id is in giftIds change.
     */
    public static void updateDownloadStatusByIds(List<Integer> giftIds, boolean downloadSucceed) {
        Update update = new Update(GiftItem.class)
                .where(buildIdWhereClause(giftIds, true));
        update.addUpdateColumn("is_download_succeed", downloadSucceed);
        LogUtil.d(TAG, "em_gift " + update.toSql());
        update.execute();
    }

    /**
     * Uses NOT IN, so it removes every gift except the listed ones.
     */
    public static void deleteByIds(List<Integer> giftIds) {
        Delete delete = new Delete(GiftItem.class)
                .where(buildIdWhereClause(giftIds, false));
        LogUtil.d(TAG, "em_gift " + delete.toSql());
        delete.execute();
    }

    /**
     * Also NOT IN: returns the stored gifts whose ids are absent from giftIds.
     */
    public static List<GiftItem> queryByIds(List<Integer> giftIds) {
        Select select = new Select(GiftItem.class)
                .where(buildIdWhereClause(giftIds, false));
        LogUtil.d(TAG, "em_gift " + select.toSql());
        return select.execute();
    }

    /**
     * Appends each id followed by a comma, cuts at the last comma and closes the bracket: ids [5,
     * 7] with isIn true give gift_id IN (5,7). With an empty list lastIndexOf returns -1 and
     * substring throws, so callers must pass at least one id.
     */
    private static String buildIdWhereClause(List<Integer> giftIds, boolean isIn) {
        StringBuilder inClause = new StringBuilder("gift_id" + inOrNotIn(isIn));
        for (Integer giftId : giftIds) {
            inClause.append(giftId).append(",");
        }
        String clause = inClause.toString().substring(0, inClause.lastIndexOf(","));
        clause += ")";
        return clause;
    }

    private static String inOrNotIn(boolean isIn) {
        return isIn ? " IN (" : " NOT IN (";
    }

    /**
     * Ids of gifts with gift_type 1002 that are not marked downloaded; never null, since
     * extractGiftIds turns a null result into an empty list.
     */
    public static List<Integer> getSpecialGiftIds() {
        List<GiftItem> specialGiftList = querySpecialUndownloaded();
        List<Integer> specialGiftIds = GiftDao.extractGiftIds(specialGiftList);
        LogUtil.d(TAG, "em_gift find " + specialGiftIds.size() + " special gift need to download res");
        return specialGiftIds;
    }

    private static List<GiftItem> querySpecialUndownloaded() {
        Select select = new Select(GiftItem.class)
                .columnAnd("gift_type", "1002")
                .columnAnd("is_download_succeed", false);

        LogUtil.d(TAG, "em_gift " + select.toSql());
        return select.execute();
    }

    /**
     * Same gift_type filter without the download condition, so it returns ids regardless of
     * download state.
     */
    public static List<Integer> getAllSpecialGiftIds() {
        Select select = new Select(GiftItem.class)
                .columnAnd("gift_type", "1002");

        LogUtil.d(TAG, "em_gift " + select.toSql());
        return GiftDao.extractGiftIds(select.execute());
    }

    /**
     * clear all data in gift table
     */
    public static void deleteAll() {
        // Any failure is only printed, so callers get no signal that rows may remain.
        try {
            EmOrm.execRawSQL("live.db", "DELETE FROM gift_item");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
