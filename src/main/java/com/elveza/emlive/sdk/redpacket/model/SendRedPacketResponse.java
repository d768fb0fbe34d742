/*
 * Wraps a SendRedPacketResponseData in the shared Response fields; when Gson reads JSON with no
 * data key, data stays null.
 */
package com.elveza.emlive.sdk.redpacket.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of SendRedPacketResponse.
 */
public class SendRedPacketResponse extends Response {

    private SendRedPacketResponseData data;

    public SendRedPacketResponseData getData() {
        return data;
    }

    public void setData(SendRedPacketResponseData data) {
        this.data = data;
    }
}
