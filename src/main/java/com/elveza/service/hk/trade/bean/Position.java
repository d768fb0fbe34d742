/*
 * Holding row that Gson fills from a JSON reply, with one @SerializedName string field per server
 * key and no parsing or checks. Apart from plain accessors, it turns the currency text mHblx into
 * an int code by comparing it with HkTradeDict labels. It caches that code in hblxValue, so the
 * comparison runs once per object. toString prints every string field but not the cached code.
 */
package com.elveza.service.hk.trade.bean;

import com.elveza.service.hk.trade.common.HkTradeDict;
import com.google.gson.annotations.SerializedName;

/**
 * 港A持仓明细
 */
public class Position {

    /**
     * 交易市场.
     */
    @SerializedName(value = "Jysc")
    private String mJysc;

    /**
     * 证券代码.
     */
    @SerializedName(value = "Zqdm")
    private String mZqdm;

    /**
     * 证券名称.
     */
    @SerializedName(value = "Zqmc")
    private String mZqmc;

    /**
     * 证券数量.
     */
    @SerializedName(value = "Zqsl")
    private String mZqsl;

    /**
     * 可用数量 (用户当前状态下，可以卖出的数量).
     */
    @SerializedName(value = "Kysl")
    private String mKysl;

    /**
     * 冻结数量.
     */
    @SerializedName(value = "Djsl")
    private String mDjsl;

    /**
     * 货币类型.
     */
    @SerializedName(value = "Hblx")
    private String mHblx;

    /**
     * 成本价格.
     */
    @SerializedName(value = "Cbjg")
    private String mCbjg;

    /**
     * 盈亏比例 (浮动盈亏比例).
     */
    @SerializedName(value = "Ykbl")
    private String mYkbl;

    /**
     * 累积盈亏.
     */
    @SerializedName(value = "Ljyk")
    private String mLjyk;

    /**
     * 最新市值.
     */
    @SerializedName(value = "Zxsz")
    private String mZxsz;

    /**
     * 最新价格.
     */
    @SerializedName(value = "Zxjg")
    private String mZxjg;

    /**
     * Bound to key Cwbl and kept as the server's text, like its neighbours.
     */
    @SerializedName(value = "Cwbl")
    private String mCwbl;

    /**
     * 在途数量.
     */
    @SerializedName(value = "Zccsl")
    private String mZccsl;

    @SerializedName(value = "Dwc")
    private String mDwc;

    @SerializedName(value = "Zqjtmc")
    private String mZqjtmc;

    public String getmJysc() {
        return mJysc;
    }

    public void setmJysc(String mJysc) {
        this.mJysc = mJysc;
    }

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

    public String getmZqsl() {
        return mZqsl;
    }

    public void setmZqsl(String mZqsl) {
        this.mZqsl = mZqsl;
    }

    public String getmKysl() {
        return mKysl;
    }

    public void setmKysl(String mKysl) {
        this.mKysl = mKysl;
    }

    public String getmDjsl() {
        return mDjsl;
    }

    public void setmDjsl(String mDjsl) {
        this.mDjsl = mDjsl;
    }

    public String getmHblx() {
        return mHblx;
    }

    public void setmHblx(String mHblx) {
        this.mHblx = mHblx;
    }

    public String getmCbjg() {
        return mCbjg;
    }

    public void setmCbjg(String mCbjg) {
        this.mCbjg = mCbjg;
    }

    public String getmYkbl() {
        return mYkbl;
    }

    public void setmYkbl(String mYkbl) {
        this.mYkbl = mYkbl;
    }

    public String getmLjyk() {
        return mLjyk;
    }

    public void setmLjyk(String mLjyk) {
        this.mLjyk = mLjyk;
    }

    public String getmZxsz() {
        return mZxsz;
    }

    public void setmZxsz(String mZxsz) {
        this.mZxsz = mZxsz;
    }

    public String getmZxjg() {
        return mZxjg;
    }

    public void setmZxjg(String mZxjg) {
        this.mZxjg = mZxjg;
    }

    public String getmCwbl() {
        return mCwbl;
    }

    public void setmCwbl(String mCwbl) {
        this.mCwbl = mCwbl;
    }

    public String getmZccsl() {
        return mZccsl;
    }

    public void setmZccsl(String mZccsl) {
        this.mZccsl = mZccsl;
    }

    public String getmDwc() {
        return mDwc;
    }

    public void setmDwc(String mDwc) {
        this.mDwc = mDwc;
    }

    public String getmZqjtmc() {
        return mZqjtmc;
    }

    public void setmZqjtmc(String mZqjtmc) {
        this.mZqjtmc = mZqjtmc;
    }

    /**
     * Cache for getHblxValue: -1 means the code has not been worked out yet, and any other value
     * from 0 to 3 is returned as is. Because 0 is cached too, a currency that matched no label is
     * not looked up again.
     */
    private int hblxValue = -1;

    @Override
    public String toString() {
        // Starts with mZqjtmc, out of declaration order; a null field prints as the word null.
        return "Position{" +
                "mZqjtmc='" + mZqjtmc + '\'' +
                ", mJysc='" + mJysc + '\'' +
                ", mZqdm='" + mZqdm + '\'' +
                ", mZqmc='" + mZqmc + '\'' +
                ", mZqsl='" + mZqsl + '\'' +
                ", mKysl='" + mKysl + '\'' +
                ", mDjsl='" + mDjsl + '\'' +
                ", mHblx='" + mHblx + '\'' +
                ", mCbjg='" + mCbjg + '\'' +
                ", mYkbl='" + mYkbl + '\'' +
                ", mLjyk='" + mLjyk + '\'' +
                ", mZxsz='" + mZxsz + '\'' +
                ", mZxjg='" + mZxjg + '\'' +
                ", mCwbl='" + mCwbl + '\'' +
                ", mZccsl='" + mZccsl + '\'' +
                ", mDwc='" + mDwc + '\'' +
                '}';
    }

    /**
     * Computes the code on the first call only and reuses it afterwards, so mHblx must be set
     * before the first read; a later setmHblx does not change the cached code. Example: if mHblx
     * equals the hblx_usd label, the first call gives 2, and every later call returns 2 straight
     * from hblxValue.
     */
    public int getHblxValue() {
        return hblxValue == -1 ? getHblxIntValue(this) : hblxValue;
    }

    /**
     * 取得币种类型数字 (0 未知, 1 港币, 2 美元, 3 人民币)
     */
    private int getHblxIntValue(Position holder) {
        // Starts at 0, so any text that matches none of the three labels, null included, leaves
        // the code at 0.
        hblxValue = 0;
        // The only caller passes this, so this branch is not reached from getHblxValue; for a null
        // argument it would also give 0.
        if (holder == null) {
            hblxValue = 0;
        } else if (HkTradeDict.hblx_hkd.getLabel().equals(holder.getmHblx())) {
            hblxValue = 1;
        } else if (HkTradeDict.hblx_usd.getLabel().equals(holder.getmHblx())) {
            hblxValue = 2;
        } else if (HkTradeDict.hblx_cny.getLabel().equals(holder.getmHblx())) {
            hblxValue = 3;
        }
        // The returned number is also stored in hblxValue, which is how the caller's cache gets
        // filled.
        return hblxValue;
    }
}
