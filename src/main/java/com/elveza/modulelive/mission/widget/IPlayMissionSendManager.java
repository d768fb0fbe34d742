/*
 * Contract for the playback-side sending flow: showing the mission list dialog, requesting
 * missions for a channel and an anchor, entering a channel, and reset and teardown.
 */
package com.elveza.modulelive.mission.widget;

import android.view.View;

import com.elveza.emlive.sdk.mission.model.IncomingMission;

public interface IPlayMissionSendManager {
    void showMissionListDialog(View contentView, boolean isAnchor);

    void onDestroy();

    void reset();

    void enterChannel(IncomingMission mission);

    void reqMissionList(String channelId, long anchorUserId);

    void onCountDownViewHide();
}
