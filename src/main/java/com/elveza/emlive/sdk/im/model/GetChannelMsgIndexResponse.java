package com.elveza.emlive.sdk.im.model;

/**
 * Reply of getMsgMaxIndex: the highest message index of the channel.
 */
public class GetChannelMsgIndexResponse extends BaseIMResponse {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
