/*
 * Declares the user.db schema at version 8 with the User table and one migration that adds
 * columns. The migration brings an older table up to a newer version by adding each column
 * introduced after the old version. The table is meant to hold the current user as a single row.
 * saveUser replaces it on a background thread, getUser reads it, and clearUser wipes it on the
 * calling thread. The static initializer fills in configuration, so the class must be loaded
 * before that configuration is used to open the database.
 */
package com.elveza.emlive.sdk.user.storage;

import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.orm.Configuration;
import com.elveza.orm.EmOrm;
import com.elveza.orm.IDatabase;
import com.elveza.orm.migration.Migration;
import com.elveza.orm.migration.MigrationExecutor;
import com.elveza.orm.query.Select;
import com.elveza.sqlite.SQLiteColumn;
import com.elveza.sqlite.SQLiteDataType;
import com.elveza.threadpool.EMThreadFactory;

public class UserStore {
    /**
     * Tag for the migration log lines written in up.
     */
    private static final String TAG = UserStore.class.getSimpleName();

    /**
     * Version 8 is the highest target the migration's inner switches handle. A higher value needs
     * new case arms, because an unmatched pair falls to default and adds nothing. The field is
     * public, static and mutable.
     */
    public static Configuration configuration = new Configuration("user.db", 8);

