/*
 * Reply holding the fetched channel messages, each with a type and JSON content; data stays null
 * when absent.
 */
package com.elveza.emlive.sdk.im.model;

import java.util.List;

/**
 * Channel messages fetched over http.
 */
public class GetChannelMsgResponse extends BaseIMResponse {

    private List<ChannelMsg> data;

    public List<ChannelMsg> getData() {
        return data;
    }

    public void setData(List<ChannelMsg> data) {
        this.data = data;
    }
}
