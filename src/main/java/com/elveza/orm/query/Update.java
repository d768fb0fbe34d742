/*
 * Collects new column values in a ContentValues and applies them to the table through
 * SQLiteDatabase.update, using the WHERE clause inherited from InnerWhere. At least one
 * addUpdateColumn call must come before execute. resetUpdate clears both the values and the
 * conditions for reuse, and toSql renders the statement as text with the values written inline.
 */
package com.elveza.orm.query;

import android.content.ContentValues;

import com.elveza.orm.TableEntry;

import java.util.Map;

public class Update  extends InnerWhere<Update> {
    private ContentValues contextValues = new ContentValues();    //字段

    public Update(Class<? extends TableEntry> clazz) {
        super(clazz);
        setWhereBase(this);
    }

    public Update(Class<? extends TableEntry> clazz, String databaseName, String tableName) {
        super(clazz, databaseName, tableName);

        setWhereBase(this);

    }

    /**
     * Chooses the typed ContentValues.put from the value's runtime class. A null value is stored
     * as an empty string, not as SQL NULL, and any unmatched type is stored as its toString text.
     */
    public void addUpdateColumn(String column, Object value) {
        Class<?> clazz = (value == null) ? null : value.getClass();

        if (Byte.class.equals(clazz) || byte.class.equals(clazz)) {
            contextValues.put(column, (Byte) value);
        } else if (Short.class.equals(clazz) || short.class.equals(clazz)) {
            contextValues.put(column, (Short) value);
        } else if (Integer.class.equals(clazz) || int.class.equals(clazz)) {
            contextValues.put(column, (Integer) value);
        } else if (Long.class.equals(clazz) || long.class.equals(clazz)) {
            contextValues.put(column, (Long) value);
        } else if (Float.class.equals(clazz) || float.class.equals(clazz)) {
            contextValues.put(column, (Float) value);
        } else if (Double.class.equals(clazz) || double.class.equals(clazz)) {
            contextValues.put(column, (Double) value);
        } else if (Boolean.class.equals(clazz) || boolean.class.equals(clazz)) {
            contextValues.put(column, (Boolean) value);
        } else if (byte[].class.equals(clazz)) {
            contextValues.put(column, (byte[]) value);
        } else {
            // value为null时存入空字符串
            if (value == null) {
                contextValues.put(column, "");
            }else{
                contextValues.put(column, value.toString());
            }
        }
    }

    /**
     * Clears both the WHERE state and the pending values so the same object can build a new
     * update.
     */
    public void resetUpdate() {
        resetWhere();
        contextValues.clear();
    }

    public int execute() {
        if (contextValues.size() <= 0) {
            throw new IllegalStateException("执行之前请先通过addUpdateColumn函数添加要修改的列");
        }
        // Uses the database resolved from the constructor. SQLiteDatabase.update returns the
        // number of rows changed, e.g. 0 when no row matches the clause.
        return (getSQLiteDatabase().update(getTableName(), contextValues, getWhereSQL(false), getWhereArguments()));
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ");
        sql.append(getTableName());
        sql.append(" ");
        // add "SET key=item"
        sql.append(" SET ");
        int count = 0;
        // Values are written unquoted and unbound, e.g. a name "bob" renders as name=bob, with
        // pairs in ContentValues iteration order.
        for (Map.Entry<String, Object> item : contextValues.valueSet()) {
            String key = item.getKey();
            String value = item.getValue() + "";
            if (count != 0) {
                sql.append(" , ");
            }
            sql.append(key).append("=").append(value);
            count++;
        }
        // Placeholders stay as ? in this text; the bound arguments are not substituted.
        sql.append(getWhereSQL(true));

        return (sql.toString());
    }
}
