package com.elveza.emlive.sdk.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the pay page's information list.
 */
public class PayInfoItem {

    @SerializedName("diamond_no")
    private String diamondNo;

    public String getDiamondNo() {
        return diamondNo;
    }

    public void setDiamondNo(String diamondNo) {
        this.diamondNo = diamondNo;
    }
}
