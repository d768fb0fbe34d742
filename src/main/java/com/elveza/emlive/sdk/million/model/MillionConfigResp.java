/*
 * Response wrapper whose data field holds the MillionConfig returned by the global getconfig
 * endpoint.
 */
package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

public class MillionConfigResp extends Response {
    public MillionConfig data;

    public MillionConfig getData() {
        return data;
    }

    public void setData(MillionConfig data) {
        this.data = data;
    }
}
