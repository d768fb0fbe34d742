/*
 * Groups what the pay page shows, read from JSON as one object: the channel list, the information
 * list and a diamond count.
 */
package com.elveza.emlive.sdk.pay.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The pay page: channels, information entries and the user's diamonds.
 */
public class PayPageInfoItem {

    /**
     * Null rather than empty when the JSON lacks the key, so callers must check it before
     * iterating; the same holds for the information list.
     */
    @SerializedName("pay_channel_list")
    private List<PayChannelItem> payChannelItemList;

    @SerializedName("pay_info_list")
    private List<PayInfoItem> payInfoItemList;

    /**
     * A boxed Long, so it is null when the key is absent; unboxing it to long then throws
     * NullPointerException.
     */
    @SerializedName("diamond_num")
    private Long diamondNum;

    public List<PayChannelItem> getPayChannelItemList() {
        return payChannelItemList;
    }

    public void setPayChannelItemList(List<PayChannelItem> payChannelItemList) {
        this.payChannelItemList = payChannelItemList;
    }

    public List<PayInfoItem> getPayInfoItemList() {
        return payInfoItemList;
    }

    public void setPayInfoItemList(List<PayInfoItem> payInfoItemList) {
        this.payInfoItemList = payInfoItemList;
    }

    public Long getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(Long diamondNum) {
        this.diamondNum = diamondNum;
    }
}