    static {
        configuration.addTableEntry(User.class);
        // The migration object is created first and registered at the end of the block, after its
        // helper methods are defined.
        Migration migration = new Migration() {
            @Override
            public void up(SQLiteDatabase db, int oldVersion, int newVersion) {
                LogUtil.d(TAG, "up: " + oldVersion + " to " + newVersion);

                // The offset is the count of registered migrations read when up runs, so it
                // includes this migration. For example, with only this migration registered, up(3,
                // 9) has offset 1, and the switch sees 2 to 8.
                int offset = configuration.getMigrations() == null ? 0 : configuration.getMigrations().size();
                int sqliteOldVersion = oldVersion - offset;
                int sqliteNewVersion = newVersion - offset;
                LogUtil.d(TAG, "up sqlite version: " + sqliteOldVersion + " to " + sqliteNewVersion);

                // The outer switch picks the starting schema version and the inner switch picks
                // the target. Each arm calls the chain that adds every column introduced after the
                // start, up to and including the target. Pairs not listed, such as equal versions,
                // a downgrade, or any value outside 1 to 8, change nothing.
                switch (sqliteOldVersion) {
                    case 1:
                        switch (sqliteNewVersion) {
                            case 2:
                                addAnalystNumberColumn(db);
                                break;
                            case 3:
                                addAnalystNumberAndVDescriptionColumns(db);
                                break;
                            case 4:
                                addAnalystThroughVDescribeColumns(db);
                                break;
                            case 5:
                                addAnalystThroughIndustryColumns(db);
                                break;
                            case 6:
                                addAnalystThroughWeightColumns(db);
                                break;
                            case 7:
                                addAnalystThroughPhoneActedColumns(db);
                                break;
                            // With no break, control falls into default, which only breaks, so
                            // this behaves the same as a break.
                            case 8:
                                addAnalystThroughShellNumColumns(db);
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (sqliteNewVersion) {
                            case 3:
                                addVDescriptionColumn(db);
                                break;
                            case 4:
                                addVDescriptionThroughVDescribeColumns(db);
                                break;
                            case 5:
                                // For example, 2 to 5 adds v_description, then v_describe, then
                                // the six columns of addIndustryColumns.
                                addVDescriptionThroughIndustryColumns(db);
                                break;
                            case 6:
                                addVDescriptionThroughWeightColumns(db);
                                break;
                            case 7:
                                addVDescriptionThroughPhoneActedColumns(db);
                                break;
                            case 8:
                                addVDescriptionThroughShellNumColumns(db);
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (sqliteNewVersion) {
                            case 4:
                                addVDescribeColumn(db);
                                break;
                            case 5:
                                addVDescribeThroughIndustryColumns(db);
                                break;
                            case 6:
                                addVDescribeThroughWeightColumns(db);
                                break;
                            case 7:
                                addVDescribeThroughPhoneActedColumns(db);
                                break;
                            case 8:
                                addVDescribeThroughShellNumColumns(db);
                            default:
                                break;
                        }
                        break;
                    case 4:
                        switch (sqliteNewVersion) {
                            case 5:
                                addIndustryColumns(db);
                                break;
                            case 6:
                                addIndustryThroughWeightColumns(db);
                                break;
                            case 7:
                                addIndustryThroughPhoneActedColumns(db);
                                break;
                            case 8:
                                addIndustryThroughShellNumColumns(db);
                            default:
                                break;
                        }
                        break;
                    case 5:
                        switch (sqliteNewVersion) {
                            case 6:
                                addHeightWeightColumns(db);
                                break;
                            case 7:
                                addWeightThroughPhoneActedColumns(db);
                                break;
                            case 8:
                                addWeightThroughShellNumColumns(db);
                            default:
                                break;
                        }
                        break;
                    case 6:
                        switch (sqliteNewVersion) {
                            case 7:
                                addPhoneActedColumn(db);
                                break;
                            case 8:
                                addPhoneActedThroughShellNumColumns(db);
                            default:
                                break;
                        }
                        break;
                    case 7:
                        switch (sqliteNewVersion) {
                            case 8:
                                addShellNumColumn(db);
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public String getMigrationUUID() {
                // Returns the same constant on every call, which gives this migration a fixed
                // identifier.
                return "201708221050";
            }

            // Each one-column step adds a single column to the user table. Each "Through" step
            // first runs the chain for the versions below it, then adds the next column, so the
            // columns are always added in version order.
            private void addAnalystNumberColumn(SQLiteDatabase db) {
                MigrationExecutor.addColumn(db, new SQLiteColumn("analyst_number", SQLiteDataType.Text), "user");
            }

            private void addAnalystNumberAndVDescriptionColumns(SQLiteDatabase db) {
                addAnalystNumberColumn(db);
                addVDescriptionColumn(db);
            }

            private void addAnalystThroughVDescribeColumns(SQLiteDatabase db) {
                addAnalystNumberAndVDescriptionColumns(db);
                addVDescribeColumn(db);
            }

            private void addAnalystThroughIndustryColumns(SQLiteDatabase db) {
                addAnalystThroughVDescribeColumns(db);
                addIndustryColumns(db);
            }

            private void addAnalystThroughWeightColumns(SQLiteDatabase db) {
                addAnalystThroughIndustryColumns(db);
                addHeightWeightColumns(db);
            }

            private void addAnalystThroughPhoneActedColumns(SQLiteDatabase db) {
                addAnalystThroughWeightColumns(db);
                addPhoneActedColumn(db);
            }

            // Full chain for 1 to 8, in this order: analyst_number, v_description, v_describe, the
            // six industry-group columns, height and weight, phone_acted, then shell_num.
            private void addAnalystThroughShellNumColumns(SQLiteDatabase db) {
                addAnalystThroughPhoneActedColumns(db);
                addShellNumColumn(db);
            }

            private void addVDescriptionColumn(SQLiteDatabase db) {
                MigrationExecutor.addColumn(db, new SQLiteColumn("v_description", SQLiteDataType.Text), "user");
            }

            private void addVDescriptionThroughVDescribeColumns(SQLiteDatabase db) {
                addVDescriptionColumn(db);
                addVDescribeColumn(db);
            }

            private void addVDescriptionThroughIndustryColumns(SQLiteDatabase db) {
                addVDescriptionThroughVDescribeColumns(db);
                addIndustryColumns(db);
            }

            private void addVDescriptionThroughWeightColumns(SQLiteDatabase db) {
                addVDescriptionThroughIndustryColumns(db);
                addHeightWeightColumns(db);
            }

            private void addVDescriptionThroughPhoneActedColumns(SQLiteDatabase db) {
                addVDescriptionThroughWeightColumns(db);
                addPhoneActedColumn(db);
            }

            private void addVDescriptionThroughShellNumColumns(SQLiteDatabase db) {
                addVDescriptionThroughPhoneActedColumns(db);
                addShellNumColumn(db);
            }

            private void addVDescribeColumn(SQLiteDatabase db) {
                MigrationExecutor.addColumn(db, new SQLiteColumn("v_describe", SQLiteDataType.Text), "user");
            }

            private void addVDescribeThroughIndustryColumns(SQLiteDatabase db) {
                addVDescribeColumn(db);
                addIndustryColumns(db);
            }

            private void addVDescribeThroughWeightColumns(SQLiteDatabase db) {
                addVDescribeThroughIndustryColumns(db);
                addHeightWeightColumns(db);
            }

            private void addVDescribeThroughPhoneActedColumns(SQLiteDatabase db) {
                addVDescribeThroughWeightColumns(db);
                addPhoneActedColumn(db);
            }

            private void addVDescribeThroughShellNumColumns(SQLiteDatabase db) {
                addVDescribeThroughPhoneActedColumns(db);
                addShellNumColumn(db);
            }

            // These six Text columns arrive together at schema version 5, so every chain that
            // passes version 5 adds all of them.
            private void addIndustryColumns(SQLiteDatabase db) {
                MigrationExecutor.addColumn(db, new SQLiteColumn("industry", SQLiteDataType.Text), "user");
                MigrationExecutor.addColumn(db, new SQLiteColumn("vocation", SQLiteDataType.Text), "user");
                MigrationExecutor.addColumn(db, new SQLiteColumn("college", SQLiteDataType.Text), "user");
                MigrationExecutor.addColumn(db, new SQLiteColumn("affective_state", SQLiteDataType.Text), "user");
                MigrationExecutor.addColumn(db, new SQLiteColumn("industry_icon_url", SQLiteDataType.Text), "user");
                MigrationExecutor.addColumn(db, new SQLiteColumn("auth", SQLiteDataType.Text), "user");
            }

            private void addIndustryThroughWeightColumns(SQLiteDatabase db) {
                addIndustryColumns(db);
                addHeightWeightColumns(db);
            }

            private void addIndustryThroughPhoneActedColumns(SQLiteDatabase db) {
                addIndustryThroughWeightColumns(db);
                addPhoneActedColumn(db);
            }

            private void addIndustryThroughShellNumColumns(SQLiteDatabase db) {
                addIndustryThroughPhoneActedColumns(db);
                addShellNumColumn(db);
            }

            // Version 6 adds both height and weight, stored as Text.
            private void addHeightWeightColumns(SQLiteDatabase db) {
                MigrationExecutor.addColumn(db, new SQLiteColumn("height", SQLiteDataType.Text), "user");
                MigrationExecutor.addColumn(db, new SQLiteColumn("weight", SQLiteDataType.Text), "user");
            }

            private void addWeightThroughPhoneActedColumns(SQLiteDatabase db) {
                addHeightWeightColumns(db);
                addPhoneActedColumn(db);
            }

            private void addWeightThroughShellNumColumns(SQLiteDatabase db) {
                addWeightThroughPhoneActedColumns(db);
                addShellNumColumn(db);
            }

            // Version 7 adds phone_acted with Integer type, unlike the Text columns before it.
            private void addPhoneActedColumn(SQLiteDatabase db) {
                MigrationExecutor.addColumn(db, new SQLiteColumn("phone_acted", SQLiteDataType.Integer), "user");
            }

            private void addPhoneActedThroughShellNumColumns(SQLiteDatabase db) {
                addPhoneActedColumn(db);
                addShellNumColumn(db);
            }

            // Version 8 adds shell_num as an Integer column; it is the last step of every chain
            // that ends at 8.
            private void addShellNumColumn(SQLiteDatabase db) {
                MigrationExecutor.addColumn(db, new SQLiteColumn("shell_num", SQLiteDataType.Integer), "user");
            }
        };
        // Registered after the object is built; up reads the migration list when it runs, so its
        // offset counts this entry.
        configuration.addMigration(migration);
    }

    /**
     * A null user is ignored. The write runs on a new thread, so this method returns before the
     * row is stored, and a getUser call made right away may still see the old row.
     */
    public static void saveUser(final User user) {
        if (user != null) {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    IDatabase db = EmOrm.getDatabase("user.db");
                    // The delete and the save share one transaction, so the table is cleared only
                    // if the new row is also written. The transaction starts before the try, and
                    // exceptions are not caught, so a failure ends the transaction unmarked and
                    // the exception escapes on the background thread.
                    db.beginTransaction();
                    try {
                        EmOrm.execRawSQL("user.db", "DELETE FROM user");
                        user.save();
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            });
        }
    }

    /**
     * Any exception during the read is printed and turned into null, so callers must check for
     * null.
     */
    public static User getUser() {
        User user = null;
        try {
            user = (User) new Select(User.class).executeSingle();
        } catch (Exception e) {
            e.printStackTrace();
            user = null;
        }
        return user;
    }

    /**
     * Runs on the calling thread, while saveUser writes later on its own thread. A clearUser
     * issued after saveUser can therefore run before that write, and the saved row can remain
     * afterwards.
     */
    public static void clearUser() {
        try {
            EmOrm.execRawSQL("user.db", "DELETE FROM user");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
