/*
 * Gson target for the cash state. SerializedName maps the snake_case keys onto camelCase fields,
 * and every amount is a BigDecimal so decimal values arrive exact.
 */
package com.elveza.emlive.sdk.cash.model;

import com.google.gson.annotations.SerializedName;
import java.math.BigDecimal;

/**
 * The user's cash state: coins in all, withdrawable, in process, received, withdrawn so far, the
 * fee, and whether an Alipay account is bound.
 */
public class CurrentCashInfo {

    /**
     * Gson parses the JSON number straight into a BigDecimal, so 0.1 stays exactly 0.1 rather than
     * becoming a nearby binary double.
     */
    @SerializedName("virtualcy_num")
    private BigDecimal virtualcyNum;

    /**
     * Compare amounts with compareTo, not equals, because BigDecimal equals also checks scale, so
     * 1.0 and 1.00 differ. A missing key leaves the field null, so check it before doing
     * arithmetic.
     */
    @SerializedName("available_virtualcy_num")
    private BigDecimal availableVirtualCynum;

    @SerializedName("current_virtualcy_num")
    private BigDecimal currentVirtualCynum;

    @SerializedName("receive_virtualcy_num")
    private BigDecimal receiveVirtualCynum;

    @SerializedName("cash_history_amount")
    private BigDecimal cashHistoryAmount;

    /**
     * Kept exactly as sent; nothing here converts it into a fee amount.
     */
    @SerializedName("pay_fee_percentage")
    private BigDecimal payFeePercentage;

    /**
     * A missing is_bind_ali key leaves this false, which looks the same as an unbound account.
     */
    @SerializedName("is_bind_ali")
    private boolean bindAli;

    public BigDecimal getVirtualcyNum() {
        return virtualcyNum;
    }

    public void setVirtualcyNum(BigDecimal virtualcyNum) {
        this.virtualcyNum = virtualcyNum;
    }

    public BigDecimal getAvailableVirtualCynum() {
        return availableVirtualCynum;
    }

    public void setAvailableVirtualCynum(BigDecimal availableVirtualCynum) {
        this.availableVirtualCynum = availableVirtualCynum;
    }

    public BigDecimal getCurrentVirtualCynum() {
        return currentVirtualCynum;
    }

    public void setCurrentVirtualCynum(BigDecimal currentVirtualCynum) {
        this.currentVirtualCynum = currentVirtualCynum;
    }

    public BigDecimal getReceiveVirtualCynum() {
        return receiveVirtualCynum;
    }

    public void setReceiveVirtualCynum(BigDecimal receiveVirtualCynum) {
        this.receiveVirtualCynum = receiveVirtualCynum;
    }

    public BigDecimal getCashHistoryAmount() {
        return cashHistoryAmount;
    }

    public void setCashHistoryAmount(BigDecimal cashHistoryAmount) {
        this.cashHistoryAmount = cashHistoryAmount;
    }

    public BigDecimal getPayFeePercentage() {
        return payFeePercentage;
    }

    public void setPayFeePercentage(BigDecimal payFeePercentage) {
        this.payFeePercentage = payFeePercentage;
    }

    public boolean isBindAli() {
        return bindAli;
    }

    public void setBindAli(boolean bindAli) {
        this.bindAli = bindAli;
    }
}
