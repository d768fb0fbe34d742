/*
 * Builds the WHERE part of a SQLite statement as text in mWhere plus an ordered list of bound
 * values in mArguments, for subclasses such as Select and Update. Each condition method appends a
 * fragment joined by AND or OR, with no parentheses, and appends its values in the same order so
 * positional ? placeholders line up. Every builder method returns mWhereBase, the subclass
 * instance set through setWhereBase, so subclass constructors must call setWhereBase or chained
 * calls return null. getWhereSQL and getWhereArguments later supply the clause and its values to
 * the query, and the SQLiteDatabase is looked up once and cached.
 */
package com.elveza.orm.query;

import android.database.sqlite.SQLiteDatabase;

import com.elveza.orm.EmOrm;
import com.elveza.orm.SelectableEntry;
import com.elveza.orm.TableEntry;
import com.elveza.orm.ViewEntry;
import com.elveza.orm.internal.DatabaseModelInfoManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class InnerWhere<T> implements Where<T>{

    /**
     * Values in the order their ? placeholders appear in mWhere; booleans are stored as 1 or 0 by
     * addArguments.
     */
    private List<Object>               mArguments;
    private StringBuilder              mWhere   = new StringBuilder();
    private SQLiteDatabase             mSQLiteDatabase;

    private final Class<? extends TableEntry> mTableClazz;
    private final String                      mDatabaseName;
    private final String                      mTableName;
    /**
     * Returned by every condition method so calls can chain; stays null until a subclass calls
     * setWhereBase.
     */
    private T mWhereBase=null;



    /**
     * A TableEntry class resolves both the database and the table name; a ViewEntry class resolves
     * only the database and leaves the table name null; any other class leaves all three null.
     */
    public InnerWhere(Class<? extends SelectableEntry> clazz) {
        Class<? extends TableEntry> tableClazz = null;
        String databaseName = null;
        String tableName = null;
        if (TableEntry.class.isAssignableFrom(clazz)) {
            tableClazz = (Class<? extends TableEntry>) clazz;

            databaseName = DatabaseModelInfoManager.getDatabaseNameByModel((Class) tableClazz);
            tableName = DatabaseModelInfoManager.getTableNameByDatabaseAndModel(databaseName,
                    (Class) tableClazz);
        } else if (ViewEntry.class.isAssignableFrom(clazz)) {
            databaseName = DatabaseModelInfoManager.getDatabaseNameByViewModel((Class) clazz);
        }
        mTableClazz = tableClazz;
        mDatabaseName = databaseName;
        mTableName = tableName;
        mArguments = new ArrayList<Object>();
    }



    /**
     * 构造函数
     *
     * @param clazz 目标Model类
     * @param databaseName 数据库名
     * @param tableName 表名
     */
    public InnerWhere(Class<? extends TableEntry> clazz, String databaseName, String tableName) {
        mTableClazz = clazz;
        mDatabaseName = databaseName;
        mTableName = tableName;
        mArguments = new ArrayList<Object>();

    }




    /***
     * 获取目标Model类
     *
     * @return 返回目标Model类
     */
    public Class<? extends TableEntry> getTableClass() {
        return mTableClazz;
    }

    /***
     * 获取数据库名
     *
     * @return 返回数据库名
     */
    public String getDatabaseName() {
        return mDatabaseName;
    }

    /***
     * 获取表名
     *
     * @return 返回表名
     */
    public String getTableName() {
        return mTableName;
    }

    // 设置Where语句基础命令块
    protected void setWhereBase(T _instance) {
        mWhereBase = _instance;
    }

    /**
     * A new builder and a cleared list let a reused object start with no conditions; the cached
     * database in mSQLiteDatabase is kept.
     */
    protected void resetWhere() {
        mWhere = new StringBuilder();
        mArguments.clear();
    }

    // Where 语句相关操作

    /**
     * 使用where连接条件
     *
     * @param where 标记参数sql部分
     * @return Where基础对象
     */
    public T where(String where) {
        // The first condition gets no connector. AND and OR fragments are not grouped, so SQLite's
        // precedence applies: where("a=?").or("b=?").and("c=?") yields "a=? OR b=? AND c=?", which
        // means a OR (b AND c).
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append(where);

        return mWhereBase;
    }

    /**
     * 使用where连接条件(自带参数传递)
     *
     * @param where 标记参数sql部分
     * @param whereArgs where中标记参数对应的值
     * @return Where基础对象
     */
    public T where(String where, Object... whereArgs) {
        where(where);
        addArguments(whereArgs);

        return mWhereBase;
    }

    // where 中使用and
    public T and(String where) {
        return where(where);
    }

    public T and(String where, Object... whereArgs) {
        return where(where, whereArgs);
    }

    // where 中使用or
    public T or(String where) {
        if (mWhere.length() > 0) {
            mWhere.append(" OR ");
        }

        mWhere.append(where);

        return mWhereBase;
    }

    public T or(String where, Object... whereArgs) {
        or(where);

        addArguments(whereArgs);
        return mWhereBase;
    }

    // and column = ?

    /**
     * 使用columnAnd连接条件(自带参数传递)
     *
     * @param columnName 列名
     * @param columnValue 列值
     * @return Where基础对象
     */
    public T columnAnd(String columnName, Object columnValue) {
        // Produces " name=?" with one bound value, e.g. columnAnd("id", 5) appends " id=?" and
        // adds 5 to the arguments.
        columnName = " " + columnName + "=?";
        return and(columnName, columnValue);
    }

    /**
     * 使用columnOr连接条件(自带参数传递)
     *
     * @param columnName 列名
     * @param columnValue 列值
     * @return Where基础对象
     */
    public T columnOr(String columnName, Object columnValue) {
        columnName = " " + columnName + "=?";
        return or(columnName, columnValue);
    }

    // and column in (...)

    /**
     * 使用andIn连接条件(自带参数传递)
     *
     * @param name 列名
     * @param args 列值
     * @return Where基础对象
     */
    public T andIn(String name, Object... args) {
        return in(false, name, args);
    }

    public T andInList(String name, List<? extends Object> args) {
        return inList(false, name, args);
    }

    // or column in (...)

    /**
     * 使用orIn连接条件(自带参数传递)
     *
     * @param name 列名
     * @param args 列值
     * @return Where基础对象
     */
    public T orIn(String name, Object... args) {
        return in(true, name, args);
    }

    public T orInList(String name, List<? extends Object> args) {
        return inList(true, name, args);
    }

    /**
     * Emits one ? per value, e.g. andIn("id", 1, 2, 3) appends " id IN ( ?, ?, ?)" with arguments
     * 1, 2, 3. A null or empty argument list adds nothing and leaves the clause unchanged.
     */
    private T in(boolean or, String name, Object... args) {
        if ((args == null) || (args.length <= 0)) {
            return mWhereBase;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" ").append(name).append(" IN ( ?");

        // A lone array argument, such as an int[] passed as a single Object, is unpacked by
        // reflection so that each element gets its own placeholder.
        if ((args.length == 1) && args[0].getClass().isArray()) {
            int len = Array.getLength(args[0]);
            if (len <= 0) {
                return mWhereBase;
            }

            // The elements are copied into a fresh Object[] so that where() and addArguments
            // receive one value per placeholder, not the wrapped array.
            Object[] items = new Object[len];
            items[0] = Array.get(args[0], 0);
            for (int i = 1; i < len; i++) {
                items[i] = Array.get(args[0], i);
                sb.append(", ?");
            }
            args = items;
        } else {
            for (int i = 1, size = args.length; i < size; i++) {
                sb.append(", ?");
            }
        }

        sb.append(")");

        if (or) {
            return or(sb.toString(), args);
        } else {
            return and(sb.toString(), args);
        }
    }

    /**
     * Does the same as in() for a List: a null or empty list adds nothing, and otherwise the
     * elements are copied into an array with one ? each.
     */
    private T inList(boolean or, String name, List<? extends Object> args) {
        if ((args == null) || (args.size() <= 0)) {
            return mWhereBase;
        }

        int len = args.size();
        Object[] array = new Object[len];

        StringBuilder sb = new StringBuilder();
        sb.append(" ").append(name).append(" IN ( ?");

        array[0] = args.get(0);
        for (int i = 1; i < len; i++) {
            sb.append(", ?");
            array[i] = args.get(i);
        }

        sb.append(")");

        if (or) {
            return or(sb.toString(), array);
        } else {
            return and(sb.toString(), array);
        }
    }

    // 参数处理
    /**
     * 添加参数
     *
     * @param args 参数数组
     */
    void addArguments(Object[] args) {
        // A single array element is flattened the same way as in in(). A Boolean becomes 1 or 0,
        // because getWhereArguments turns every value into text and SQLite compares these columns
        // as numbers; true would otherwise be bound as "true".
        if (args.length == 1 && args[0].getClass().isArray()) {
            int len = Array.getLength(args[0]);
            for (int i = 0; i < len; i++) {
                Object item = Array.get(args[0], i);
                if (item.getClass() == Boolean.class || item.getClass() == boolean.class) {
                    item = item.equals(true) ? 1 : 0;
                }
                mArguments.add(item);
            }
        } else {
            for (Object item : args) {
                if (item.getClass() == Boolean.class || item.getClass() == boolean.class) {
                    item = item.equals(true) ? 1 : 0;
                }

                mArguments.add(item);
            }
        }
    }

    /**
     * 获取Where语句中传递的参数数组
     *
     * @return 返回Where语句中的参数数组
     */
    protected String[] getWhereArguments() {
        // SQLiteDatabase.query and update take the selection arguments as String[], so each value
        // goes through toString, e.g. 1 becomes "1".
        int size = mArguments.size();
        String[] result = new String[size];
        for (int i = 0; i < size; i++) {
            result[i] = mArguments.get(i).toString();
        }
        return result;
    }

    /**
     * Pass true for full statement text (toSql), which adds a " WHERE " prefix. Pass false to get
     * the bare clause for the selection parameter of query or update. With no conditions the
     * result is an empty string in both cases.
     */
    protected String getWhereSQL(boolean containsWhere) {
        String where = "";
        if (mWhere.length() > 0) {
            if (containsWhere) {
                where += " WHERE " + mWhere.toString();
            } else {
                where += mWhere.toString();
            }
        }
        return where;
    }

    // 获取数据库
    protected SQLiteDatabase getSQLiteDatabase() {
        // The first lookup is cached, and both overloads return the cached instance afterwards, so
        // whichever overload is called first decides the database for the rest of this object's
        // life.
        if (mSQLiteDatabase == null) {
            mSQLiteDatabase = EmOrm.getDatabase(getDatabaseName()).getSQLiteDatabase();
        }
        return mSQLiteDatabase;
    }


    /**
     * The name given here is used only on the first call; once mSQLiteDatabase is set, this
     * argument is ignored.
     */
    protected SQLiteDatabase getSQLiteDatabase(String targetDatabaseName) {
        if (mSQLiteDatabase == null) {
            mSQLiteDatabase = EmOrm.getDatabase(targetDatabaseName).getSQLiteDatabase();
        }
        return mSQLiteDatabase;
    }
}
