/*
 * Holds one task entry decoded from JSON whose keys are capitalized, such as TaskNo or TaskStatus.
 * It also has two boolean flags that carry no @SerializedName, and plain accessors read and write
 * every field.
 */
package com.elveza.emlive.sdk.user.model;

import com.google.gson.annotations.SerializedName;

public class ShellMission {

    /**
     * The JSON keys are case-sensitive, so a reply spelling taskNo in lower camel case would leave
     * this field at 0.
     */
    @SerializedName("TaskNo")
    private int taskNo;
    @SerializedName("TaskName")
    private String taskName;
    @SerializedName("TaskDesc")
    private String taskDesc;
    /**
     * Progress is kept as two counts, not as a ratio. With curTaskRate 3 and totalTaskRate 5, a
     * caller can show 3/5. Nothing here checks that the current count stays at or below the total,
     * or that the total is nonzero before anything divides by it.
     */
    @SerializedName("CurTaskRate")
    private int curTaskRate;
    @SerializedName("TotalTaskRate")
    private int totalTaskRate;
    @SerializedName("TaskStatus")
    private int taskStatus;
    @SerializedName("IconUrl")
    private String iconUrl;

    private boolean isDaily;
    private boolean isShowTitle;

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public boolean isDaily() {
        return isDaily;
    }

    public void setDaily(boolean daily) {
        isDaily = daily;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getCurTaskRate() {
        return curTaskRate;
    }

    public void setCurTaskRate(int curTaskRate) {
        this.curTaskRate = curTaskRate;
    }

    public int getTotalTaskRate() {
        return totalTaskRate;
    }

    public void setTotalTaskRate(int totalTaskRate) {
        this.totalTaskRate = totalTaskRate;
    }

    public int getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(int taskNo) {
        this.taskNo = taskNo;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
