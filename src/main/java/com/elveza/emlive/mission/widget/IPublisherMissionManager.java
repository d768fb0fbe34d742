/*
 * Contract that is given a host view through init, then reacts to received missions, status
 * changes, closures, reconnection and the result of a recording request, and is torn down through
 * onDestroy.
 */
package com.elveza.emlive.mission.widget;

import android.content.Intent;
import android.view.View;

import com.elveza.emlive.sdk.mission.model.IncomingMission;

public interface IPublisherMissionManager {

    void init(View view);

    void onReconnected();

    void onReceiveMission(final IncomingMission sdkMission);

    void onMissionStatusChange(final IncomingMission sdkMission);

    void onMissionClosed(final IncomingMission sdkMission);

    void onRecordRequestResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
