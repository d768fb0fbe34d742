/*
 * Asks for the grab list of one red packet: the common body fields plus the packet's id, sent as
 * red_packet_id.
 */
package com.elveza.emlive.sdk.redpacket.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model of GetGrabRedPacketListBody.
 */
public class GetGrabRedPacketListBody extends BaseRedPacketBody {

    @SerializedName("red_packet_id")
    private long redPacketId;

    public long getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(long redPacketId) {
        this.redPacketId = redPacketId;
    }
}
