/*
 * Contract for reacting to mission events during playback: callbacks taking an IncomingMission for
 * channel entry, status, sender status and closing, plus status views, a reset and teardown.
 */
package com.elveza.modulelive.mission.widget;

import com.elveza.emlive.sdk.mission.model.IncomingMission;

public interface IPlayMissionNotifyManager {
    void addStatusView(String content, int viewType);

    boolean isMyMissionGoing();

    void onEnterChannel(IncomingMission mission);

    void onMissionSenderStatus(IncomingMission mission);

    void onMissionStatus(IncomingMission mission);

    void onMissionClosed(IncomingMission mission);

    void reset();

    void onDestroy();
}
