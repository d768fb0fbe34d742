package com.elveza.moduleme.presenter;

/**
 * Two argument-less hooks, stop and start, with no return value.
 */
public interface ReloadPresenter {
    void stop();

    void start();
}
