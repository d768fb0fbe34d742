package com.elveza.moduleme.presenter;

/**
 * A single argument-less show action.
 */
public interface ShowPresenter {
    void show();
}
