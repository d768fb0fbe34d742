/*
 * Request body to bind an Alipay account: holder name, id card, account name, account number and a
 * guid, with the common cash fields inherited.
 */
package com.elveza.emlive.sdk.cash.model;

/**
 * Model of BindAliPayAccountBody.
 */
public class BindAliPayAccountBody extends BaseCashBody {

    /**
     * No field has a SerializedName, so the JSON keys are the field names exactly as written, such
     * as casherIdName and cashAliAccountNo.
     */
    private String casherIdName;

    private String casherIdCard;

    private String cashAliAccountName;

    private String cashAliAccountNo;

    /**
     * A String supplied by the caller; nothing in this class generates it.
     */
    private String guid;

    public String getCasherIdName() {
        return casherIdName;
    }

    public void setCasherIdName(String casherIdName) {
        this.casherIdName = casherIdName;
    }

    public String getCasherIdCard() {
        return casherIdCard;
    }

    public void setCasherIdCard(String casherIdCard) {
        this.casherIdCard = casherIdCard;
    }

    public String getCashAliAccountName() {
        return cashAliAccountName;
    }

    public void setCashAliAccountName(String cashAliAccountName) {
        this.cashAliAccountName = cashAliAccountName;
    }

    public String getCashAliAccountNo() {
        return cashAliAccountNo;
    }

    public void setCashAliAccountNo(String cashAliAccountNo) {
        this.cashAliAccountNo = cashAliAccountNo;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
