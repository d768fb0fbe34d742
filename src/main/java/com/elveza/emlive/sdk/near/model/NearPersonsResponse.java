package com.elveza.emlive.sdk.near.model;

import com.elveza.emlive.sdk.Response;

/**
 * 附近的人搜索返回实体 NearPersonsResponse
 */

public class NearPersonsResponse extends Response {

    /**
     * Nearby person results, with the items and the searchparam both inside this data object.
     */
    private NearPersonsResponseData data;

    public NearPersonsResponseData getData() {
        return data;
    }

    public void setData(NearPersonsResponseData data) {
        this.data = data;
    }
}
