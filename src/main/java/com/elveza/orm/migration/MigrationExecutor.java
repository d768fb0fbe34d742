/*
 * Holds helper statements for migration steps. addColumn builds an ALTER TABLE ADD COLUMN from the
 * shared column definition writer and runs it through execute. execute logs every statement before
 * running it on the given database.
 */
package com.elveza.orm.migration;

import android.database.sqlite.SQLiteDatabase;

import com.elveza.orm.sql.DDLSQLGenerator;
import com.elveza.orm.util.OrmLogger;
import com.elveza.sqlite.SQLiteColumn;

/**
 * Statements that migrations run.
 */
public final class MigrationExecutor {

    private MigrationExecutor() {
    }

    public static void addColumn(SQLiteDatabase db, SQLiteColumn column, String tableName) {
        execute(db, "ALTER TABLE " + tableName + " ADD COLUMN " + DDLSQLGenerator.columnDefinition(column));
    }

    public static void execute(SQLiteDatabase db, String sql) {
        OrmLogger.d("migration sql:" + sql);
        db.execSQL(sql);
    }
}
