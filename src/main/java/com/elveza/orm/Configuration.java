/*
 * Describes one database: its name, a base version, its migrations, and its trigger and view
 * classes. Table classes are not kept in this object; they are registered with
 * DatabaseModelInfoManager under the database name and read back from it by name. The reported
 * version rises by one for each added migration.
 */
package com.elveza.orm;

import com.elveza.orm.internal.DatabaseModelInfoManager;
import com.elveza.orm.migration.Migration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Configuration {

    private final String mDatabaseName;
    private final int mInitDatabaseVersion;

    private ArrayList<Migration> mMigrations = new ArrayList<Migration>();
    private ArrayList<Class<? extends TriggerEntry>> mTriggerEntries;
    private ArrayList<Class<? extends ViewEntry>> mViewEntries;

    public Configuration(String databaseName, int databaseVersion) {
        mDatabaseName = databaseName;
        mInitDatabaseVersion = databaseVersion;
    }

    /**
     * Registration is keyed by this database name; the overload below also passes a space value to
     * the manager.
     */
    public void addTableEntry(Class<? extends TableEntry> entry) {
        DatabaseModelInfoManager.registerDatabaseAndOrmModel(entry, getDatabaseName());
    }

    public void addTableEntry(String space, Class<? extends TableEntry> entry) {
        DatabaseModelInfoManager.registerDatabaseAndOrmModel(entry, getDatabaseName(), space);
    }

    public Map<String, Class<? extends TableEntry>> getAllTableEntrys() {
        return DatabaseModelInfoManager.getAllTablesByDatabaseName(mDatabaseName);
    }

    /**
     * The list is created on first add, so getTriggerEntries returns null until then; adding the
     * same class twice keeps both entries.
     */
    public void addTriggerEntry(Class<? extends TriggerEntry> entry) {
        if (mTriggerEntries == null) {
            mTriggerEntries = new ArrayList<Class<? extends TriggerEntry>>();
        }
        mTriggerEntries.add(entry);
    }

    public List<Class<? extends TriggerEntry>> getTriggerEntries() {
        return mTriggerEntries;
    }

    /**
     * Views go both into the local list and into the shared manager under this database name, and
     * getViewEntries returns null until the first add.
     */
    public void addViewEntry(Class<? extends ViewEntry> entry) {
        if (mViewEntries == null) {
            mViewEntries = new ArrayList<Class<? extends ViewEntry>>();
        }
        mViewEntries.add(entry);
        DatabaseModelInfoManager.registerViewEntry(mDatabaseName, entry);
    }

    public List<Class<? extends ViewEntry>> getViewEntries() {
        return mViewEntries;
    }

    public void addMigration(Migration migration) {
        mMigrations.add(migration);
    }

    public List<Migration> getMigrations() {
        return mMigrations;
    }

    public String getDatabaseName() {
        return mDatabaseName;
    }

    /**
     * Base version plus migration count, e.g. a base of 3 with two added migrations reports 5;
     * each migration added later raises the result by one.
     */
    public final int getDatabaseVersion() {
        if (mMigrations == null) return mInitDatabaseVersion;
        return mInitDatabaseVersion + mMigrations.size();
    }
}
