/*
 * Response wrapper for entering a question live channel; its data field holds a MillionChannel
 * object.
 */
package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

public class MillionEnterChannelResp extends Response {
    public MillionChannel data;

    public MillionChannel getData() {
        return data;
    }

    public void setData(MillionChannel data) {
        this.data = data;
    }


}
