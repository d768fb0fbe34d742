package com.elveza.moduleme.presenter;

/**
 * Sends a shield setting for a user, and releases the presenter.
 */
public interface PollPresenter {
    void shieldUser(String userId, int type);

    void release();
}
