/*
 * Mission entry that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the same values in the
 * same order, because a Parcel is read back by position. CREATOR is the static hook Android calls
 * to rebuild instances and arrays.
 */
package com.elveza.emlive.sdk.mission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PublisherMission implements Parcelable {

  @SerializedName("finishcount")
  private int finishCount;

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

  private int coins;
  private String uid;

  public int getFinishCount() {
    return finishCount;
  }

  public void setFinishCount(int finishCount) {
    this.finishCount = finishCount;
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

  /**
   * Public no-arg constructor for plain creation; Gson also instantiates through it when it is
   * present.
   */
  public PublisherMission() {
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written to the Parcel.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Wire layout: taskId, taskName, coins, useTime, roomId, uid, then isWealth; changing the
    // order on one side only shifts every later read.
    dest.writeInt(taskId);
    dest.writeString(taskName);
    dest.writeInt(coins);
    dest.writeInt(useTime);
    dest.writeInt(roomId);
    dest.writeString(uid);
    // The flag is packed into one byte, 1 for true and 0 for false.
    dest.writeByte((byte) (isWealth ? 1 : 0));
  }

  public static final Creator<PublisherMission> CREATOR = new Creator<PublisherMission>() {
    @Override
    public PublisherMission createFromParcel(Parcel source) {
      return new PublisherMission(source);
    }

    @Override
    public PublisherMission[] newArray(int size) {
      return new PublisherMission[size];
    }
  };

  /**
   * Private, so instances built from a Parcel come only through CREATOR; it reads in exactly the
   * order writeToParcel wrote.
   */
  private PublisherMission(Parcel in) {
    taskId = in.readInt();
    // readString returns null where null was written, so a null taskName or uid survives the round
    // trip.
    taskName = in.readString();
    coins = in.readInt();
    useTime = in.readInt();
    roomId = in.readInt();
    uid = in.readString();
    // Any non-zero byte is read as true.
    isWealth = in.readByte() != 0;
  }
}
