/*
 * Contract for showing the mission list dialog, entering a channel with a mission, requesting a
 * user's mission list for a channel, and teardown.
 */
package com.elveza.emlive.mission.widget;

import com.elveza.emlive.sdk.mission.model.IncomingMission;

public interface IPlayMissionSendManager {
    void showMissionListDialog();

    void enterChannel(final IncomingMission sdkMission);

    void onCountDownViewHide();

    void reqMissionList(String userId, long channelId);

    void onDestroy();
}
