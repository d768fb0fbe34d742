/*
 * Mutable holder for location search options: a keyword, page size, page number, whether to search
 * nearby and within what radius, and a place type. The constructor sets defaults, and the setters
 * store values as given, with no checks.
 */
package com.elveza.emlive.sdk.location.model;

/**
 * <br>位置搜索接口参数实体类
 */

public class LocationSearchParam {
    //搜索关键字
    private String mQueryName;
    //搜索条目数
    private int mQueryCount;
    //搜索页码
    private int mQueryPage;
    //是否按照附近进行搜索
    private boolean mIsSearchBound;
    //搜索附近的范围半径
    private int mSearchBoundRadius;
    //搜索类型，如餐馆，住所等
    private String mQueryType;

    /**
     * Defaults are 20 results, page 0, nearby search off and radius 2000. Name and type start as
     * empty strings rather than null, so the string getters return non-null until a setter passes
     * null.
     */
    public LocationSearchParam() {
        this.mQueryName = "";
        this.mQueryCount = 20;
        this.mQueryPage = 0;
        this.mIsSearchBound = false;
        this.mSearchBoundRadius = 2000;
        this.mQueryType = "";
    }

    public String getQueryName() {
        return mQueryName;
    }

    public void setQueryName(String mQueryName) {
        this.mQueryName = mQueryName;
    }

    public int getQueryCount() {
        return mQueryCount;
    }

    public void setQueryCount(int mQueryCount) {
        this.mQueryCount = mQueryCount;
    }

    public int getQueryPage() {
        return mQueryPage;
    }

    public void setQueryPage(int mQueryPage) {
        this.mQueryPage = mQueryPage;
    }

    public boolean isSearchBound() {
        return mIsSearchBound;
    }

    public void setSearchBound(boolean mIsSearchBound) {
        this.mIsSearchBound = mIsSearchBound;
    }

    public int getSearchBoundRadius() {
        return mSearchBoundRadius;
    }

    public void setSearchBoundRadius(int mSearchBoundRadius) {
        this.mSearchBoundRadius = mSearchBoundRadius;
    }

    public String getQueryType() {
        return mQueryType;
    }

    public void setQueryType(String mQueryType) {
        this.mQueryType = mQueryType;
    }


}
