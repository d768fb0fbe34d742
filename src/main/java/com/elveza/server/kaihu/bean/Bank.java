/*
 * Holds one bank entry, the item type of the getBankList reply: codes, names, notes, logo URL,
 * signing info and flags. The only behaviour beyond getters and setters is toString and an
 * ordering by SortNum.
 */
package com.elveza.server.kaihu.bean;

import android.support.annotation.NonNull;

/**
 * 银行
 */

public class Bank implements Comparable<Bank> {

    private String BankCode; //银行代码
    private String BankName; //银行名称
    private String BankFullName;
    private int BindType;

    /**
     * Kept as a byte, not a boolean, so the getter returns the raw number.
     */
    private byte IsPwd;

    private String Bref; //银行说明
    private String BrefNet;

    /**
     * This value alone decides compareTo, so changing it moves the bank in any sorted list.
     */
    private int SortNum;
    private String ImgUrl; //银行logo
    private String SignInfo; //银行签约信息
    private int SignType; //签约途径
    /**
     * Field, getter and setter all keep this upper-case name.
     */
    private int CONDITIONFLAG;
    private boolean IsRecommended; //是否推荐银行

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public String getBankFullName() {
        return BankFullName;
    }

    public void setBankFullName(String bankFullName) {
        BankFullName = bankFullName;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public int getBindType() {
        return BindType;
    }

    public void setBindType(int bindType) {
        BindType = bindType;
    }

    public String getBref() {
        return Bref;
    }

    public void setBref(String bref) {
        Bref = bref;
    }

    public String getBrefNet() {
        return BrefNet;
    }

    public void setBrefNet(String brefNet) {
        BrefNet = brefNet;
    }

    public int getCONDITIONFLAG() {
        return CONDITIONFLAG;
    }

    public void setCONDITIONFLAG(int CONDITIONFLAG) {
        this.CONDITIONFLAG = CONDITIONFLAG;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public byte getIsPwd() {
        return IsPwd;
    }

    public void setIsPwd(byte isPwd) {
        IsPwd = isPwd;
    }

    public String getSignInfo() {
        return SignInfo;
    }

    public void setSignInfo(String signInfo) {
        SignInfo = signInfo;
    }

    public int getSignType() {
        return SignType;
    }

    public void setSignType(int signType) {
        SignType = signType;
    }

    public int getSortNum() {
        return SortNum;
    }

    public void setSortNum(int sortNum) {
        SortNum = sortNum;
    }

    /**
     * The field is IsRecommended, but the accessors are named isRecommended and setRecommended.
     */
    public boolean isRecommended() {
        return IsRecommended;
    }

    public void setRecommended(boolean recommended) {
        IsRecommended = recommended;
    }

    /**
     * Prints every field; string fields are single-quoted, numeric and boolean ones are not.
     */
    @Override
    public String toString() {
        return "Bank{" +
                "BankCode='" + BankCode + '\'' +
                ", BankName='" + BankName + '\'' +
                ", BankFullName='" + BankFullName + '\'' +
                ", BindType=" + BindType +
                ", IsPwd=" + IsPwd +
                ", Bref='" + Bref + '\'' +
                ", BrefNet='" + BrefNet + '\'' +
                ", SortNum=" + SortNum +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", SignInfo='" + SignInfo + '\'' +
                ", SignType=" + SignType +
                ", CONDITIONFLAG=" + CONDITIONFLAG +
                ", IsRecommended=" + IsRecommended +
                '}';
    }

    /**
     * Orders banks by ascending SortNum, for example 3 before 7. Equal SortNum gives 0, and the
     * stable Collections.sort keeps such ties in their input order. Comparing instead of
     * subtracting means extreme values such as Integer.MIN_VALUE cannot overflow into the wrong
     * sign.
     */
    @Override
    public int compareTo(@NonNull Bank o) {
        return getSortNum() > o.getSortNum() ? 1 : ((getSortNum() == o.getSortNum()) ? 0 : -1);
    }
}
