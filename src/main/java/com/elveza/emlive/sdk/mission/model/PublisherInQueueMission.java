/*
 * Gson model of one queued mission entry, combining the from and to user ids, the from side's
 * avatar and nickname, the task details and its timing. Every time value and taskState are kept as
 * raw Strings, so callers parse them themselves. The accessors only copy values in and out, adding
 * no checks.
 */
package com.elveza.emlive.sdk.mission.model;

import com.google.gson.annotations.SerializedName;

public class PublisherInQueueMission {

  /**
   * actionId is an int here, while MissionActionData and SendMissionEntity hold the same actionid
   * key as long, so a value above Integer.MAX_VALUE makes the Gson parse of this class fail.
   */
  @SerializedName("actionid")
  private int actionId;

  @SerializedName("fromuid")
  private String fromuId;//主播id

  @SerializedName("fromavatar_url")
  private String fromavatarUrl;//主播头像

  @SerializedName("fromnickname")
  private String fromnickName;//主播昵称

  @SerializedName("touid")
  private String toUid;//粉丝id

  @SerializedName("stockcode")
  private String stockCode;//股票代码

  /**
   * Kept exactly as sent, with no date parsing here, so the format and time zone are up to whoever
   * reads it.
   */
  @SerializedName("ctime")
  private String cTime;//申请时间

  @SerializedName("replytime")
  private String replyTime;//处理时间

  @SerializedName("taskstate")
  private String taskState;//任务状态

  @SerializedName("endtime")
  private String endTime;//结束时间

  @SerializedName("limittime")
  private int limitTime;

  @SerializedName("taskid")
  private int taskId;

  @SerializedName("roomid")
  private int roomId;

  private Object uid;

  @SerializedName("taskname")
  private String taskName;

  @SerializedName("usetime")
  private int useTime;

  private int coins;

  @SerializedName("iswealth")
  private boolean isWealth;

  /**
   * taskType is a String here, although MissionData declares the tasktype key as int, so values
   * cannot be copied between the two models without conversion.
   */
  @SerializedName("tasktype")
  private String taskType;


  public int getActionId() {
    return actionId;
  }

  public void setActionId(int actionId) {
    this.actionId = actionId;
  }

  public String getFromuId() {
    return fromuId;
  }

  public void setFromuId(String fromuId) {
    this.fromuId = fromuId;
  }

  public String getFromavatarUrl() {
    return fromavatarUrl;
  }

  public void setFromavatarUrl(String fromavatarUrl) {
    this.fromavatarUrl = fromavatarUrl;
  }

  public String getFromnickName() {
    return fromnickName;
  }

  public void setFromnickName(String fromnickName) {
    this.fromnickName = fromnickName;
  }

  public String getToUid() {
    return toUid;
  }

  public void setToUid(String toUid) {
    this.toUid = toUid;
  }

  public String getStockCode() {
    return stockCode;
  }

  public void setStockCode(String stockCode) {
    this.stockCode = stockCode;
  }

  /**
   * The accessor names getcTime and setcTime follow the cTime field; Gson ignores them because it
   * reads and writes fields directly.
   */
  public String getcTime() {
    return cTime;
  }

  public void setcTime(String cTime) {
    this.cTime = cTime;
  }

  public String getReplyTime() {
    return replyTime;
  }

  public void setReplyTime(String replyTime) {
    this.replyTime = replyTime;
  }

  public String getTaskState() {
    return taskState;
  }

  public void setTaskState(String taskState) {
    this.taskState = taskState;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public int getLimitTime() {
    return limitTime;
  }

  public void setLimitTime(int limitTime) {
    this.limitTime = limitTime;
  }

  public int getTaskId() {
    return taskId;
  }

  public void setTaskId(int taskId) {
    this.taskId = taskId;
  }

  public int getRoomId() {
    return roomId;
  }

  public void setRoomId(int roomId) {
    this.roomId = roomId;
  }

  public Object getUid() {
    return uid;
  }

  public void setUid(Object uid) {
    this.uid = uid;
  }

  public String getTaskName() {
    return taskName;
  }

  public void setTaskName(String taskName) {
    this.taskName = taskName;
  }

  public int getUseTime() {
    return useTime;
  }

  public void setUseTime(int useTime) {
    this.useTime = useTime;
  }

  public int getCoins() {
    return coins;
  }

  public void setCoins(int coins) {
    this.coins = coins;
  }

  public boolean isWealth() {
    return isWealth;
  }

  public void setWealth(boolean wealth) {
    isWealth = wealth;
  }

  public String getTaskType() {
    return taskType;
  }

  public void setTaskType(String taskType) {
    this.taskType = taskType;
  }
}
