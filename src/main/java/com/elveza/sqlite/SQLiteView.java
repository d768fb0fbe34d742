/*
 * Describes one view. The name, column list and FROM source are fixed at construction. The view
 * type, DISTINCT flag and the WHERE, GROUP BY, HAVING, ORDER BY and LIMIT texts are optional and
 * set through setters. Nothing here validates the values or assembles SQL: each one is stored and
 * returned as given.
 */
package com.elveza.sqlite;

import com.elveza.orm.annotation.AnnotationConstant;

import java.util.List;

public class SQLiteView {

    private final String mName;
    private final List<SQLiteViewColumn> mColumns;
    private final String mFrom;
    /**
     * These fields stay null until their setters run, and mDistinct defaults to false, so a view
     * built only through the constructor has none of these clauses.
     */
    private AnnotationConstant.ViewType mViewType;
    private boolean mDistinct;
    private String mWhere;
    private String mGroupBy;
    private String mHaving;
    private String mOrderBy;
    /**
     * LIMIT is held as text rather than a number, so any string passed to setLimit is kept
     * unchecked.
     */
    private String mLimit;

    public SQLiteView(String name, List<SQLiteViewColumn> columns, String from) {
        mName = name;
        mColumns = columns;
        mFrom = from;
    }

    public String getName() {
        return mName;
    }

    public List<SQLiteViewColumn> getColumns() {
        return mColumns;
    }

    public String getFrom() {
        return mFrom;
    }

    public AnnotationConstant.ViewType getViewType() {
        return mViewType;
    }

    public void setViewType(AnnotationConstant.ViewType viewType) {
        mViewType = viewType;
    }

    public boolean isDistinct() {
        return mDistinct;
    }

    public void setDistinct(boolean distinct) {
        mDistinct = distinct;
    }

    public String getWhere() {
        return mWhere;
    }

    public void setWhere(String where) {
        mWhere = where;
    }

    public String getGroupBy() {
        return mGroupBy;
    }

    public void setGroupBy(String groupBy) {
        mGroupBy = groupBy;
    }

    public String getHaving() {
        return mHaving;
    }

    public void setHaving(String having) {
        mHaving = having;
    }

    public String getOrderBy() {
        return mOrderBy;
    }

    public void setOrderBy(String orderBy) {
        mOrderBy = orderBy;
    }

    public String getLimit() {
        return mLimit;
    }

    public void setLimit(String limit) {
        mLimit = limit;
    }
}
