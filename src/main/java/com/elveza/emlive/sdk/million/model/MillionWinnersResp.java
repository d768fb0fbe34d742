/*
 * Response wrapper for the question winner list, with a MillionWinnersData in its public data
 * field.
 */
package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

public class MillionWinnersResp extends Response {
    public MillionWinnersData data;

    public MillionWinnersData getData() {
        return data;
    }

    public void setData(MillionWinnersData data) {
        this.data = data;
    }
}
