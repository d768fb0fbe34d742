/*
 * Response wrapper for the user question state endpoint; its private data field holds a
 * MillionUserState.
 */
package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

public class MillionUserStateResp extends Response {
    private MillionUserState data;

    public MillionUserState getData() {
        return data;
    }

    public void setData(MillionUserState data) {
        this.data = data;
    }


}
