/*
 * Serializable, read-only stock item of a channel: code, name and image URL, with no setters, so
 * deserialization fills it.
 */
package com.elveza.emlive.sdk.stock.model;

import java.io.Serializable;

public class ChannelStock implements Serializable {
    private String stockCode;
    private String chineseName;
    private String stockImgUrl;

    public String getStockCode() {
        return stockCode;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getStockImgUrl() {
        return stockImgUrl;
    }
}
