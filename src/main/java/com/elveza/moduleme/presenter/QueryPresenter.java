package com.elveza.moduleme.presenter;

/**
 * Loads and clears the watch history, follows an anchor from it, and releases the presenter.
 */
public interface QueryPresenter {
    void followAnchor(String anchorId);

    void clearHistory(String id, boolean all);

    void loadHistory(int page, int pageSize);

    void release();
}
