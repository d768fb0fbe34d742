/*
 * Precomputes, once per TableEntry class, the table name, the field-to-column-name mapping and the
 * autoincrement columns. The constructor walks the annotated fields in declaration order,
 * resolving each column name and rejecting duplicates. The getters afterwards only read these
 * prebuilt maps and array.
 */
package com.elveza.orm.internal;

import android.text.TextUtils;
import android.util.Pair;

import com.elveza.orm.EmOrmException;
import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.elveza.orm.util.OrmReflectionUtils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**************************************
 * 描述：schema -> TableInfo 解析，用于避免每次执行增删改查都需要解析schema
 ***************************************/
@Deprecated
public final class TableInfo implements ISelectableInfo{

    /**
     * 表名
     */
    private final String mDefaultTableName;
    /**
     * 列名集合
     */
    private final HashMap<Field, String> mColumnNames;

    /**
     * 所有的列名集合
     * 增加allColumnNamesArray数组的目的在于避免无谓的new String[]()
     */
    private final HashMap<String, Boolean> mAllColumnsNames;
    private final String[] allColumnNamesArray;

    /**
     * 自增列
     */
    private final HashMap<String, Boolean> mAutoIncrementCols = new HashMap<String, Boolean>(2);

    private final Class<? extends TableEntry> mType;

    private TableInfo(Class<? extends TableEntry> type) {
        this.mType = type;
        final Table tableAnnotation = type.getAnnotation(Table.class);
        if (tableAnnotation != null) {
            // An annotation with an empty name is kept as empty, and only a missing annotation
            // falls back to the simple class name.
            this.mDefaultTableName = tableAnnotation.name();
        } else
            this.mDefaultTableName = type.getSimpleName();

        Pair<Field, Table.Column>[] fieldArray = OrmReflectionUtils.getOrderDeclareColumnFields(type);
        mColumnNames = new LinkedHashMap<Field, String>(fieldArray.length);
        mAllColumnsNames = new HashMap<String, Boolean>(fieldArray.length);
        String currentName;
        Table.Column annotation;
        Field currentField;
        for (Pair<Field, Table.Column> pair : fieldArray){
            annotation = pair.second;
            currentName = annotation.name();
            // The column name defaults to the field name, so a field userId with no annotation
            // name becomes column "userId".
            if (TextUtils.isEmpty(currentName)){
                currentField = pair.first;
                currentName = currentField.getName();
            }

            if(annotation.isAutoincrement()){
                mAutoIncrementCols.put(currentName, true);
            }

            // Duplicates are detected by resolved name, so an explicit name equal to another
            // field's name also throws.
            if (!mAllColumnsNames.containsKey(currentName)){
                mAllColumnsNames.put(currentName, true);
                mColumnNames.put(pair.first, currentName);
            } else {
                // 存在一样的列名
                throw new EmOrmException(type.getName()+" configurate the same name column ["+currentName+"], please check it");
            }
        }

        // The array is built from a HashMap key set, so its order need not match getFields. The
        // same array is returned on every call, so a caller that writes into it changes it for all
        // later callers.
        allColumnNamesArray = new String[mAllColumnsNames.size()];
        int index = 0;
        for(String cName : mAllColumnsNames.keySet()){
            allColumnNamesArray[index] = cName;
            index++;
        }
    }

    public static TableInfo newTableInfo(Class<? extends TableEntry> type) {
        return new TableInfo(type);
    }

    public Class<? extends TableEntry> getType() {
        return mType;
    }

    /**
     * Expects the resolved column name, not the field name.
     */
    public boolean isAutoIncrementColumn(String columnName){
        return mAutoIncrementCols.containsKey(columnName);
    }

    public String getDefaultTableName() {
        return mDefaultTableName;
    }

    @Override
    public Collection<Field> getFields() {
        return mColumnNames.keySet();
    }

    @Override
    public String getColumnName(Field field) {
        return mColumnNames.get(field);
    }

    public String[] getAllColumnNameAsArray(){
        return allColumnNamesArray;
    }
}
