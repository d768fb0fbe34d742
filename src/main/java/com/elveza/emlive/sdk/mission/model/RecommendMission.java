/*
 * Recommended mission entry filled by Gson and passed between Android components as a Parcelable,
 * with extra selection and custom-task flags next to the JSON fields. writeToParcel and the
 * private Parcel constructor follow one fixed order, so they must change together. CREATOR is the
 * hook Android calls to rebuild instances.
 */
package com.elveza.emlive.sdk.mission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecommendMission implements Parcelable {
  @SerializedName("taskname")
  private String taskName;

  @SerializedName("usetime")
  private int useTime;

  @SerializedName("taskid")
  private int taskId;

  @SerializedName("roomid")
  private int roomId;

  @SerializedName("iswealth")
  private boolean isWealth;

  private boolean isChoose;

  private int coins;
  private String uid;
  /**
   * These two flags are neither written to nor read from the Parcel, so an unparceled copy has
   * both false.
   */
  private boolean isSelfDefine; // 自定义任务
  private boolean isDefineBtn; // 自定义任务按钮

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

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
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

  public boolean isIsWealth() {
    return isWealth;
  }

  public void setIsWealth(boolean isWealth) {
    this.isWealth = isWealth;
  }

  public void setIsChoose(boolean isChoose) {
    this.isChoose = isChoose;
  }

  public boolean isIsChoose() {
    return isChoose;
  }

  /**
   * Public no-arg constructor; Gson uses it to create instances before setting fields.
   */
  public RecommendMission() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The first seven values follow PublisherMission's layout and order, then isChoose goes as an
    // eighth value; the reader must take all eight in this order.
    dest.writeInt(taskId);
    dest.writeString(taskName);
    dest.writeInt(coins);
    dest.writeInt(useTime);
    dest.writeInt(roomId);
    dest.writeString(uid);
    dest.writeByte((byte) (isWealth ? 1 : 0));
    // Like isWealth, this flag is stored as one byte, 1 for true and 0 for false.
    dest.writeByte((byte) (isChoose ? 1 : 0));
  }

  public static final Creator<RecommendMission> CREATOR = new Creator<RecommendMission>() {
    @Override
    public RecommendMission createFromParcel(Parcel source) {
      return new RecommendMission(source);
    }

    @Override
    public RecommendMission[] newArray(int size) {
      return new RecommendMission[size];
    }
  };

  /**
   * Reads back in writeToParcel order; isWealth and isChoose become true for any non-zero byte.
   */
  private RecommendMission(Parcel in) {
    taskId = in.readInt();
    taskName = in.readString();
    coins = in.readInt();
    useTime = in.readInt();
    roomId = in.readInt();
    uid = in.readString();
    isWealth = in.readByte() != 0;
    isChoose = in.readByte() != 0;
  }

  public boolean isSelfDefine() {
    return isSelfDefine;
  }

  public void setSelfDefine(boolean selfDefine) {
    isSelfDefine = selfDefine;
  }

  public boolean isDefineBtn() {
    return isDefineBtn;
  }

  public void setDefineBtn(boolean defineBtn) {
    isDefineBtn = defineBtn;
  }
}
