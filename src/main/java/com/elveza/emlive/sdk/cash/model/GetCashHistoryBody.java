/*
 * Paged history request with a uid, a page index and a page size, plus the common cash fields.
 */
package com.elveza.emlive.sdk.cash.model;

/**
 * Model of GetCashHistoryBody.
 */
public class GetCashHistoryBody extends BaseCashBody {

    private String uid;

    /**
     * Both ints go out as 0 when unset; the starting value of the index is not fixed in this
     * class.
     */
    private int pageIndex;

    private int pageSize;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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
