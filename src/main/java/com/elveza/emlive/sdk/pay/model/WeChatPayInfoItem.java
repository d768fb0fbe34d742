/*
 * Holds one WeChat order as the server returns it. It carries the two encrypted ids, the prepay
 * id, package, nonce, timestamp, sign and trade number. Each is a String read from the key above
 * it.
 */
package com.elveza.emlive.sdk.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat order; app id and partner id come encrypted (DesUtil).
 */
public class WeChatPayInfoItem {

    @SerializedName("appid_des")
    private String appIddes;

    @SerializedName("partnerid_des")
    private String partnerIdddes;

    @SerializedName("prepayid")
    private String prepayId;

    @SerializedName("package")
    private String packageName;

    @SerializedName("noncestr")
    private String nonceStr;

    /**
     * Kept as the String received; nothing here parses it into a number.
     */
    @SerializedName("timestamp")
    private String timeStamp;

    /**
     * Stored as received; nothing here checks it against the other fields.
     */
    @SerializedName("sign")
    private String sign;

    @SerializedName("out_trade_no")
    private String outTradeNo;

    /**
     * Reads the same field as getPartnerIdddes below, so both accessors always return the same
     * value.
     */
    public String getGetPartnerIdddes() {
        return partnerIdddes;
    }

    public String getAppIddes() {
        return appIddes;
    }

    public void setAppIddes(String appIddes) {
        this.appIddes = appIddes;
    }

    public String getPartnerIdddes() {
        return partnerIdddes;
    }

    public void setPartnerIdddes(String partnerIdddes) {
        this.partnerIdddes = partnerIdddes;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
