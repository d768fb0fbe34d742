package com.elveza.moduleme.presenter;

/**
 * Paged list actions: refresh, load a page, search, and delete by id.
 */
public interface ListPagePresenter {
    void refresh();

    void loadPage(int page);

    void search(String query);

    void deleteItem(String id);
}
