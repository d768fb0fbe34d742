package com.elveza.emlive.sdk.im.model;

import java.util.List;

/**
 * Top viewers of a channel (at most 50) and the channel's total viewer count.
 */
public class GetTopUserResponse extends BaseIMResponse {

    private List<ChannelViewer> data;

    private int count;

    public List<ChannelViewer> getData() {
        return data;
    }

    public void setData(List<ChannelViewer> data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
