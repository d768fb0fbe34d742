/*
 * Gson model of a send-mission reply holding the action id and the my_current_money value under
 * the actionid and my_current_money keys.
 */
package com.elveza.emlive.sdk.mission.model;

import com.google.gson.annotations.SerializedName;

public class SendMissionEntity {

  public long getActionId() {
    return actionId;
  }

  public void setActionId(long actionId) {
    this.actionId = actionId;
  }

  public long getMyCurrrentMoney() {
    return myCurrrentMoney;
  }

  public void setMyCurrrentMoney(long myCurrrentMoney) {
    this.myCurrrentMoney = myCurrrentMoney;
  }

  /**
   * These fields sit below their accessors; Gson maps by field, so their position in the class
   * does not matter.
   */
  @SerializedName("actionid")
  private long actionId;

  @SerializedName("my_current_money")
  private long myCurrrentMoney;
}
