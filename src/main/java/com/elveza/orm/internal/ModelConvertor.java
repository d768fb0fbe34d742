/*
 * Converts schema model definitions into SQLite schema objects that DDLSQLGenerator turns into
 * SQL: tables with their single-column and grouped indexes, triggers, and views. Each table path
 * walks the column definitions once. As it goes, it builds SQLiteColumns and collects index
 * requests into two maps, then turns those maps into SQLiteIndex objects and returns both in a
 * TableIndexPair. The trigger and view paths fetch the registered adapter from OrmAdapterManager
 * and copy its fields across, returning null when no adapter exists. IndexNameRule supplies
 * generated index names, and no state is kept between calls.
 */
package com.elveza.orm.internal;

import android.text.TextUtils;

import com.elveza.orm.EmOrmException;
import com.elveza.orm.TriggerEntry;
import com.elveza.orm.ViewEntry;
import com.elveza.orm.adapter.BaseTableAdapter;
import com.elveza.orm.adapter.BaseTriggerAdapter;
import com.elveza.orm.adapter.BaseViewAdapter;
import com.elveza.orm.adapter.OrmAdapterManager;
import com.elveza.orm.adapter.TableColumnInfo;
import com.elveza.orm.adapter.TriggerStatementInfo;
import com.elveza.orm.adapter.ViewColumnInfo;
import com.elveza.orm.annotation.AnnotationConstant;
import com.elveza.orm.annotation.Table;
import com.elveza.sqlite.JavaToSQLiteTypeMapping;
import com.elveza.sqlite.SQLiteColumn;
import com.elveza.sqlite.SQLiteDataType;
import com.elveza.sqlite.SQLiteIndex;
import com.elveza.sqlite.SQLiteTable;
import com.elveza.sqlite.SQLiteTrigger;
import com.elveza.sqlite.SQLiteView;
import com.elveza.sqlite.SQLiteViewColumn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**************************************
 * 描述：把用户模型定义的数据库表、视图、触发器定义信息转化为标准的SQLiteColumn，供底层DDLSQLGenerator使用；
 * 是SQM（Schema Model描述业务数据库结构模型）到SQO（Schema Object 为了方便数据库操作行为，而对数据库信息对象化）的转化；
 * 由于协助DDLSQLGenerator生成SQL，该类不保存任何状态，所有的成员和函数都是STATIC的；
 ***************************************/
public abstract class ModelConvertor {

