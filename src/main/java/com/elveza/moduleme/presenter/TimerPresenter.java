package com.elveza.moduleme.presenter;

/**
 * Schedules a named timer with a duration, then starts it.
 */
public interface TimerPresenter {
    void schedule(String timer, int duration);

    void start();
}
