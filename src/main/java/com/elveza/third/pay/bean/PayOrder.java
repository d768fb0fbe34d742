/*
 * Carries the fields of one signed payment order, all as strings, for
 * PayRequestFactory.buildRequest to copy into an SDK PayReq. Seven fields have getters and setters
 * and map one to one onto PayReq fields. remark has only a setter and is never read by the request
 * builder, so it does not reach the request.
 */
package com.elveza.third.pay.bean;

/**
 * 支付订单
 */
public class PayOrder {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    /**
     * Write-only: there is no getter, so a value set here stays inside this object.
     */
    private String remark;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
