/*
 * Carries a keyword group search with the searcher's coordinates and paging values, on top of
 * BaseGroupBody. Fields have only Java defaults, so an unset page index or size stays 0 and unset
 * coordinates stay 0.0.
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Group search by keywords near a place, one page at a time.
 */
public class SearchGroupBody extends BaseGroupBody {

    private String keywords;

    /**
     * Longitude and latitude are separate doubles; passing them swapped is not caught here.
     */
    private double longitude;

    private double latitude;

    /**
     * Nothing here keeps pageIndex or pageSize positive.
     */
    private int pageIndex;

    private int pageSize;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
