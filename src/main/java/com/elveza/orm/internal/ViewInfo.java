/*
 * Describes a @View-annotated class: its view name, its owning database, and an ordered map from
 * each annotated field to the column name that results are read by. newViewInfo returns null for a
 * class without @View. Otherwise the constructor resolves the name, falling back to the simple
 * class name when it is blank, and maps the fields in declaration order.
 */
package com.elveza.orm.internal;

import android.util.Pair;

import com.elveza.orm.ViewEntry;
import com.elveza.orm.annotation.View;
import com.elveza.orm.util.OrmReflectionUtils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**************************************
 * 描述：视图描述信息
 ***************************************/
@Deprecated
public class ViewInfo implements ISelectableInfo {

    private final String mViewName;

    private final Map<Field, String> mColumnNames = new LinkedHashMap<Field, String>();

    private final String mDatabaseName;

    private ViewInfo(Class<? extends ViewEntry> viewClass, View viewAnnotation, String databaseName) {
        mDatabaseName = databaseName;

        String name = viewAnnotation.name();
        if(name == null || name.trim().length() == 0){
            name = viewClass.getSimpleName();
        }
        mViewName = name;

        Pair<Field, View.ViewColumn>[] fields = OrmReflectionUtils
            .getOrderDeclareViewColumnFields(viewClass);

        String columnName;
        String currentName;
        View.ViewColumn annotation;
        for (Pair<Field, View.ViewColumn> pair : fields) {
            annotation = pair.second;
            // Fields without a ViewColumn annotation are skipped rather than rejected.
            if(annotation == null){
                continue;
            }

            // A non-blank alias wins because it is the name the view exposes for the column, and
            // whitespace-only counts as blank.
            currentName = annotation.alias();
            if (currentName == null || currentName.trim().length() == 0){
                columnName = annotation.name();
            }else{
                // 列别名不为空，则优先使用
                columnName = currentName;
            }
            // Unlike TableInfo, duplicate names are not checked, so two fields may map to the same
            // column.
            mColumnNames.put(pair.first, columnName);
        }
    }

    public static ViewInfo newViewInfo(Class<? extends ViewEntry> viewEntryClass, String databaseName){
        View viewAnnotation = viewEntryClass.getAnnotation(View.class);
        return viewAnnotation == null ? null : new ViewInfo(viewEntryClass, viewAnnotation, databaseName);
    }

    /**
     * 获取视图名称
     * @return
     */
    public String getViewName() {
        return mViewName;
    }

    /**
     * 获取视图所在的数据库名称
     * @return
     */
    public String getDatabaseName() {
        return mDatabaseName;
    }

    @Override
    public Collection<Field> getFields() {
        return mColumnNames.keySet();
    }

    @Override
    public String getColumnName(Field field) {
        return mColumnNames.get(field);
    }

}
