/*
 * Builds and runs SELECT queries against a table or a view, adding result columns, GROUP BY,
 * HAVING, ORDER BY and LIMIT to the WHERE clause inherited from InnerWhere. toSql renders the
 * statement as text using the table name. executeSingle, execute and countQuery instead pass the
 * pieces to SQLiteDatabase.query. For a view they first take the view name, and if needed the
 * database, from the view adapter. Rows are then mapped to entries by the table or view adapter
 * from OrmAdapterManager. All builder state remains in place across executions until resetSelect
 * or resetSelectAndKeepColumns clears it.
 */
package com.elveza.orm.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.elveza.orm.SelectableEntry;
import com.elveza.orm.TableEntry;
import com.elveza.orm.ViewEntry;
import com.elveza.orm.adapter.BaseViewAdapter;
import com.elveza.orm.adapter.OrmAdapterManager;
import com.elveza.orm.adapter.SelectableAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Select extends InnerWhere<Select> {
    /**
     * An empty list means all columns: toSql writes "*" and getSelectColumns passes null to query.
     */
    private ArrayList<String>          mColumns = new ArrayList<String>();
    private String                     mGroupBy;
    private String                     mHaving;
    private String                     mOrderBy;
    /**
     * Kept as text so that an offset form such as "10, 20" can be passed through unchanged.
     */
    private String                     mLimit;

    /**
     * A non-null value marks a view query; it selects the view adapter and the view name in place
     * of the table.
     */
    private final Class<? extends ViewEntry>  mViewClazz;
    /**
     * An explicit database for a view query; when set, it takes precedence over any other database
     * name.
     */
    private String                     mViewDatabaseName;
    /****
     * 一个Model类可对应于多个table表,所以最好要外部指定目标table表名
     *
     * @param clazz
     */
    public Select(Class<? extends TableEntry> clazz) {
        super(clazz);

        setWhereBase(this);
        mViewClazz=null;
    }

    /**
     * 构造函数
     *
     * @param viewClass view对应的model
     * @param databaseName 数据库名
     */
    private Select(Class<? extends ViewEntry> viewClass,String databaseName) {
        // The view path of the superclass constructor resolves only the database name, so
        // getTableName() stays null here.
        super(viewClass);

        setWhereBase(this);
        mViewClazz=viewClass;
        mViewDatabaseName=databaseName;
    }

    /**
     * 构造函数
     *
     * @param clazz 目标Model表
     * @param databaseName 实际数据库名
     * @param tableName 实际数据库中表名
     */
    public Select(Class<? extends TableEntry> clazz, String databaseName, String tableName) {
        super(clazz, databaseName, tableName);

        setWhereBase(this);
        mViewClazz=null;
    }

    /**
     * 创建Select对象
     *
     * @param clazz 目标Model表
     * @return 返回Select对象
     */
    public static Select newTableSelect(Class<? extends TableEntry> clazz) {
        return new Select(clazz);
    }
    /**
     * 创建Select对象
     *
     * @param clazz 目标Model表
     * @param databaseName 实际数据库名
     * @param tableName 实际数据库中表名
     * @return 返回Select对象
     */
    public static Select newTableSelect(Class<? extends TableEntry> clazz, String databaseName, String tableName) {
        return new Select(clazz, databaseName, tableName);
    }

    /**
     * 创建view查询的select对象
     * @param viewClazz view对应的model
     * @return select 对象
     */
    public static Select newViewSelect(Class<? extends ViewEntry> viewClazz){
        return new Select(viewClazz,null);
    }

    /**
     * 创建view查询的select对象
     * @param viewClazz view对应的model
     * @param databaseName 数据库名
     * @return select 对象
     */
    public static Select newViewSelect(Class<? extends ViewEntry> viewClazz,String databaseName){
        return new Select(viewClazz,databaseName);
    }

    /**
     * 添加返回列结果列
     *
     * @param column
     */
    public void addColumn(String column) {
        // Unlike the clause setters, the column adders return nothing, so they cannot be chained.
        mColumns.add(column);
    }

    /**
     * 添加返回列结果列
     *
     * @param columns 多个返回列
     */
    public void addColumns(String... columns) {
        if ((columns != null) && (columns.length > 0)) {
            for (String item : columns) {
                mColumns.add(item);
            }
        }
    }

    /**
     * sql语句中添加Group By
     *
     * @param groupBy
     * @return Select对象
     */
    public Select groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    /**
     * sql语句中添加Having
     *
     * @param having
     * @return Select对象
     */
    public Select having(String having) {
        mHaving = having;
        return this;
    }

    /**
     * sql语句中添加Order By
     *
     * @param orderBy
     * @return Select对象
     */
    public Select orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /**
     * sql语句中添加Limit
     *
     * @param limit
     * @return Select对象
     */
    public Select limit(int limit) {
        // For example, limit(5) stores "5".
        return limit(String.valueOf(limit));
    }

    /**
     * sql语句中添加Limit
     *
     * @param limit
     * @return Select对象
     */
    public Select limit(String limit) {
        mLimit = limit;

        return this;
    }

    /**
     * 重置Select对象
     */
    public void resetSelect() {
        mColumns.clear();
        mGroupBy = null;
        mHaving = null;
        mOrderBy = null;
        mLimit = null;

        resetWhere();
    }

    /**
     * 重置Select对象(保留返回列)
     */
    public void resetSelectAndKeepColumns() {
        // Clears the clauses and the WHERE state but leaves mColumns as it is, so the same
        // projection can be reused.
        mGroupBy = null;
        mHaving = null;
        mOrderBy = null;
        mLimit = null;

        resetWhere();
    }

    /**
     * Only executeSingle, execute and count queries substitute a view name; this method always writes
     * getTableName().
     */
    private void addFrom(StringBuilder sql) {
        sql.append("FROM ");
        sql.append(getTableName()).append(" ");
    }

    private void addGroupBy(StringBuilder sql) {
        if (mGroupBy != null) {
            sql.append("GROUP BY ");
            sql.append(mGroupBy);
            sql.append(" ");
        }
    }

    private void addHaving(StringBuilder sql) {
        if (mHaving != null) {
            sql.append("HAVING ");
            sql.append(mHaving);
            sql.append(" ");
        }
    }

    private void addOrderBy(StringBuilder sql) {
        if (mOrderBy != null) {
            sql.append("ORDER BY ");
            sql.append(mOrderBy);
            sql.append(" ");
        }
    }

    private void addLimit(StringBuilder sql) {
        if (mLimit != null) {
            sql.append("LIMIT ");
            sql.append(mLimit);
            sql.append(" ");
        }
    }

    /**
     * 输出sql语句
     *
     * @return 返回sql语句
     */
    public String toSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");

        // mColumns is assigned at declaration and never reset to null, so only the size check
        // decides between a column list and "*".
        if ((mColumns != null) && (mColumns.size() > 0)) {
            sql.append(TextUtils.join(", ", getSelectColumns()) + " ");//末尾空格用于与FROM分隔
        } else {
            sql.append("* ");
        }

        // add "FROM"
        addFrom(sql);
        // add "[WHERE]"
        sql.append(getWhereSQL(true));
        // add "[GROUP BY]"
        addGroupBy(sql);
        // add "[HAVING]"
        addHaving(sql);
        // add "[ORDER BY]"
        addOrderBy(sql);
        // add "[LIMIT]"
        addLimit(sql);

        return (sql.toString());
    }

    private String[] getSelectColumns() {
        // Null rather than an empty array, because SQLiteDatabase.query treats null columns as all
        // columns.
        if (mColumns.size() <= 0) {
            return null;
        }

        String[] result = new String[mColumns.size()];
        return mColumns.toArray(result);
    }

    /**
     * 查询满足条件的记录是否存在
     *
     * @return 满足条件的记录存在,则返回true
     */
    public boolean isExist() {
        // The limit "0, 1" means offset 0 and one row. Without GROUP BY, COUNT(*) returns a single
        // row anyway; with GROUP BY, only the first group's count is tested.
        return (countQuery("0, 1") > 0);
    }

    /**
     * 执行select查询,查询单个结果(第一个)
     *
     * @return 返回单个查询结果,若无,则返回null
     */
    public <T extends SelectableEntry> T executeSingle() {
        Cursor cursor = null;
        String targetTableName = getTableName();
        String targetDatabaseName = getDatabaseName();

        // For views, the target name comes from the adapter. An explicitly given database is used
        // first; the adapter's database is used only when none was given or resolved from the class.
        if(mViewClazz!=null){
            BaseViewAdapter baseViewAdapter = OrmAdapterManager.getViewAdapter(mViewClazz);
            if(baseViewAdapter==null){
                return null;
            }
            targetTableName=baseViewAdapter.viewName;
            if(mViewDatabaseName!=null){
                targetDatabaseName=mViewDatabaseName;
            }else if(targetDatabaseName==null){
                targetDatabaseName=baseViewAdapter.databaseName;
            }
        }

        // 查询
        try {
            // The limit here is always "0, 1" and mLimit is ignored; the selection is the bare
            // clause and the arguments are the string values.
            cursor = getSQLiteDatabase(targetDatabaseName).query(targetTableName, getSelectColumns(), getWhereSQL(false), getWhereArguments(), mGroupBy, mHaving,
                    mOrderBy, "0, 1");
            if ((cursor != null) && cursor.moveToFirst()) {
                SelectableAdapter tableAdapter=null;
                if(mViewClazz==null){
                    tableAdapter = OrmAdapterManager.getTableAdapter(getTableClass());
                }else{
                    tableAdapter = OrmAdapterManager.getViewAdapter(mViewClazz);
                }
                // The column index map is built from this cursor, so it matches whichever columns
                // were selected.
                return (T) tableAdapter.loadModelFromCursor(cursor, tableAdapter.getColumnIndexMap(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 执行select查询
     *
     * @return 返回查询所有结果列表
     */
    public <T extends SelectableEntry> List<T> execute() {
        Cursor cursor = null;
        String targetTableName = getTableName();
        String targetDatabaseName = getDatabaseName();
        if(mViewClazz!=null){
            BaseViewAdapter baseViewAdapter = OrmAdapterManager.getViewAdapter(mViewClazz);
            if(baseViewAdapter==null){
                return null;
            }
            targetTableName=baseViewAdapter.viewName;
            if(mViewDatabaseName!=null){
                targetDatabaseName=mViewDatabaseName;
            }else if(targetDatabaseName==null){
                targetDatabaseName=baseViewAdapter.databaseName;
            }
        }
        try {
            cursor = getSQLiteDatabase(targetDatabaseName).query(targetTableName, getSelectColumns(), getWhereSQL(false), getWhereArguments(), mGroupBy, mHaving,
                    mOrderBy, mLimit);
            if(cursor!=null){
                // An empty result returns null rather than an empty list, and the list is sized to
                // the row count in advance.
                int count = cursor.getCount();
                if(count>0){
                    ArrayList<T> items = new ArrayList<T>(count);
                    SelectableAdapter tableAdapter=null;
                    if(mViewClazz==null){
                        tableAdapter = OrmAdapterManager.getTableAdapter(getTableClass());
                    }else{
                        tableAdapter = OrmAdapterManager.getViewAdapter(mViewClazz);
                    }
                    // The index map is computed once and reused for every row.
                    Map<String,Integer> indexMap = tableAdapter.getColumnIndexMap(cursor);
                    // A fresh cursor sits before the first row, so moveToNext visits every row,
                    // starting with the first.
                    while (cursor.moveToNext()) {
                        SelectableEntry entry = tableAdapter.loadModelFromCursor(cursor, indexMap);
                        // Entries the adapter returns as null are skipped, so the list can be
                        // shorter than count.
                        if (entry != null) {
                            items.add((T) entry);
                        }
                    }
                    return items;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // This is reached when the cursor is null or has no rows.
        return null;
    }

    /**
     * 执行数目查询
     *
     * @return 符合添加的纪录总数
     */
    public int count() {
        return countQuery(null);
    }

    /**
     * Runs a COUNT(*) query using the same target, clause, arguments and grouping as execute. It
     * returns 0 when no view adapter is found or no row comes back. With GROUP BY the result is
     * the first group's count, not a total.
     */
    private int countQuery(String limit) {
        String[] columns = { "COUNT(*)" };
        String targetTableName = getTableName();
        String targetDatabaseName = getDatabaseName();
        if(mViewClazz!=null){
            BaseViewAdapter baseViewAdapter = OrmAdapterManager.getViewAdapter(mViewClazz);
            if(baseViewAdapter==null){
                return 0;
            }
            targetTableName=baseViewAdapter.viewName;
            if(mViewDatabaseName!=null){
                targetDatabaseName=mViewDatabaseName;
            }else if(targetDatabaseName==null){
                targetDatabaseName=baseViewAdapter.databaseName;
            }
        }

        Cursor cursor = null;
        try {
            cursor = getSQLiteDatabase(targetDatabaseName).query(targetTableName, columns, getWhereSQL(false), getWhereArguments(), mGroupBy, mHaving, mOrderBy, limit);
            if ((cursor != null) && cursor.moveToFirst()) {
                // COUNT(*) is the only column, so its value is at index 0.
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

}
