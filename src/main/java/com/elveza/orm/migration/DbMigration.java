/*
 * Maps one row of the db_migrations table, whose single non-null primary key column, migration,
 * holds a string key; the public field and its getter and setter all read and write that same
 * value.
 */
package com.elveza.orm.migration;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;

/**
 * 数据库版本记录model
 */
@Table(name = DbMigration.TABLE)
public class DbMigration extends TableEntry {

    /** 表名*/
    public static final String TABLE           = "db_migrations";
    public static final String COLUMN_MIGRATION      = "migration";
    /** migration文件名*/
    @Table.Column(name = COLUMN_MIGRATION, nullable = false, isPrimaryKey = true)
    public String              migration;

    public String getMigration() {
        return migration;
    }

    public void setMigration(String migration) {
        this.migration = migration;
    }


}
