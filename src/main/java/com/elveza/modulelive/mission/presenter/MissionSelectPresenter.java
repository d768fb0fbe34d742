/*
 * The host's accept or reject of a mission by action id, plus destroy.
 */
package com.elveza.modulelive.mission.presenter;

public interface MissionSelectPresenter {

    void accept(long actionId);

    void reject(long actionId);

    void destroy();
}
