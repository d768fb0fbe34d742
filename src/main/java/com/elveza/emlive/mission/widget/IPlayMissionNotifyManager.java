/*
 * Contract for receiving mission events for a channel, namely entry, status, sender status and
 * closure, plus adding status views, reporting whether the user's own mission is running, and
 * teardown.
 */
package com.elveza.emlive.mission.widget;

import com.elveza.emlive.sdk.mission.model.IncomingMission;

public interface IPlayMissionNotifyManager {
    void onEnterChannel(final IncomingMission sdkMission);

    void onMissionStatus(final IncomingMission sdkMission);

    void onMissionSenderStatus(final IncomingMission sdkMission);

    void onMissionClosed(final IncomingMission sdkMission);

    void addStatusView(String missionNum, int status);

    boolean isMyMissionGoing();

    void onDestroy();
}
