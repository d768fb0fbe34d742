package com.elveza.emlive.sdk.pay.model;

/**
 * What the Alipay client answered for an order, passed on for the server to check.
 */
public class PayCallBackAliBody extends BasePayBody {

    private String result;

    private String resultStatus;

    private String outTradeNo;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
