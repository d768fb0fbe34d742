/*
 * Response wrapper for the user rank list endpoint, holding a MillionRank in its private data
 * field.
 */
package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

public class MillionRankResp extends Response {
    private MillionRank data;

    public MillionRank getData() {
        return data;
    }

    public void setData(MillionRank data) {
        this.data = data;
    }


}
