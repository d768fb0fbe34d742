/*
 * Connects the ORM configuration to the Android SQLiteOpenHelper lifecycle. On creation or
 * upgrade, it builds every registered table with its indexes, then the triggers, then runs the
 * configured migrations, then creates the views. On downgrade it runs only the migrations, in the
 * reverse direction. Each callback stores the connection it received so that getWritableDatabase
 * and getReadableDatabase can hand it back during and after opening. ModelConvertor builds the
 * schema objects and DDLSQLGenerator turns them into SQL, and any failing statement is logged and
 * rethrown as an EmOrmException.
 */
package com.elveza.orm.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.elveza.orm.Configuration;
import com.elveza.orm.EmOrmException;
import com.elveza.orm.TableEntry;
import com.elveza.orm.TriggerEntry;
import com.elveza.orm.ViewEntry;
import com.elveza.orm.adapter.BaseTableAdapter;
import com.elveza.orm.adapter.OrmAdapterManager;
import com.elveza.orm.migration.Migrate4Droid;
import com.elveza.orm.migration.Migration;
import com.elveza.orm.sql.DDLSQLGenerator;
import com.elveza.orm.util.OrmLogger;
import com.elveza.sqlite.SQLiteIndex;
import com.elveza.sqlite.SQLiteTrigger;
import com.elveza.sqlite.SQLiteView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class OrmDatabaseHelper extends SQLiteOpenHelper {

    /**
     * 用于创建表、视图、触发器等操作
     */
    private SQLiteDatabase mCurrentSQLiteDatabase;

    private final String mDatabaseName;
    // 开发者定义的数据库版本号
    private final int mCurrentVersion;

    /**
     * Trigger and view classes come from the configuration, and a null or empty list means nothing
     * of that kind is created.
     */
    private List<Class<? extends TriggerEntry>> mTriggerEntries;

    private List<Class<? extends ViewEntry>> mViewEntries;

    /**
     * The list is passed unchanged to Migrate4Droid, and a null or empty list skips migrations
     * entirely.
     */
    private final List<Migration> mMigrations;

    public OrmDatabaseHelper(Context context, Configuration configure) {
        // SQLiteOpenHelper compares this version with the stored one to choose between onCreate,
        // onUpgrade and onDowngrade, and it rejects versions below 1.
        super(context, configure.getDatabaseName(), null, configure.getDatabaseVersion());

        mDatabaseName = configure.getDatabaseName();
        mCurrentVersion = configure.getDatabaseVersion();
        mTriggerEntries = configure.getTriggerEntries();
        mViewEntries = configure.getViewEntries();
        mMigrations = configure.getMigrations();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        mCurrentSQLiteDatabase = db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mCurrentSQLiteDatabase = db;

        // Triggers are created after tables because SQLite needs the target table to exist, and
        // views come last so they are defined over the tables as migrations leave them.
        // SQLiteOpenHelper runs this callback in a transaction, so an exception rolls back
        // everything and leaves the version unset.
        executeCreateTables(db);
        executeCreateTriggers(db);
        // On a fresh database, the old and new versions are both the current version.
        executeDatabaseMigrations(db, mCurrentVersion, mCurrentVersion, true);
        executeCreateViews(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mCurrentSQLiteDatabase = db;

        // Follows the same sequence as onCreate, but the migrations receive the stored version and
        // the target version.
        executeCreateTables(db);
        executeCreateTriggers(db);
        executeDatabaseMigrations(db, oldVersion, newVersion, true);
        executeCreateViews(db);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Unlike an upgrade, a downgrade creates no tables, triggers or views, and the migrations
        // run with isUpgrade false. The annotation marks the API level at which the platform added
        // this callback.
        mCurrentSQLiteDatabase = db;

        // 数据库版本回退
        executeDatabaseMigrations(db, oldVersion, newVersion, false);
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Inside the open callbacks, super.getWritableDatabase would re-enter the helper and fail,
        // so the cached connection is returned instead. Once onOpen has run, later calls get that
        // connection while it stays open.
        return mCurrentSQLiteDatabase != null && mCurrentSQLiteDatabase.isOpen() ? mCurrentSQLiteDatabase : super.getWritableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Follows the same cached-connection rule as getWritableDatabase, so a read request can
        // receive the writable connection.
        return mCurrentSQLiteDatabase != null && mCurrentSQLiteDatabase.isOpen() ? mCurrentSQLiteDatabase : super.getReadableDatabase();
    }

    protected void executeCreateTables(SQLiteDatabase db){
        // Tables are found by database name and created in HashMap key order, not registration
        // order. A database with no registered tables throws.
        HashMap<String, Class<? extends TableEntry>> tableEntries = DatabaseModelInfoManager.getAllTablesByDatabaseName(mDatabaseName);
        if ( tableEntries != null && tableEntries.size() > 0) {
            int tableCount = tableEntries.size();
            OrmLogger.d("execute create tables mDatabaseName:" + mDatabaseName + ", table size:" +tableCount);
            Set<String> tableNames = tableEntries.keySet();
            for (String tableName : tableNames) {
                executeCreateTableAndRelationIndex(db, tableName, tableEntries.get(tableName));
            }
        }else{
            throw new EmOrmException("\u6570\u636e\u5e93["+mDatabaseName+"]\u672a\u914d\u7f6e\u4efb\u4f55\u8868\u4fe1\u606f");
        }
    }

    /**
     * 创建表和关联索引
     * @param db
     * @param tableName
     * @param table
     */
    public static final void executeCreateTableAndRelationIndex(SQLiteDatabase db, String tableName, Class<? extends TableEntry> table) {
        BaseTableAdapter tableAdapter = OrmAdapterManager.getTableAdapter(table);
        // An empty key falls back to the adapter's name. This affects only the error log, because
        // the SQL takes its name from the adapter.
        if(TextUtils.isEmpty(tableName)){
            tableName = tableAdapter.tableName;
        }

        ModelConvertor.TableIndexPair tableIndexPair = ModelConvertor.toSQLiteTable(tableAdapter);


        // Table SQL runs before index SQL because CREATE INDEX fails on a table that does not yet
        // exist.
        String sql = DDLSQLGenerator.createTableStatement(tableIndexPair.table);
        OrmLogger.d("sql create:" + sql);
        try {
            db.execSQL(sql);
        } catch (Throwable e) {
            OrmLogger.e("executeCreateTable tableName error:" + tableName, e);
            throw new EmOrmException("create table-->>" + sql, e);
        }

        executeCreateTableIndex(db, tableIndexPair.indexs);
    }

    protected static final void executeCreateTableIndex(SQLiteDatabase database, ArrayList<SQLiteIndex> sqLiteIndexList) {
        // A null list creates nothing, and the first index that fails stops the rest and
        // propagates.
        if (sqLiteIndexList != null) {
            for (SQLiteIndex sqLiteIndex : sqLiteIndexList) {
                String indexSql = DDLSQLGenerator.createIndexStatement(sqLiteIndex);
                try {
                    database.execSQL(indexSql);
                } catch (Throwable e) {
                    OrmLogger.e("executeCreateTableIndex  errror index name:" + sqLiteIndex.getName(), e);
                    throw new EmOrmException("create index-->>" + indexSql, e);
                }
            }
        }
    }

    protected void executeCreateViews(SQLiteDatabase database) {
        if(mViewEntries != null && mViewEntries.size() > 0){
            for(Class<? extends ViewEntry> clazz : mViewEntries){
                SQLiteView view = ModelConvertor.toSQLiteView(clazz);
                if(view == null){
                    // 暂时不处理视图创建失败的情况
                    throw new EmOrmException(clazz.getName()+" is not valid view entry!!");
                }

                String viewSql = DDLSQLGenerator.createViewStatement(view);
                try {
                    database.execSQL(viewSql);
                } catch (Throwable e) {
                    OrmLogger.e("executeCreateViews  error view:" + viewSql, e);
                    throw new EmOrmException("create view-->>" + viewSql, e);
                }
            }
        }
    }

    protected void executeCreateTriggers(SQLiteDatabase database){
        if(mTriggerEntries != null && mTriggerEntries.size() > 0){
            for(Class<? extends TriggerEntry> clazz : mTriggerEntries){
                // Each configured class must have a registered trigger adapter; otherwise
                // conversion returns null and creation aborts.
                SQLiteTrigger trigger = ModelConvertor.toSQLiteTrigger(clazz);
                if(trigger == null){
                    // 暂时不处理触发器创建失败的情况
                    throw new EmOrmException(clazz.getName()+" is not valid trigger entry!!");
                }
                String triggerSql = DDLSQLGenerator.createTriggerStatement(trigger);
                try {
                    database.execSQL(triggerSql);
                } catch (Throwable e) {
                    OrmLogger.e("executeCreateTriggers  error trigger:" + triggerSql, e);
                    throw new EmOrmException("create trigger-->>" + triggerSql, e);
                }
            }
        }
    }

    protected void executeDatabaseMigrations(SQLiteDatabase database, int oldVersion, int newVersion, boolean isUpgrade){
        if(mMigrations != null && mMigrations.size() > 0){
            // Version direction and range are handled by Migrate4Droid, and this method only skips
            // the call when there are no migrations.
            Migrate4Droid.setup(database, mMigrations, isUpgrade, oldVersion, newVersion);
        }
    }
}
