/*
 * Grabs from one red packet in one live room: the common body fields plus live_id and
 * red_packet_id.
 */
package com.elveza.emlive.sdk.redpacket.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model of GrabRedPacketBody.
 */
public class GrabRedPacketBody extends BaseRedPacketBody {

    /**
     * An int, while the red packet id is a long, matching the type SendRedPacketResponseData
     * returns.
     */
    @SerializedName("live_id")
    private int liveId;

    @SerializedName("red_packet_id")
    private long redPacketId;

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public long getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(long redPacketId) {
        this.redPacketId = redPacketId;
    }
}
