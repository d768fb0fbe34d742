/*
 * Caches one IDatabase per configured database name in a single shared pool. On the first request
 * for a name it creates a DefaultDatabase and initializes it; later requests return the cached
 * instance.
 */
package com.elveza.orm.internal;

import android.content.Context;

import com.elveza.orm.Configuration;
import com.elveza.orm.IDatabase;

import java.util.HashMap;

/**
 * <p>
 * Caches databases by name
 * </p>
 */
public class DatabasePool {

    private static DatabasePool sInstance = null;

    private final HashMap<String, IDatabase> mCacheMap = new HashMap<String, IDatabase>();

    /**
     * <p>
     * <uml>
     * <li><constructor>DatabasePool can not create by developer explicitly</constructor>
     * </uml>
     */
    private DatabasePool() {
    }

    /**
     * <p>
     * <uml>
     * <li>Get current object instance of DatabasePool</uml>
     * </p>
     *
     * @return DatabasePool
     */
    public static DatabasePool getInstance() {
        if (null == sInstance) {
            sInstance = new DatabasePool();
        }

        return sInstance;
    }

    public IDatabase getDefaultDatabase() {
        if (mCacheMap.size() <= 0) {
            return null;
        }
        // Returns whichever entry the HashMap iterator yields first. With several databases, that
        // is not necessarily the first one initialized.
        return mCacheMap.values().iterator().next();
    }

    /**
     * Returns null for a name that initializeDatabase has not yet set up.
     */
    public IDatabase getDatabase(String databaseName) {
        return mCacheMap.get(databaseName);
    }

    public synchronized IDatabase initializeDatabase(Context context,
                                                     Configuration configuration) {
        IDatabase database = mCacheMap.get(configuration.getDatabaseName());
        if (database == null) {
            database = new DefaultDatabase();
            // The instance is cached before initialized runs, so it stays in the map even if
            // initialization throws.
            mCacheMap.put(configuration.getDatabaseName(), database);
            database.initialized(context, configuration);

        }
        return database;
    }

}
