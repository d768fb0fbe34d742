package com.elveza.orm.query;

import com.elveza.orm.TableEntry;

public class Delete extends InnerWhere<Delete> {

    public Delete(Class<? extends TableEntry> clazz) {
        super(clazz);
        setWhereBase(this);
    }

    public Delete(Class<? extends TableEntry> clazz, String databaseName, String tableName) {
        super(clazz, databaseName, tableName);
        setWhereBase(this);
    }

    /**
     * Without a where clause every row of the table is deleted.
     *
     * @return the number of rows deleted
     */
    public int execute() {
        return getSQLiteDatabase().delete(getTableName(), getWhereSQL(false), getWhereArguments());
    }

    public String toSql() {
        return "DELETE FROM " + getTableName() + getWhereSQL(true);
    }
}