    /**
     * 把表的定义信息装换为标准的SQLite表和索引
     * @param tableAdapter
     * @return 装换后的表定义信息和索引
     */
    public static TableIndexPair toSQLiteTable(BaseTableAdapter tableAdapter) {
        // A null adapter throws, while malformed columns below only make the method return null.
        if(tableAdapter == null){
            throw new EmOrmException("toSQLiteTable\uff1a\u8868adapter\u4e3a\u7a7a");
        }

        String tableName = tableAdapter.tableName;
        // Maps a group name to its member columns in field order. One column can join several
        // groups, so a group "g1" declared on columns a and b ends up as ["a", "b"].
        Map<String, List<String>> indexGroupColumnsMap = new HashMap<String, List<String>>();
        // Maps an index name to its single column. Keys are unique, so if two columns declare the
        // same index name, only the later column stays in the map.
        Map<String, String> indexNameColumnsMap = new HashMap<String, String>();
        List<TableColumnInfo> columnInfoList = tableAdapter.columnInfoList;
        int columnCount = columnInfoList.size();
        List<SQLiteColumn> columnList = new ArrayList<SQLiteColumn>(columnCount);
        for (TableColumnInfo columnInfo : columnInfoList) {
            // Any null column, or any column without a name, aborts the whole conversion with null
            // instead of producing a partial table.
            if(columnInfo == null || TextUtils.isEmpty(columnInfo.getName())){
                return null;
            }

            String columnName = columnInfo.getName();
            SQLiteColumn sqLiteColumn = toSQLiteColumn(columnInfo);
            if (sqLiteColumn != null) {
                columnList.add(sqLiteColumn);
            }

            boolean isIndex = columnInfo.isIndex();
            if(isIndex){
                String indexName = columnInfo.getIndexName();
                if (TextUtils.isEmpty(indexName)) {
                    // With no explicit name, one is derived: table "user" and column "age" give
                    // "user_age".
                    indexName = IndexNameRule.getIndexName(tableName, columnName);
                    indexNameColumnsMap.put(indexName, columnName);
                } else {
                    indexNameColumnsMap.put(indexName, columnName);
                }
            }

            String[] indexGroups = columnInfo.getIndexGroups();
            for(String indexGroupName : indexGroups){
                if (!TextUtils.isEmpty(indexGroupName)) {
                    List<String> indexColumns = indexGroupColumnsMap.get(indexGroupName);
                    // The first column seen for a group starts a new list, and the put below is
                    // what stores it in the map.
                    if (indexColumns == null) {
                        indexColumns = new ArrayList<String>();
                    }
                    indexColumns.add(columnName);
                    indexGroupColumnsMap.put(indexGroupName, indexColumns);
                }
            }

        }

        // Reached only when the loop added nothing, that is, when the adapter had no columns.
        if(columnList.size() <= 0){
            return null;
        }

        ArrayList<SQLiteIndex> sqLiteIndexList = new ArrayList<SQLiteIndex>();

        // Single-column indexes are emitted first, and their order follows HashMap iteration, not
        // column declaration order.
        if (indexNameColumnsMap.size() > 0) {
            Set<String> indexNames = indexNameColumnsMap.keySet();
            for (Iterator<String> iterator = indexNames.iterator(); iterator.hasNext(); ) {
                String indexName = iterator.next();
                String indexColumnName = indexNameColumnsMap.get(indexName);
                if (indexColumnName != null) {
                    SQLiteIndex sqLiteIndex = new SQLiteIndex(indexName, tableName, new String[]{indexColumnName});
                    sqLiteIndexList.add(sqLiteIndex);
                }
            }
        }

        // Composite indexes follow, one per group name, with columns in the order the fields were
        // declared.
        if (indexGroupColumnsMap.size() > 0) {
            Set<String> indexGroupNames = indexGroupColumnsMap.keySet();
            for (Iterator<String> iterator = indexGroupNames.iterator(); iterator.hasNext(); ) {
                String indexGroupName = iterator.next();
                List<String> indexGroupColumns = indexGroupColumnsMap.get(indexGroupName);
                if (indexGroupColumns != null && indexGroupColumns.size() > 0) {
                    String[] indexColumns = indexGroupColumns.toArray(new String[indexGroupColumns.size()]);
                    SQLiteIndex sqLiteIndex = new SQLiteIndex(indexGroupName, tableName, indexColumns);
                    // multi column index
                    sqLiteIndexList.add(sqLiteIndex);
                }
            }
        }

        // The table and its indexes travel together because the index SQL names this table and its
        // columns and must run after the table exists.
        TableIndexPair tableIndexPair = new TableIndexPair();
        SQLiteColumn[] sqLiteColumns = columnList.toArray(new SQLiteColumn[columnList.size()]);
        tableIndexPair.table = new SQLiteTable(tableName, sqLiteColumns);
        tableIndexPair.indexs = sqLiteIndexList;
        return tableIndexPair;
    }

