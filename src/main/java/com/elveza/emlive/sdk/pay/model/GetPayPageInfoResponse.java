/*
 * Pay page info reply, in which Gson reads the JSON key data into payPageInfoItem, so the Java
 * name differs from the key.
 */
package com.elveza.emlive.sdk.pay.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;

/**
 * Model of GetPayPageInfoResponse.
 */
public class GetPayPageInfoResponse extends Response {

    @SerializedName("data")
    private PayPageInfoItem payPageInfoItem;

    /**
     * Returns null when the reply carried no data.
     */
    public PayPageInfoItem getPayPageInfoItem() {
        return payPageInfoItem;
    }

    public void setPayPageInfoItem(PayPageInfoItem payPageInfoItem) {
        this.payPageInfoItem = payPageInfoItem;
    }
}
