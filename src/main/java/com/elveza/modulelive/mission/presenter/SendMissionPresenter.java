/*
 * Sends a priced, timed mission to a host in a room, plus destroy.
 */
package com.elveza.modulelive.mission.presenter;

public interface SendMissionPresenter {

    void sendMission(int taskId, String taskName, String anchorUid, String stockCode, int coins, int useTime, int roomId);

    void destroy();
}
