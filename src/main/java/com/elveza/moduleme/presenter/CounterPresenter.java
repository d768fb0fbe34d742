package com.elveza.moduleme.presenter;

/**
 * Loads the shell missions, claims a mission reward, and releases the presenter.
 */
public interface CounterPresenter {
    void getReward(int index);

    void release();

    void loadMissions();
}
