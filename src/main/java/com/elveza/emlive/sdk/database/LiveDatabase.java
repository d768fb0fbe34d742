/*
 * Defines the schema configuration for the live.db database at version 12 and hands it to EmOrm. A
 * static initializer registers the Push module, five table classes and one migration before
 * initialize can pass the configuration on. The migration's up method rebases the incoming
 * versions, then picks a chain of upgrade steps through nested switches whose inner cases fall
 * through. As a result, each step from the starting version up to the target runs once, in order.
 * The steps add columns, delete account rows, or clear caches and log out.
 */
package com.elveza.emlive.sdk.database;

import com.vellebex.android.socialsdk.SocialSdk;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.h5.H5CacheManager;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.connect.http.adapter.NetworkCacheManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.stock.model.StockData;
import com.elveza.emlive.sdk.user.model.RelatedUserInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.orm.Configuration;
import com.elveza.orm.EmOrm;
import com.elveza.orm.migration.Migration;
import com.elveza.orm.migration.MigrationExecutor;
import com.elveza.sqlite.SQLiteColumn;
import com.elveza.sqlite.SQLiteDataType;

/**
 * Description: 数据库版本管理
 */
public class LiveDatabase {

    /**
     * The name is the same string that AccountManager.updateAccount2 passes to EmOrm.getDatabase.
     * The up switch handles targets only up to 12, so any higher target falls to its default
     * branch and runs no steps.
     */
    private static Configuration configuration = new Configuration("live.db", 12);

