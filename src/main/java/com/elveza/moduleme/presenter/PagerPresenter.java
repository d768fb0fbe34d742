package com.elveza.moduleme.presenter;

/**
 * Page navigation: load or set a page, refresh, and load the next page.
 */
public interface PagerPresenter {
    void loadPageAt(int page);

    void refresh();

    void loadMore();

    void setPage(int position);
}
