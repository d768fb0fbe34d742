/*
 * Response wrapper shared by the next-place and test endpoints, both of which return a
 * MillionNextShow.
 */
package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

public class MillionNextShowResp extends Response {
    private MillionNextShow data;

    public MillionNextShow getData() {
        return data;
    }

    public void setData(MillionNextShow data) {
        this.data = data;
    }


}
