/*
 * Is one entry of the grabbed users list in GetGrabRedPacketListResponseData, with each field read
 * from the snake_case key above it.
 */
package com.elveza.emlive.sdk.redpacket.model;

import com.google.gson.annotations.SerializedName;

/**
 * One user who grabbed from a red packet; grabTime is "yyyy-MM-dd HH:mm:ss".
 */
public class GrabRedPacketUserInfo {

    @SerializedName("grab_uid")
    private String grabUid;

    @SerializedName("grab_nick_name")
    private String grabNickName;

    @SerializedName("grab_qface_version")
    private String grabQfaceVersion;

    /**
     * Primitive boolean, so it reads as false when the key is absent.
     */
    @SerializedName("grab_is_identified")
    private boolean grabIsIdentified;

    /**
     * Stays a String. With that fixed-width, zero-padded pattern, comparing two values as strings
     * orders them by time, so entries can be sorted without parsing.
     */
    @SerializedName("grab_time")
    private String grabTime;

    /**
     * This user's amount only; a primitive int, so a missing key reads as 0.
     */
    @SerializedName("grab_diamond_num")
    private int grabDiamondNum;

    public String getGrabUid() {
        return grabUid;
    }

    public void setGrabUid(String grabUid) {
        this.grabUid = grabUid;
    }

    public String getGrabNickName() {
        return grabNickName;
    }

    public void setGrabNickName(String grabNickName) {
        this.grabNickName = grabNickName;
    }

    public String getGrabQfaceVersion() {
        return grabQfaceVersion;
    }

    public void setGrabQfaceVersion(String grabQfaceVersion) {
        this.grabQfaceVersion = grabQfaceVersion;
    }

    public boolean isGrabIsIdentified() {
        return grabIsIdentified;
    }

    public void setGrabIsIdentified(boolean grabIsIdentified) {
        this.grabIsIdentified = grabIsIdentified;
    }

    public String getGrabTime() {
        return grabTime;
    }

    public void setGrabTime(String grabTime) {
        this.grabTime = grabTime;
    }

    public int getGrabDiamondNum() {
        return grabDiamondNum;
    }

    public void setGrabDiamondNum(int grabDiamondNum) {
        this.grabDiamondNum = grabDiamondNum;
    }
}
