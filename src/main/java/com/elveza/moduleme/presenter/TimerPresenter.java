package com.elveza.moduleme.presenter;

/**
 * Reports a user with a report type, and releases the presenter.
 */
public interface TimerPresenter {
    void reportUser(String userId, int reportType);

    void release();
}