    /**
     * 创建表定义及其索引
     * @param tableName
     * @param tableInfo
     * @return
     */
    public static TableIndexPair toSQLiteTable(String tableName, TableInfo tableInfo) {
        // This reflection-based variant of the adapter overload collects indexes and builds its
        // output the same way. Column definitions come from @Table.Column annotations and names
        // from TableInfo, and the caller's tableName is used for the table and for generated index
        // names.
        if(tableInfo == null || tableInfo.getFields() == null){
            return null;
        }

        Map<String, List<String>> indexGroupColumnsMap = new HashMap<String, List<String>>();
        Map<String, String> indexNameColumnsMap = new HashMap<String, String>();
        int columnCount = tableInfo.getFields().size();
        List<SQLiteColumn> columnList = new ArrayList<SQLiteColumn>(columnCount);
        for (Field field : tableInfo.getFields()) {
            // A field without @Table.Column makes the whole table unconvertible, so null is
            // returned rather than skipping the field.
            Table.Column column = field.getAnnotation(Table.Column.class);
            if(column == null){
                // 存在未配置字段，则不能装换
                return null;
            }

            Class<?> columnClazz = field.getType();
            // The column type comes from the field's Java type through the mapping, not from the
            // annotation.
            SQLiteDataType dataType = JavaToSQLiteTypeMapping.getJavaSQLiteType(columnClazz);
            String columnName = tableInfo.getColumnName(field);
            SQLiteColumn sqLiteColumn = toSQLiteColumn(column, columnName, dataType);
            if (sqLiteColumn != null) {
                columnList.add(sqLiteColumn);
            }

            String indexName = null;
            boolean isIndex = column.index();
            if(isIndex){
                indexName = column.indexName();
                if (TextUtils.isEmpty(indexName)) {
                    indexName = IndexNameRule.getIndexName(tableName, columnName);
                    indexNameColumnsMap.put(indexName, columnName);
                } else {
                    indexNameColumnsMap.put(indexName, columnName);
                }
            }

            String[] indexGroups = column.indexGroups();
            // Annotation array members cannot be null, so the group list is iterated directly, and
            // empty group names are ignored.
            for(String indexGroupName : indexGroups){
                if (!TextUtils.isEmpty(indexGroupName)) {
                    List<String> indexColumns = indexGroupColumnsMap.get(indexGroupName);
                    if (indexColumns == null) {
                        indexColumns = new ArrayList<String>();
                    }
                    indexColumns.add(columnName);
                    indexGroupColumnsMap.put(indexGroupName, indexColumns);
                }
            }

        }

        if(columnList.size() <= 0){
            return null;
        }

        ArrayList<SQLiteIndex> sqLiteIndexList = new ArrayList<SQLiteIndex>();

        if (indexNameColumnsMap.size() > 0) {
            Set<String> indexNames = indexNameColumnsMap.keySet();
            for (Iterator<String> iterator = indexNames.iterator(); iterator.hasNext(); ) {
                String indexName = iterator.next();
                String columnName = indexNameColumnsMap.get(indexName);
                if (columnName != null) {
                    SQLiteIndex sqLiteIndex = new SQLiteIndex(indexName, tableName, new String[]{columnName});
                    sqLiteIndexList.add(sqLiteIndex);
                }
            }
        }

        if (indexGroupColumnsMap.size() > 0) {
            Set<String> indexGroupNames = indexGroupColumnsMap.keySet();
            for (Iterator<String> iterator = indexGroupNames.iterator(); iterator.hasNext(); ) {
                String indexGroupName = iterator.next();
                List<String> indexGroupColumns = indexGroupColumnsMap.get(indexGroupName);
                if (indexGroupColumns != null && indexGroupColumns.size() > 0) {
                    String[] indexColumns = indexGroupColumns.toArray(new String[indexGroupColumns.size()]);
                    SQLiteIndex sqLiteIndex = new SQLiteIndex(indexGroupName, tableName, indexColumns);
                    // multi column index
                    sqLiteIndexList.add(sqLiteIndex);
                }
            }
        }

        TableIndexPair tableIndexPair = new TableIndexPair();
        SQLiteColumn[] sqLiteColumns = columnList.toArray(new SQLiteColumn[columnList.size()]);
        tableIndexPair.table = new SQLiteTable(tableName, sqLiteColumns);
        tableIndexPair.indexs = sqLiteIndexList;

        return tableIndexPair;
    }

    /**
     * Copies the annotation's nullability, autoincrement, default value and key flags onto a new
     * column of the given name and type. No validation happens here, so conflicting flags reach
     * the SQL generator unchanged.
     */
    public static SQLiteColumn toSQLiteColumn(Table.Column column, String columnName, SQLiteDataType dataType) {
        SQLiteColumn sqliteColumn = new SQLiteColumn(columnName, dataType);
        sqliteColumn.setNullable(column.nullable());
        sqliteColumn.setAutoIncrement(column.isAutoincrement());
        sqliteColumn.setDefaultValue(column.defaultValue());
        sqliteColumn.setPrimaryKey(column.isPrimaryKey());
        sqliteColumn.setUnionKey(column.isUnionKey());
        return sqliteColumn;
    }

    /**
     * This is the adapter counterpart of the annotation overload: the name and SQLite type come
     * from the column info itself rather than from parameters.
     */
    public static SQLiteColumn toSQLiteColumn(TableColumnInfo column) {
        SQLiteColumn sqliteColumn = new SQLiteColumn(column.getName(), column.getSqLiteDataType());
        sqliteColumn.setNullable(column.isNullable());
        sqliteColumn.setAutoIncrement(column.isAutoincrement());
        sqliteColumn.setDefaultValue(column.getDefaultValue());
        sqliteColumn.setPrimaryKey(column.isPrimaryKey());
        sqliteColumn.setUnionKey(column.isUnionKey());
        return sqliteColumn;
    }

