/*
 * Wraps a GrabRedPacketResponseData in the shared Response fields; when Gson reads JSON with no
 * data key, data stays null.
 */
package com.elveza.emlive.sdk.redpacket.model;

import com.elveza.emlive.sdk.Response;

/**
 * Result 1: grabbed; 9 and 10: grabbed but nothing left.
 */
public class GrabRedPacketResponse extends Response {

    private GrabRedPacketResponseData data;

    public GrabRedPacketResponseData getData() {
        return data;
    }

    public void setData(GrabRedPacketResponseData data) {
        this.data = data;
    }
}
