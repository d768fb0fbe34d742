/*
 * Each method builds a single SQL string from the sqlite model objects; nothing is executed here.
 * Table creation and ALTER TABLE share one private column definition writer, which differs only in
 * whether the column is flagged as the inline primary key. Optional parts, such as view clauses
 * and a trigger's WHEN, are appended only when non-empty. Names and clause texts go in as given,
 * and only default values are quoted.
 */
package com.elveza.orm.sql;

import android.text.TextUtils;

import com.elveza.sqlite.SQLiteColumn;
import com.elveza.sqlite.SQLiteDataType;
import com.elveza.sqlite.SQLiteIndex;
import com.elveza.sqlite.SQLiteTable;
import com.elveza.sqlite.SQLiteTrigger;
import com.elveza.sqlite.SQLiteView;
import com.elveza.sqlite.SQLiteViewColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the CREATE statements of tables, indexes, views and triggers, and column definitions.
 * Every CREATE is "IF NOT EXISTS", since the helper runs them again on each upgrade.
 */
public final class DDLSQLGenerator {

    private DDLSQLGenerator() {
    }

    /**
     * One primary key column is declared inline (with AUTOINCREMENT when asked); several form a
     * table PRIMARY KEY. Union key columns form one UNIQUE constraint.
     */
    public static String createTableStatement(SQLiteTable table) {
        SQLiteColumn[] columns = table.getColumns();
        List<String> primaryKeys = new ArrayList<>();
        List<String> unionKeys = new ArrayList<>();
        for (SQLiteColumn column : columns) {
            if (column.isPrimaryKey()) {
                primaryKeys.add(column.getName());
            }
            if (column.isUnionKey()) {
                unionKeys.add(column.getName());
            }
        }
        // Example: with the single key column id, that column is written as "id <type> PRIMARY
        // KEY". With key columns a and b, a trailing "PRIMARY KEY (a, b)" is written instead.
        boolean inlinePrimaryKey = primaryKeys.size() == 1;

        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(table.getName()).append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            // Only when exactly one key column exists is it flagged for an inline PRIMARY KEY.
            sql.append(columnDefinition(columns[i], inlinePrimaryKey && columns[i].isPrimaryKey()));
        }
        // Two or more key columns form one composite key after the column list.
        if (primaryKeys.size() > 1) {
            sql.append(", PRIMARY KEY (").append(TextUtils.join(", ", primaryKeys)).append(")");
        }
        // All union key columns share a single UNIQUE constraint rather than one each.
        if (!unionKeys.isEmpty()) {
            sql.append(", UNIQUE (").append(TextUtils.join(", ", unionKeys)).append(")");
        }
        sql.append(")");
        return sql.toString();
    }

    /**
     * The definition of one column as ALTER TABLE ... ADD COLUMN takes it.
     */
    public static String columnDefinition(SQLiteColumn column) {
        // This path never passes the key flag, so PRIMARY KEY appears only for an autoincrement
        // column.
        return columnDefinition(column, false);
    }

    private static String columnDefinition(SQLiteColumn column, boolean primaryKey) {
        StringBuilder sql = new StringBuilder(column.getName());
        sql.append(' ').append(column.getDataType().sqlName);
        // SQLite accepts AUTOINCREMENT only after PRIMARY KEY, so an autoincrement column always
        // gets both.
        if (primaryKey || column.isAutoIncrement()) {
            sql.append(" PRIMARY KEY");
            if (column.isAutoIncrement()) {
                sql.append(" AUTOINCREMENT");
            }
        }
        if (!column.isNullable()) {
            sql.append(" NOT NULL");
        }
        String defaultValue = column.getDefaultValue();
        // A null or empty default adds nothing.
        if (!TextUtils.isEmpty(defaultValue)) {
            sql.append(" DEFAULT ").append(literal(column.getDataType(), defaultValue));
        }
        return sql.toString();
    }

    private static String literal(SQLiteDataType type, String value) {
        // Numeric-looking defaults on non-text, non-blob columns stay bare. For example, 3.5 stays
        // 3.5, while abc on the same column, or any value on a TEXT column, is quoted.
        if (!"TEXT".equals(type.sqlName) && !"BLOB".equals(type.sqlName)) {
            try {
                Double.parseDouble(value);
                return value;
            } catch (NumberFormatException ignored) {
                // quoted below
            }
        }
        // Single quotes inside the value are doubled, so it's becomes 'it''s'.
        return "'" + value.replace("'", "''") + "'";
    }

    public static String createIndexStatement(SQLiteIndex index) {
        return "CREATE INDEX IF NOT EXISTS " + index.getName() + " ON " + index.getTableName()
                + " (" + TextUtils.join(", ", index.getColumns()) + ")";
    }

    public static String createViewStatement(SQLiteView view) {
        StringBuilder sql = new StringBuilder("CREATE ");
        // A type name that is null, empty or only spaces adds nothing.
        if (view.getViewType() != null && !TextUtils.isEmpty(view.getViewType().sqlName.trim())) {
            sql.append(view.getViewType().sqlName).append(' ');
        }
        sql.append("VIEW IF NOT EXISTS ").append(view.getName()).append(" AS SELECT ");
        if (view.isDistinct()) {
            sql.append("DISTINCT ");
        }
        List<SQLiteViewColumn> columns = view.getColumns();
        // A null or empty column list selects every column with *.
        if (columns == null || columns.isEmpty()) {
            sql.append('*');
        } else {
            for (int i = 0; i < columns.size(); i++) {
                SQLiteViewColumn column = columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                // Example: column id of table user with alias uid gives user.id AS uid.
                if (!TextUtils.isEmpty(column.getTableName())) {
                    sql.append(column.getTableName()).append('.');
                }
                sql.append(column.getName());
                if (!TextUtils.isEmpty(column.getColumnAlias())) {
                    sql.append(" AS ").append(column.getColumnAlias());
                }
            }
        }
        sql.append(" FROM ").append(view.getFrom());
        // Clauses are appended in SQL order, each only when its text is non-empty.
        appendClause(sql, " WHERE ", view.getWhere());
        appendClause(sql, " GROUP BY ", view.getGroupBy());
        appendClause(sql, " HAVING ", view.getHaving());
        appendClause(sql, " ORDER BY ", view.getOrderBy());
        appendClause(sql, " LIMIT ", view.getLimit());
        return sql.toString();
    }

    public static String createTriggerStatement(SQLiteTrigger trigger) {
        StringBuilder sql = new StringBuilder("CREATE TRIGGER IF NOT EXISTS ");
        sql.append(trigger.getName());
        if (trigger.getTriggerType() != null && !TextUtils.isEmpty(trigger.getTriggerType().sqlName)) {
            sql.append(' ').append(trigger.getTriggerType().sqlName);
        }
        // The operation is required; a null operation throws here.
        sql.append(' ').append(trigger.getTriggerOperation().sqlName);
        if (!TextUtils.isEmpty(trigger.getOfColumnName())) {
            sql.append(' ').append(trigger.getOfColumnName());
        }
        sql.append(" ON ").append(trigger.getOnTableName());
        sql.append(" FOR EACH ROW");
        appendClause(sql, " WHEN ", trigger.getWhenExpression());
        sql.append(" BEGIN ");
        // Each body statement is trimmed and ends with exactly one semicolon, so "DELETE FROM t"
        // and "DELETE FROM t;" both become "DELETE FROM t;".
        for (String statement : trigger.getBody()) {
            sql.append(statement.trim());
            if (!statement.trim().endsWith(";")) {
                sql.append(';');
            }
            sql.append(' ');
        }
        sql.append("END");
        return sql.toString();
    }

    /**
     * Null and empty values are both skipped, so a caller can pass any optional clause unchecked.
     */
    private static void appendClause(StringBuilder sql, String keyword, String value) {
        if (!TextUtils.isEmpty(value)) {
            sql.append(keyword).append(value);
        }
    }
}
