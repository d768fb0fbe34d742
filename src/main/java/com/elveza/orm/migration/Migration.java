package com.elveza.orm.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step of schema change, run when the database is created or upgraded.
 */
public interface Migration {

    void up(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * A fixed id that names this migration.
     */
    String getMigrationUUID();
}
