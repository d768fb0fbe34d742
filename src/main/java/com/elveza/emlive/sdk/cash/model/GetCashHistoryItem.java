/*
 * One withdrawal record read by Gson, with snake_case keys mapped to camelCase fields.
 */
package com.elveza.emlive.sdk.cash.model;

import com.google.gson.annotations.SerializedName;
import java.math.BigDecimal;

/**
 * One withdrawal; statusCodes 1 means paid out (at accountTime).
 */
public class GetCashHistoryItem {

    @SerializedName("status_codes")
    private int statusCodes;

    /**
     * Status text sent by the server; it is kept as sent and is not derived from statusCodes.
     */
    @SerializedName("status_des")
    private String statusDes;

    /**
     * Both times stay as the raw server strings; nothing in this class parses them into dates.
     */
    @SerializedName("send_time")
    private String sendTime;

    @SerializedName("account_time")
    private String accountTime;

    /**
     * A BigDecimal, so an amount such as 12.34 arrives exact; a missing key leaves it null.
     */
    @SerializedName("actual_amount")
    private BigDecimal actualAmount;

    public int getStatusCodes() {
        return statusCodes;
    }

    public void setStatusCodes(int statusCodes) {
        this.statusCodes = statusCodes;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getAccountTime() {
        return accountTime;
    }

    public void setAccountTime(String accountTime) {
        this.accountTime = accountTime;
    }

    public BigDecimal getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(BigDecimal actualAmount) {
        this.actualAmount = actualAmount;
    }
}
