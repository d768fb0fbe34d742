package com.elveza.moduleme.presenter;

/**
 * Loads the current cash info, and releases the presenter.
 */
public interface ReloadPresenter {
    void release();

    void loadCurrentCash();
}
