package com.elveza.orm.migration;

import android.database.sqlite.SQLiteDatabase;

import com.elveza.orm.util.OrmLogger;

import java.util.List;

/**
 * Runs the configured migrations, in the order they were added, when the database is created or
 * upgraded. Migrations only go up: on a downgrade none runs.
 */
public final class Migrate4Droid {

    private Migrate4Droid() {
    }

    public static void setup(SQLiteDatabase db, List<Migration> migrations, boolean isUpgrade,
                             int oldVersion, int newVersion) {
        if (!isUpgrade) {
            OrmLogger.d("downgrade " + oldVersion + " to " + newVersion + ", no migration runs");
            return;
        }
        for (Migration migration : migrations) {
            OrmLogger.d("run migration " + migration.getMigrationUUID() + ": " + oldVersion + " to " + newVersion);
            migration.up(db, oldVersion, newVersion);
        }
    }
}