    static {
        // Runs once, on first use of the class, so initialize always sees these tables and the
        // migration already registered.
        EmOrm.initModule("Push");

        // The upgrade steps below address tables by the literal names "account" and "gift_item",
        // not through these classes.
        configuration.addTableEntry(Account.class);
        configuration.addTableEntry(LiveSettingData.class);
        configuration.addTableEntry(StockData.class);
        configuration.addTableEntry(GiftItem.class);
        configuration.addTableEntry(RelatedUserInfo.class);

        configuration.addMigration(new Migration() {
            @Override
            public void up(SQLiteDatabase db, int oldVersion, int newVersion) {
                LogUtil.i("up: " + oldVersion + " to " + newVersion);
                // Both versions are shifted down by the number of registered migrations, or by
                // zero if getMigrations returns null. With only this migration added, the offset
                // is 1, so incoming 5 and 13 become 4 and 12 before the switch.
                int offset = configuration.getMigrations() == null ? 0 : configuration.getMigrations().size();
                oldVersion = oldVersion - offset;
                newVersion = newVersion - offset;
                LogUtil.i("up sqlite version: " + oldVersion + " to " + newVersion);

                // The outer switch picks the target version. Inside it, the cases omit break, so
                // execution falls through every later step. Example: 4 to 7 runs upgradeTo5,
                // upgradeTo6 and upgradeTo7. A start version with no matching case, such as 12 to
                // 12, runs nothing.
                switch (newVersion) {
                    // Target 2 only adds UMobphone when starting from 0 or 1; starting at 2 does
                    // nothing.
                    case 2:
                        switch (oldVersion) {
                            case 0:
                            case 1:
                                // 第一版本迁移数据，需要添加umobphone 字段
                                upgradeToAddUmobphone(db);
                                break;
                        }
                        break;

                    // From 0 or 1, this chain runs the UMobphone step and then falls into
                    // upgradeTo3.
                    case 3:
                        switch (oldVersion) {
                            case 0:
                            case 1:
                                upgradeToAddUmobphone(db);
                            case 2:
                                upgradeTo3(db);
                        }
                        break;

                    case 4:
                        switch (oldVersion) {
                            case 0:
                            case 1:
                                upgradeToAddUmobphone(db);
                            case 2:
                                upgradeTo3(db);
                            case 3:
                                upgradeTo4(db);
                                break;
                        }
                        break;
                    case 5:
                        switch (oldVersion) {
                            case 0:
                            case 1:
                                upgradeToAddUmobphone(db);
                            case 2:
                                upgradeTo3(db);
                            case 3:
                                upgradeTo4(db);
                            case 4:
                                upgradeTo5(db);
                                break;
                        }
                        break;
                    case 6:
                        switch (oldVersion) {
                            case 0:
                            case 1:
                                upgradeToAddUmobphone(db);
                            case 2:
                                upgradeTo3(db);
                            case 3:
                                upgradeTo4(db);
                            case 4:
                                upgradeTo5(db);
                            case 5:
                                upgradeTo6(oldVersion, db);
                                break;
                        }
                        break;
                    case 7:
                        switch (oldVersion) {
                            case 0:
                            case 1:
                                upgradeToAddUmobphone(db);
                            case 2:
                                upgradeTo3(db);
                            case 3:
                                upgradeTo4(db);
                            case 4:
                                upgradeTo5(db);
                            case 5:
                                upgradeTo6(oldVersion, db);
                            case 6:
                                upgradeTo7(oldVersion, db);
                                break;
                        }
                        break;
                    // Targets 8 and 9 share one chain ending at upgradeTo8. No step exists for
                    // version 9, so a database at 8 or 9 continues with upgradeTo10 in the later
                    // chains.
                    case 8:
                    case 9:
                        switch (oldVersion) {
                            case 0:
                            case 1:
                                upgradeToAddUmobphone(db);
                            case 2:
                                upgradeTo3(db);
                            case 3:
                                upgradeTo4(db);
                            case 4:
                                upgradeTo5(db);
                            case 5:
                                upgradeTo6(oldVersion, db);
                            case 6:
                                upgradeTo7(oldVersion, db);
                            case 7:
                                upgradeTo8(oldVersion, db);
                                break;
                        }
                        break;
                    // From 8 or 9 only upgradeTo10 runs; lower starts first run every earlier
                    // step.
                    case 10:
                        switch (oldVersion) {
                            case 0:
                            case 1:
                                upgradeToAddUmobphone(db);
                            case 2:
                                upgradeTo3(db);
                            case 3:
                                upgradeTo4(db);
                            case 4:
                                upgradeTo5(db);
                            case 5:
                                upgradeTo6(oldVersion, db);
                            case 6:
                                upgradeTo7(oldVersion, db);
                            case 7:
                                upgradeTo8(oldVersion, db);
                            case 8:
                            case 9:
                                upgradeTo10(oldVersion, db);
                        }
                        break;
                    case 11:
                        switch (oldVersion) {
                            case 0:
                            case 1:
                                upgradeToAddUmobphone(db);
                            case 2:
                                upgradeTo3(db);
                            case 3:
                                upgradeTo4(db);
                            case 4:
                                upgradeTo5(db);
                            case 5:
                                upgradeTo6(oldVersion, db);
                            case 6:
                                upgradeTo7(oldVersion, db);
                            case 7:
                                upgradeTo8(oldVersion, db);
                            case 8:
                            case 9:
                                upgradeTo10(oldVersion, db);
                            case 10:
                                upgradeTo11(oldVersion, db);
                        }
                        break;
                    // This is the full chain for the configured version: from 0 or 1 all ten steps
                    // run, and from 11 only upgradeTo12 runs.
                    case 12:
                        switch (oldVersion) {
                            case 0:
                            case 1:
                                upgradeToAddUmobphone(db);
                            case 2:
                                upgradeTo3(db);
                            case 3:
                                upgradeTo4(db);
                            case 4:
                                upgradeTo5(db);
                            case 5:
                                upgradeTo6(oldVersion, db);
                            case 6:
                                upgradeTo7(oldVersion, db);
                            case 7:
                                upgradeTo8(oldVersion, db);
                            case 8:
                            case 9:
                                upgradeTo10(oldVersion, db);
                            case 10:
                                upgradeTo11(oldVersion, db);
                            case 11:
                                upgradeTo12(oldVersion, db);
                        }
                        break;
                    // Unknown targets, including anything above 12 after rebasing, change nothing.
                    default:
                        break;
                }
            }

            @Override
            public String getMigrationUUID() {
                return "201709280449";
            }

            /**
             * 第一版本迁移数据，需要添加umobphone 字段
             *
             * @param db 用户表种添加umobphone 字段
             */
            private void upgradeToAddUmobphone(SQLiteDatabase db) {
                MigrationExecutor.addColumn(db, new SQLiteColumn("UMobphone", SQLiteDataType.Text), "account");
            }

            private void upgradeTo3(SQLiteDatabase db) {
                // Version 3 brings no schema change; this step only logs.
                LogUtil.d("em_db 2 to 3");
            }

            private void upgradeTo4(SQLiteDatabase db) {
                // DELETE 所有数据
                MigrationExecutor.execute(db, "DELETE FROM account");
                LogUtil.d("em_db 3 to 4");
            }

            private void upgradeTo5(SQLiteDatabase db) {
                // Crossing version 5 resets client state outside the database: the social SDK,
                // disk and network caches, the stored gift version, IM sessions, the H5 cache and
                // the avatar. It then logs out.
                SocialSdk.release();
                CacheManager.getInstance(AppContext.getAppContext()).clear();
                NetworkCacheManager.getInstance().clear();
                PrefUtil.remove("giftVersion");
                ImSessionCache.clear();
                H5CacheManager.clear(AppContext.getAppContext());
                UserManager.deleteAvatar();
                // logout2 saves the logged-out account through live.db and broadcasts the login
                // state. If no account is loaded, it only logs an error and still broadcasts.
                AccountManager.logout2();
                LogUtil.d("em_db 4 to 5");
            }

            private void upgradeTo6(int oldVersion, SQLiteDatabase db) {
                // oldVersion is the version the whole chain started from, not the previous step's,
                // so a chain starting at 1 or 2 skips every gift_item column added here and in
                // later steps. Example: 2 to 12 adds no gift_item columns, while 5 to 12 adds all
                // of them.
                if (oldVersion >= 3) {
                    MigrationExecutor.addColumn(db, new SQLiteColumn("sys_property", SQLiteDataType.Integer), "gift_item");
                }
                LogUtil.d("em_db 5 to 6");
            }

            private void upgradeTo7(int oldVersion, SQLiteDatabase db) {
                if (oldVersion >= 3) {
                    // Both preview columns are added together under the same start-version check.
                    MigrationExecutor.addColumn(db, new SQLiteColumn("icon_preview_url", SQLiteDataType.Text), "gift_item");
                    MigrationExecutor.addColumn(db,
                            new SQLiteColumn("is_preview_download_succeed", SQLiteDataType.Boolean), "gift_item");
                }
                LogUtil.d("em_db 6 to 7");
            }

            private void upgradeTo8(int oldVersion, SQLiteDatabase db) {
                if (oldVersion >= 3) {
                    MigrationExecutor.addColumn(db, new SQLiteColumn("webp_resource_url", SQLiteDataType.Text), "gift_item");
                    MigrationExecutor.addColumn(db, new SQLiteColumn("webp_icon_preview_url", SQLiteDataType.Text), "gift_item");
                }
                LogUtil.d("em_db 7 to 8");
            }

            // Handles both 8 and 9 as starting versions, although the log text names only 9.
            private void upgradeTo10(int oldVersion, SQLiteDatabase db) {
                if (oldVersion >= 3) {
                    MigrationExecutor.addColumn(db, new SQLiteColumn("preview_gift", SQLiteDataType.Integer), "gift_item");
                }
                LogUtil.d("em_db 9 to 10");
            }

            private void upgradeTo11(int oldVersion, SQLiteDatabase db) {
                // Same start-version rule as upgradeTo6: the column is added only when the chain
                // began at 3 or later.
                if (oldVersion >= 3) {
                    MigrationExecutor.addColumn(db, new SQLiteColumn("shell_num", SQLiteDataType.Integer), "gift_item");
                }
                LogUtil.d("em_db 10 to 11");
            }

            private void upgradeTo12(int oldVersion, SQLiteDatabase db) {
                // Last step of every chain that reaches 12, under the same start-version rule.
                if (oldVersion >= 3) {
                    MigrationExecutor.addColumn(db, new SQLiteColumn("has_preview", SQLiteDataType.Boolean), "gift_item");
                }
                LogUtil.d("em_db 11 to 12");
            }
        });
    }

    public static void initialize(Context context) {
        // By this point the class's static initializer has already filled the configuration with
        // its tables and migration.
        EmOrm.initialize(context, configuration);
    }

}
