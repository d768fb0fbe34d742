/*
 * Fills the static adapter maps held by OrmAdapterManager. initTableMap registers one adapter per
 * persisted model class, keyed by that class, so a lookup by class returns its adapter.
 * initViewMap and initTriggerMap only make sure their maps exist and add no entries. Because the
 * maps are static fields of another class, code reading them before these calls finds null or no
 * entries.
 */
package com.elveza.orm;

import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.Friend;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupSummary;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.emlive.sdk.stock.model.StockData;
import com.elveza.emlive.sdk.user.model.RelatedUserInfo;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.orm.adapter.Account$$TableAdapter;
import com.elveza.orm.adapter.DBMigrationTableAdapter;
import com.elveza.orm.adapter.DMMessage$$TableAdapter;
import com.elveza.orm.adapter.DMUser$$TableAdapter;
import com.elveza.orm.adapter.Friend$$TableAdapter;
import com.elveza.orm.adapter.GiftItem$$TableAdapter;
import com.elveza.orm.adapter.GroupMessage$$TableAdapter;
import com.elveza.orm.adapter.GroupSummary$$TableAdapter;
import com.elveza.orm.adapter.NotifyMessage$$TableAdapter;
import com.elveza.orm.adapter.OrmAdapterManager;
import com.elveza.orm.adapter.RelatedUserInfo$$TableAdapter;
import com.elveza.orm.adapter.StockData$$TableAdapter;
import com.elveza.orm.adapter.User$$TableAdapter;
import com.elveza.orm.migration.DbMigration;

import java.util.HashMap;

public final class ClassMap {
    /**
     * Creates the map only when it is null, then puts twelve entries. A second call keeps the same
     * map but replaces each value with a new adapter instance, since HashMap.put overwrites an
     * existing key; entries stored under other keys remain.
     */
    public static void initTableMap() {
        if (OrmAdapterManager.sTableAdapterMap == null) {
            OrmAdapterManager.sTableAdapterMap = new HashMap<>();
        }
        // Insertion order has no effect on lookups in a HashMap, so the migration record being
        // first carries no meaning.
        OrmAdapterManager.sTableAdapterMap.put(DbMigration.class, new DBMigrationTableAdapter());
        OrmAdapterManager.sTableAdapterMap.put(User.class, new User$$TableAdapter());
        OrmAdapterManager.sTableAdapterMap.put(Account.class, new Account$$TableAdapter());
        OrmAdapterManager.sTableAdapterMap.put(GroupSummary.class, new GroupSummary$$TableAdapter());
        OrmAdapterManager.sTableAdapterMap.put(DMMessage.class, new DMMessage$$TableAdapter());
        OrmAdapterManager.sTableAdapterMap.put(StockData.class, new StockData$$TableAdapter());
        OrmAdapterManager.sTableAdapterMap.put(NotifyMessage.class, new NotifyMessage$$TableAdapter());
        OrmAdapterManager.sTableAdapterMap.put(Friend.class, new Friend$$TableAdapter());
        OrmAdapterManager.sTableAdapterMap.put(GiftItem.class, new GiftItem$$TableAdapter());
        OrmAdapterManager.sTableAdapterMap.put(DMUser.class, new DMUser$$TableAdapter());
        OrmAdapterManager.sTableAdapterMap.put(RelatedUserInfo.class, new RelatedUserInfo$$TableAdapter());
        OrmAdapterManager.sTableAdapterMap.put(GroupMessage.class, new GroupMessage$$TableAdapter());
    }

    /**
     * An existing map and its contents are left as they are; only a null map is replaced by an
     * empty one.
     */
    public static void initViewMap() {
        if (OrmAdapterManager.sViewAdapterMap == null) {
            OrmAdapterManager.sViewAdapterMap = new HashMap<>();
        }
    }

    /**
     * Same rule as initViewMap, applied to the trigger adapter map.
     */
    public static void initTriggerMap() {
        if (OrmAdapterManager.sTriggerAdapterMap == null) {
            OrmAdapterManager.sTriggerAdapterMap = new HashMap<>();
        }
    }
}
