package com.elveza.moduleme.presenter;

/**
 * Loads a user by id, and releases the presenter.
 */
public interface CancelPresenter {
    void release();

    void loadUser(String userId);
}