    /**
     * 把SQM（Schema Model）触发器定义信息转化成为SQO（Schema Object）
     * @param triggerEntry
     * @return
     */
    public static SQLiteTrigger toSQLiteTrigger(Class<? extends TriggerEntry> triggerEntry){
        // Returns null when no adapter is registered for the class, and OrmDatabaseHelper treats
        // that as an invalid trigger and throws.
        BaseTriggerAdapter<?> baseTriggerAdapter = OrmAdapterManager.getTriggerAdapter(triggerEntry);
        if(baseTriggerAdapter == null){
            return null;
        }

        SQLiteTrigger sqLiteTrigger = null;

        String name = baseTriggerAdapter.name;
        AnnotationConstant.TriggerType triggerType = baseTriggerAdapter.triggerType;
        AnnotationConstant.TriggerOperation triggerOperation = baseTriggerAdapter.triggerOperation;
        String onTableName = baseTriggerAdapter.onTableName;
        String ofColumnName = baseTriggerAdapter.ofColumnName;
        String whenExpression = baseTriggerAdapter.whenExpression;

        ArrayList<String> triggerBodyList = new ArrayList<String>();
        // Body statements keep their declared order, and empty ones are dropped, so a trigger
        // whose statements are all empty gets an empty body list.
        for(TriggerStatementInfo statementInfo : baseTriggerAdapter.triggerStatementList){
            String statement = statementInfo.getStatement();
            if(TextUtils.isEmpty(statement)){
                // 跳过空语句
                continue;
            }
            triggerBodyList.add(statement);
        }

        sqLiteTrigger = new SQLiteTrigger(name, onTableName, triggerType, triggerOperation, ofColumnName, triggerBodyList);
        // The WHEN clause is set after construction rather than passed to the constructor.
        sqLiteTrigger.setWhenExpression(whenExpression);

        return sqLiteTrigger;
    }

    /**
     * 把SQM（Schema Model）视图定义信息转化成为SQO（Schema Object）
     * @param viewEntry
     * @return
     */
    public static SQLiteView toSQLiteView(Class<? extends ViewEntry> viewEntry){
        // Null here means no adapter is registered, and OrmDatabaseHelper then throws for this
        // view class.
        BaseViewAdapter<?> baseViewAdapter = OrmAdapterManager.getViewAdapter(viewEntry);
        if(baseViewAdapter == null){
            return null;
        }

        SQLiteView view = null;
        String viewName = baseViewAdapter.viewName;
        AnnotationConstant.ViewType viewType = baseViewAdapter.viewType;
        boolean isDistinct = baseViewAdapter.isDistinct;
        String from = baseViewAdapter.from;
        String where = baseViewAdapter.where;
        String groupBy = baseViewAdapter.groupBy;
        String having = baseViewAdapter.having;
        String orderBy = baseViewAdapter.orderBy;
        String limit = baseViewAdapter.limit;

        ArrayList<SQLiteViewColumn> columnList = new ArrayList<SQLiteViewColumn>();
        // Creates one view column per adapter column, in adapter order, carrying the source column
        // name plus its alias and table qualifier.
        for(ViewColumnInfo viewColumnInfo : baseViewAdapter.columnInfoList){
            SQLiteViewColumn column = new SQLiteViewColumn(viewColumnInfo.getName());
            column.setColumnAlias(viewColumnInfo.getAlias());
            column.setTableName(viewColumnInfo.getTableName());
            columnList.add(column);
        }

        // Only the name, columns and FROM source go to the constructor, and the optional clauses
        // are applied through the setters below.
        view = new SQLiteView(viewName, columnList, from);
        view.setViewType(viewType);
        view.setDistinct(isDistinct);
        view.setWhere(where);
        view.setGroupBy(groupBy);
        view.setHaving(having);
        view.setOrderBy(orderBy);
        view.setLimit(limit);

        return view;
    }

    /**
     * 负责创建索引名称的规则
     */
    public static abstract class IndexNameRule {
        private static final String INDEX_SPERATOR = "_";
        /**
         * Create index name
         * tableName_columnName1_columnName2
         * @return indexName
         */
        public static String getIndexName(String tableName, String... columnNames){
            // Joins the table name and each column with "_", so ("order", "uid", "ts") gives
            // "order_uid_ts". With no columns the result is null, so callers must pass at least
            // one.
            String indexName = null;
            if(columnNames != null && columnNames.length > 0){
                StringBuilder sb = new StringBuilder();
                sb.append(tableName);
                for(String columnName : columnNames){
                    sb.append(INDEX_SPERATOR).append(columnName);
                }
                indexName = sb.toString();
            }
            return indexName;
        }
    }

    /**
     * 用于表示表和索引集合，由于索引描述的是表中的列和列集合的，所以需要一起来处理
     */
    public static class TableIndexPair{
        // 单列索引和复合索引
        ArrayList<SQLiteIndex> indexs;
        /**
         * This is the table to create before any of the indexes above. The fields are
         * package-private and are read directly by OrmDatabaseHelper.
         */
        SQLiteTable table;
    }
}
