/*
 * Holds one bank record as eleven private String fields, the last being the bank serial number
 * yhls. Each field has a plain getter and setter with no checks, so every value is null until set.
 * The class implements Serializable, and since every field is a String the whole object can go
 * through Java serialization as is.
 */
package com.elveza.service.trade.bean;

import java.io.Serializable;

public class Bank implements Serializable{

    private String yhdm;

    private String yhmc;

    private String bz;

    /**
     * The four y_z_/z_y_ fields and the two yhye_ fields are stored independently; no setter
     * reads, derives or clears another field.
     */
    private String y_z_zjmm;

    private String z_y_zjmm;

    private String y_z_yhmm;

    private String z_y_yhmm;

    private String yhye_yhmm;

    private String yhye_zjmm;

    private String yhzh;

    public String getYhdm() {
        return yhdm;
    }

    public void setYhdm(String yhdm) {
        this.yhdm = yhdm;
    }

    public String getYhmc() {
        return yhmc;
    }

    public void setYhmc(String yhmc) {
        this.yhmc = yhmc;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getY_z_zjmm() {
        return y_z_zjmm;
    }

    public void setY_z_zjmm(String y_z_zjmm) {
        this.y_z_zjmm = y_z_zjmm;
    }

    public String getZ_y_zjmm() {
        return z_y_zjmm;
    }

    public void setZ_y_zjmm(String z_y_zjmm) {
        this.z_y_zjmm = z_y_zjmm;
    }

    public String getY_z_yhmm() {
        return y_z_yhmm;
    }

    public void setY_z_yhmm(String y_z_yhmm) {
        this.y_z_yhmm = y_z_yhmm;
    }

    public String getZ_y_yhmm() {
        return z_y_yhmm;
    }

    public void setZ_y_yhmm(String z_y_yhmm) {
        this.z_y_yhmm = z_y_yhmm;
    }

    public String getYhye_yhmm() {
        return yhye_yhmm;
    }

    public void setYhye_yhmm(String yhye_yhmm) {
        this.yhye_yhmm = yhye_yhmm;
    }

    public String getYhye_zjmm() {
        return yhye_zjmm;
    }

    public void setYhye_zjmm(String yhye_zjmm) {
        this.yhye_zjmm = yhye_zjmm;
    }

    public String getYhzh() {
        return yhzh;
    }

    public void setYhzh(String yhzh) {
        this.yhzh = yhzh;
    }

    // 银行流水号
    private String yhls;

    /**
     * yhls is declared after the other accessors; where a field sits in the source has no effect
     * on behavior or serialization.
     */
    public String getYhls() {
        return yhls;
    }

    public void setYhls(String yhls) {
        this.yhls = yhls;
    }
}
