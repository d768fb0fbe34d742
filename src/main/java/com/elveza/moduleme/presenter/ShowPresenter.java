package com.elveza.moduleme.presenter;

/**
 * Releases the presenter.
 */
public interface ShowPresenter {
    void release();
}
