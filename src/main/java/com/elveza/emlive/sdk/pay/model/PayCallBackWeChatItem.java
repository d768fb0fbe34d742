/*
 * Holds what a WeChat payment callback reports for one order: its trade number, its trade state
 * and the user's diamond count, each read from the snake_case key above it.
 */
package com.elveza.emlive.sdk.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model of PayCallBackWeChatItem.
 */
public class PayCallBackWeChatItem {

    @SerializedName("out_trade_no")
    private String outTradeNo;

    @SerializedName("trade_state")
    private String tradeState;

    /**
     * An int, so a missing key reads as 0, the same as a real zero; PayPageInfoItem keeps its
     * diamond count as a nullable Long instead.
     */
    @SerializedName("my_diamond_num")
    private int myDiamondNum;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getTradeState() {
        return tradeState;
    }

    public void setTradeState(String tradeState) {
        this.tradeState = tradeState;
    }

    public int getMyDiamondNum() {
        return myDiamondNum;
    }

    public void setMyDiamondNum(int myDiamondNum) {
        this.myDiamondNum = myDiamondNum;
    }
}
