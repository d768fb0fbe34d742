package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.im.model.BaseIMResponse;

/**
 * Reply of sending a group message: data is the server id of the message.
 */
public class SendGroupMessageResponse extends BaseIMResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
