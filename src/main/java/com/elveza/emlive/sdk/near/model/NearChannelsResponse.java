package com.elveza.emlive.sdk.near.model;

import com.elveza.emlive.sdk.Response;

/**
 * 附近频道搜索请求返回的实体
 */

public class NearChannelsResponse extends Response {

    /**
     * Payload of the nearby channel search, holding the channel list and the inherited searchparam
     * block.
     */
    private NearChannelsResponseData data;

    public NearChannelsResponseData getData() {
        return data;
    }

    public void setData(NearChannelsResponseData data) {
        this.data = data;
    }
}
