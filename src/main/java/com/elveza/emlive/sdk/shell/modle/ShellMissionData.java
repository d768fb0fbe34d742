/*
 * Gson model for the task-center payload, mapping the JSON keys DailyTask and OfficialTask onto
 * two ShellMission lists. It has no setters, so deserialization fills the lists, and a missing key
 * leaves its list null.
 */
package com.elveza.emlive.sdk.shell.modle;

import com.elveza.emlive.sdk.user.model.ShellMission;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShellMissionData {

    @SerializedName("DailyTask")
    private List<ShellMission> dailyTasks;

    @SerializedName("OfficialTask")
    private List<ShellMission> officialTasks;

    public List<ShellMission> getDailyTasks() {
        return dailyTasks;
    }

    public List<ShellMission> getOfficialTasks() {
        return officialTasks;
    }
}
