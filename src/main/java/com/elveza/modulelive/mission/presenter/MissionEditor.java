/*
 * Operations to add a mission by type, save one by id, and destroy.
 */
package com.elveza.modulelive.mission.presenter;

public interface MissionEditor {

    void addMission(String taskName, int coins, int useTime, int taskType);

    void saveMission(String taskName, int coins, int useTime, int taskId);

    void destroy();
}
