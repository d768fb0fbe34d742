package com.elveza.moduleme.presenter;

/**
 * Keyword and paged searches, loading a span of pages, and clearing results.
 */
public interface SearchPresenter {
    void searchKeyword(String leng);

    void searchPaged(String strDate, int curentPage);

    void loadPageRange(int startPage, int endPage);

    void clearSearch();
}
