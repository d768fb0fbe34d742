/*
 * Contract for the publishing side: init, callbacks for received, changed and closed missions,
 * reconnection, and teardown.
 */
package com.elveza.modulelive.mission.widget;

import com.elveza.emlive.sdk.mission.model.IncomingMission;

public interface IPublisherMissionManager {
    void init();

    void onReceiveMission(IncomingMission mission);

    void onMissionStatusChange(IncomingMission mission);

    void onMissionClosed(IncomingMission mission);

    void onReconnected();

    void onDestroy();
}
