package com.elveza.emlive.sdk.im.model;

import com.elveza.emlive.sdk.channel.model.Channel;

/**
 * Reply of userEnter: the channel the user entered.
 */
public class EnterChannelResponse extends BaseIMResponse {

    private Channel data;

    public Channel getData() {
        return data;
    }

    public void setData(Channel data) {
        this.data = data;
    }
}
