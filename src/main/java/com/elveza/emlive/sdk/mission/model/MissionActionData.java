/*
 * Holds the payload of a mission action reply: the action id, the my_current_money value and the
 * mission info, each mapped from JSON by Gson.
 */
package com.elveza.emlive.sdk.mission.model;

import com.google.gson.annotations.SerializedName;

public class MissionActionData {

  @SerializedName("actionid")
  private long actionId;

  @SerializedName("my_current_money")
  private long currentMoney;

  private IncomingMission info;

  public long getActionId() {
    return actionId;
  }

  public void setActionId(long actionId) {
    this.actionId = actionId;
  }

  public long getCurrentMoney() {
    return currentMoney;
  }

  public void setCurrentMoney(long currentMoney) {
    this.currentMoney = currentMoney;
  }

  public IncomingMission getInfo() {
    return info;
  }

  public void setInfo(IncomingMission info) {
    this.info = info;
  }
}
