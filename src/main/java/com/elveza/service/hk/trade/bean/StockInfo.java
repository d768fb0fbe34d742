/*
 * Stock data row that Gson fills from a JSON reply, with one @SerializedName string field per
 * server key. No value is converted, so a caller that needs a number must parse the text and
 * handle null for a key the reply left out. The accessors only read and write fields. There is no
 * toString override, so printing an instance shows just the class name and a hash code.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 港A股票资料
 */
public class StockInfo {

    @SerializedName(value = "Jylb")
    private String mJylb;

    @SerializedName(value = "Zqdm")
    private String mZqdm;

    @SerializedName(value = "Zqmc")
    private String mZqmc;

    /**
     * Holds the currency text only; unlike Position, this class works out no int code from it.
     */
    @SerializedName(value = "Hblx")
    private String mHblx;

    @SerializedName(value = "Mrdw")
    private String mMrdw;

    @SerializedName(value = "Mcdw")
    private String mMcdw;

    @SerializedName(value = "Zxcj")
    private String mZxcj;

    @SerializedName(value = "Cfdw")
    private String mCfdw;

    /**
     * Sxj and Xxj stay strings, so compare them only after parsing: as text, "9" sorts after "10".
     */
    @SerializedName(value = "Sxj")
    private String mSxj;

    @SerializedName(value = "Xxj")
    private String mXxj;

    @SerializedName(value = "Djdm")
    private String mDjdm;

    /**
     * 证券状态.
     */
    @SerializedName(value = "Zqzt")
    private String mZqzt;

    @SerializedName(value = "Xzdkmk")
    private String mXzdkmk;

    /**
     * 通过标志.
     */
    @SerializedName(value = "Tgbz")
    private String mTgbz;

    public String getmJylb() {
        return mJylb;
    }

    public void setmJylb(String mJylb) {
        this.mJylb = mJylb;
    }

    /**
     * Returns the code text as sent, so any leading zeros are kept; parsing it as a number would
     * drop them.
     */
    public String getmZqdm() {
        return mZqdm;
    }

    public void setmZqdm(String mZqdm) {
        this.mZqdm = mZqdm;
    }

    public String getmZqmc() {
        return mZqmc;
    }

    public void setmZqmc(String mZqmc) {
        this.mZqmc = mZqmc;
    }

    public String getmHblx() {
        return mHblx;
    }

    public void setmHblx(String mHblx) {
        this.mHblx = mHblx;
    }

    public String getmMrdw() {
        return mMrdw;
    }

    public void setmMrdw(String mMrdw) {
        this.mMrdw = mMrdw;
    }

    public String getmMcdw() {
        return mMcdw;
    }

    public void setmMcdw(String mMcdw) {
        this.mMcdw = mMcdw;
    }

    public String getmZxcj() {
        return mZxcj;
    }

    public void setmZxcj(String mZxcj) {
        this.mZxcj = mZxcj;
    }

    public String getmCfdw() {
        return mCfdw;
    }

    public void setmCfdw(String mCfdw) {
        this.mCfdw = mCfdw;
    }

    public String getmSxj() {
        return mSxj;
    }

    public void setmSxj(String mSxj) {
        this.mSxj = mSxj;
    }

    public String getmXxj() {
        return mXxj;
    }

    public void setmXxj(String mXxj) {
        this.mXxj = mXxj;
    }

    public String getmDjdm() {
        return mDjdm;
    }

    public void setmDjdm(String mDjdm) {
        this.mDjdm = mDjdm;
    }

    public String getmZqzt() {
        return mZqzt;
    }

    public void setmZqzt(String mZqzt) {
        this.mZqzt = mZqzt;
    }

    public String getmTgbz() {
        return mTgbz;
    }

    public void setmTgbz(String mTgbz) {
        this.mTgbz = mTgbz;
    }

    /**
     * The accessors for mXzdkmk sit last, although the field is declared before mTgbz.
     */
    public String getmXzdkmk() {
        return mXzdkmk;
    }

    public void setmXzdkmk(String mXzdkmk) {
        this.mXzdkmk = mXzdkmk;
    }

}
