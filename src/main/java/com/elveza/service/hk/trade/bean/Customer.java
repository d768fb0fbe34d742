/*
 * Customer record that Gson fills from a JSON reply: each @SerializedName binds one server key,
 * such as Khmc or User_id, to a private string field. No value is parsed or checked, so numbers,
 * dates and flags stay as the server's text, and a key missing from the reply leaves its field
 * null. The getters and setters only read and write these fields, and toString prints all twelve
 * of them.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 客户信息
 */
public class Customer {

    @SerializedName(value = "Khmc")
    private String mKhmc;

    /**
     * The server key has an underscore and the field has none; Gson matches the annotation value,
     * not the field name, so that value must keep the server's spelling and case.
     */
    @SerializedName(value = "User_id")
    private String mUserId;

    /**
     * Date and Time arrive as two separate strings, and nothing here joins or parses them.
     */
    @SerializedName(value = "Date")
    private String mDate;

    @SerializedName(value = "Time")
    private String mTime;

    @SerializedName(value = "Syspm1")
    private String mSyspm1;

    @SerializedName(value = "Syspm2")
    private String mSyspm2;

    @SerializedName(value = "Syspm3")
    private String mSyspm3;

    @SerializedName(value = "Syspm_ex")
    private String mSyspmEx;

    @SerializedName(value = "Bbxx")
    private String mBbxx;

    @SerializedName(value = "Sfxyyzm")
    private String mSfxyyzm;

    @SerializedName(value = "Clientip")
    private String mClientip;
    /**
     * 是否有港股实时行情:"0" 无， "1" 有
     */
    @SerializedName(value = "Sfhqsshq")
    private String mSfhqsshq;

    public String getmKhmc() {
        return mKhmc;
    }

    public void setmKhmc(String mKhmc) {
        this.mKhmc = mKhmc;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getmSyspm1() {
        return mSyspm1;
    }

    public void setmSyspm1(String mSyspm1) {
        this.mSyspm1 = mSyspm1;
    }

    public String getmSyspm2() {
        return mSyspm2;
    }

    public void setmSyspm2(String mSyspm2) {
        this.mSyspm2 = mSyspm2;
    }

    public String getmSyspm3() {
        return mSyspm3;
    }

    public void setmSyspm3(String mSyspm3) {
        this.mSyspm3 = mSyspm3;
    }

    public String getmSyspmEx() {
        return mSyspmEx;
    }

    public void setmSyspmEx(String mSyspmEx) {
        this.mSyspmEx = mSyspmEx;
    }

    public String getmBbxx() {
        return mBbxx;
    }

    public void setmBbxx(String mBbxx) {
        this.mBbxx = mBbxx;
    }

    public String getmSfxyyzm() {
        return mSfxyyzm;
    }

    public void setmSfxyyzm(String mSfxyyzm) {
        this.mSfxyyzm = mSfxyyzm;
    }

    public String getmClientip() {
        return mClientip;
    }

    public void setmClientip(String mClientip) {
        this.mClientip = mClientip;
    }

    /**
     * Returns the raw text, so callers compare with the string "1" rather than a number, and get
     * null if the reply lacked the key.
     */
    public String getmSfhqsshq() {
        return mSfhqsshq;
    }

    public void setmSfhqsshq(String mSfhqsshq) {
        this.mSfhqsshq = mSfhqsshq;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the word null, so fields missing from the
        // reply show up as null here rather than throwing.
        return "Customer{" +
                "mKhmc='" + mKhmc + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mDate='" + mDate + '\'' +
                ", mTime='" + mTime + '\'' +
                ", mSyspm1='" + mSyspm1 + '\'' +
                ", mSyspm2='" + mSyspm2 + '\'' +
                ", mSyspm3='" + mSyspm3 + '\'' +
                ", mSyspmEx='" + mSyspmEx + '\'' +
                ", mBbxx='" + mBbxx + '\'' +
                ", mSfxyyzm='" + mSfxyyzm + '\'' +
                ", mClientip='" + mClientip + '\'' +
                ", mSfhqsshq='" + mSfhqsshq + '\'' +
                '}';
    }
}
