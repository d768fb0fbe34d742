package com.elveza.moduleme.view;

/**
 * Declares refresh like RefreshView, but does not extend it.
 */
public interface LoadMoreView {
    void loadMore();

    void refresh();

    void showMessage(String str);
}
