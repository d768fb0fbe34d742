package com.elveza.emlive.sdk.directmessage.model;

/**
 * Reply of IMSendMessage: data is the server id of the message.
 */
public class SendDMMessageResponse extends SendMessageResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
