/*
 * Wraps a GetGrabRedPacketListResponseData in the shared Response fields; when Gson reads JSON
 * with no data key, data stays null.
 */
package com.elveza.emlive.sdk.redpacket.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of GetGrabRedPacketListResponse.
 */
public class GetGrabRedPacketListResponse extends Response {

    private GetGrabRedPacketListResponseData data;

    public GetGrabRedPacketListResponseData getData() {
        return data;
    }

    public void setData(GetGrabRedPacketListResponseData data) {
        this.data = data;
    }
}
