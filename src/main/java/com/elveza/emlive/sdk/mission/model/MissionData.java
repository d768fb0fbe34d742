/*
 * Gson model of a single mission record, mapping lowercase JSON keys such as taskid and
 * finishcount onto camelCase fields through @SerializedName, with one getter and setter per field.
 */
package com.elveza.emlive.sdk.mission.model;

import com.google.gson.annotations.SerializedName;

public class MissionData
{
  @SerializedName("isupdate")
  private boolean isUpdate;

  @SerializedName("finishcount")
  private int finishCount;

  @SerializedName("tasktype")
  private int taskType;

  @SerializedName("iswealth")
  private boolean isWealth;

  @SerializedName("coins")
  private int coins;

  @SerializedName("usetime")
  private int useTime;

  @SerializedName("taskname")
  private String taskName;

  /**
   * uid is a String, but roomId and taskId below are ints, so a non-numeric roomid or taskid value
   * in the JSON makes the Gson parse fail.
   */
  @SerializedName("uid")
  private String uid;

  @SerializedName("roomid")
  private int roomId;

  @SerializedName("taskid")
  private int taskId;

  public boolean isUpdate() {
    return isUpdate;
  }

  public void setUpdate(boolean isUpdate) {
    this.isUpdate = isUpdate;
  }

  public int getFinishCount() {
    return finishCount;
  }

  public void setFinishCount(int finishCount) {
    this.finishCount = finishCount;
  }

  public int getTaskType() {
    return taskType;
  }

  public void setTaskType(int taskType) {
    this.taskType = taskType;
  }

  public boolean isWealth() {
    return isWealth;
  }

  public void setWealth(boolean isWealth) {
    this.isWealth = isWealth;
  }

  public int getCoins() {
    return coins;
  }

  public void setCoins(int coins) {
    this.coins = coins;
  }

  public int getUseTime() {
    return useTime;
  }

  public void setUseTime(int useTime) {
    this.useTime = useTime;
  }

  public String getTaskName() {
    return taskName;
  }

  public void setTaskName(String taskName) {
    this.taskName = taskName;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public int getRoomId() {
    return roomId;
  }

  public void setRoomId(int roomId) {
    this.roomId = roomId;
  }

  public int getTaskId() {
    return taskId;
  }

  public void setTaskId(int taskId) {
    this.taskId = taskId;
  }
}
