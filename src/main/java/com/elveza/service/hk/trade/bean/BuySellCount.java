/*
 * Holds a single Kysl string that Gson fills from a JSON reply through the field's annotation.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 可交易最大数
 */
public class BuySellCount {

    @SerializedName(value = "Kysl")
    private String mKysl;

    public String getmKysl() {
        return mKysl;
    }

    public void setmKysl(String mKysl) {
        this.mKysl = mKysl;
    }
}
