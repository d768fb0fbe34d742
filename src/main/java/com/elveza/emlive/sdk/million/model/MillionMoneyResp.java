/*
 * Response wrapper for the cash reward sum endpoint; its private data field is filled by Gson and
 * read through getData.
 */
package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

public class MillionMoneyResp extends Response {
    private MillionMoney data;

    public MillionMoney getData() {
        return data;
    }

    public void setData(MillionMoney data) {
        this.data = data;
    }


}
