package com.elveza.modulehome.callback;

/**
 * The start-up steps that FirstActivity runs through ImLoginPresenter.
 */
public interface StateCallback {
    void setUpLoggedInSession();

    void release();

    void sendCachedStatistics();
}
