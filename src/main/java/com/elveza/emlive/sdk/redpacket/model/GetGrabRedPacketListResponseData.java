/*
 * Is read from JSON in one piece. The send fields describe the packet as its sender set it up, the
 * grabbed fields its running totals, and the list holds GrabRedPacketUserInfo entries. Nothing
 * here derives a value: how many packets are left, for example 6 when 10 were sent and 4 grabbed,
 * is for callers to subtract.
 */
package com.elveza.emlive.sdk.redpacket.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * State of a red packet: what was sent, what was grabbed so far and by whom, and what this user got.
 */
public class GetGrabRedPacketListResponseData {

    @SerializedName("send_packet_count")
    private int sendPacketCount;

    @SerializedName("send_diamond_num")
    private int sendDiamondNum;

    /**
     * A String kept as received; nothing here compares or parses it.
     */
    @SerializedName("send_qface_version")
    private String sendQfaceVersion;

    /**
     * Primitive boolean, so a missing key reads as false.
     */
    @SerializedName("send_is_identified")
    private boolean sendIsIdentified;

    @SerializedName("grabed_packet_count")
    private int grabedPacketCount;

    @SerializedName("grabed_diamond_num")
    private int grabedDiamondNum;

    /**
     * This user's share only. It is 0 both when the user got nothing and when the key is absent,
     * because the field is a primitive int.
     */
    @SerializedName("user_grabed_diamond_num")
    private int userGrabedDiamondNum;

    /**
     * Null rather than empty when the key is absent, so check it before iterating.
     */
    @SerializedName("grabed_users_list")
    private List<GrabRedPacketUserInfo> grabedUsersList;

    public int getSendPacketCount() {
        return sendPacketCount;
    }

    public void setSendPacketCount(int sendPacketCount) {
        this.sendPacketCount = sendPacketCount;
    }

    public int getSendDiamondNum() {
        return sendDiamondNum;
    }

    public void setSendDiamondNum(int sendDiamondNum) {
        this.sendDiamondNum = sendDiamondNum;
    }

    public String getSendQfaceVersion() {
        return sendQfaceVersion;
    }

    public void setSendQfaceVersion(String sendQfaceVersion) {
        this.sendQfaceVersion = sendQfaceVersion;
    }

    public boolean isSendIsIdentified() {
        return sendIsIdentified;
    }

    public void setSendIsIdentified(boolean sendIsIdentified) {
        this.sendIsIdentified = sendIsIdentified;
    }

    public int getGrabedPacketCount() {
        return grabedPacketCount;
    }

    public void setGrabedPacketCount(int grabedPacketCount) {
        this.grabedPacketCount = grabedPacketCount;
    }

    public int getGrabedDiamondNum() {
        return grabedDiamondNum;
    }

    public void setGrabedDiamondNum(int grabedDiamondNum) {
        this.grabedDiamondNum = grabedDiamondNum;
    }

    public int getUserGrabedDiamondNum() {
        return userGrabedDiamondNum;
    }

    public void setUserGrabedDiamondNum(int userGrabedDiamondNum) {
        this.userGrabedDiamondNum = userGrabedDiamondNum;
    }

    public List<GrabRedPacketUserInfo> getGrabedUsersList() {
        return grabedUsersList;
    }

    public void setGrabedUsersList(List<GrabRedPacketUserInfo> grabedUsersList) {
        this.grabedUsersList = grabedUsersList;
    }
}
