/*
 * Wraps an IsRedPacketHasMoneyData in the shared Response fields; when Gson reads JSON with no
 * data key, data stays null.
 */
package com.elveza.emlive.sdk.redpacket.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of IsRedPacketHasMoneyResponse.
 */
public class IsRedPacketHasMoneyResponse extends Response {

    private IsRedPacketHasMoneyData data;

    public IsRedPacketHasMoneyData getData() {
        return data;
    }

    public void setData(IsRedPacketHasMoneyData data) {
        this.data = data;
    }
}
