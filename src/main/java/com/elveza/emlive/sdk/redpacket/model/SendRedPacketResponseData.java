/*
 * Is read from JSON after a send, with each value taken from the key above it.
 */
package com.elveza.emlive.sdk.redpacket.model;

import com.google.gson.annotations.SerializedName;

/**
 * The red packet sent and the sender's diamond balance after it.
 */
public class SendRedPacketResponseData {

    /**
     * Has the same long type and JSON key, red_packet_id, as the id that the grab, grab list and
     * has-money bodies send, so it can be passed to them unchanged.
     */
    @SerializedName("red_packet_id")
    private long redPacketId;

    @SerializedName("my_current_diamond")
    private long myCurrentDiamond;

    public long getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(long redPacketId) {
        this.redPacketId = redPacketId;
    }

    public long getMyCurrentDiamond() {
        return myCurrentDiamond;
    }

    public void setMyCurrentDiamond(long myCurrentDiamond) {
        this.myCurrentDiamond = myCurrentDiamond;
    }
}
