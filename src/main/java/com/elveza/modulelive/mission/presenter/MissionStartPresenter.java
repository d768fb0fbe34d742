package com.elveza.modulelive.mission.presenter;

public interface MissionStartPresenter {

    void start(long actionId);

    /**
     * @param timeout true when the mission's time ran out before the host finished it
     */
    void finish(long actionId, boolean timeout);

    void clearAll();

    void destroy();
}
