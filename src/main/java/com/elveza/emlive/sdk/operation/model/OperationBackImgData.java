/*
 * Holds one operation slot's background image and link targets as single strings, whereas
 * FourOperationData keeps uid and both URLs as lists. Getters and setters only store and return
 * the fields, with no checks.
 */
package com.elveza.emlive.sdk.operation.model;

/**
 * Description : 运营位背景图数据
 */
public class OperationBackImgData {

    /**
     * 用户id
     */
    private String uid;

    /**
     * 背景图地址
     */
    private String siteBKImg;

    /**
     * 是否为WEEX
     */
    private int isWeex;

    /**
     * APP地址
     */
    private String andUrl;

    /**
     * H5地址
     */
    private String h5WeexUrl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSiteBKImg() {
        return siteBKImg;
    }

    public void setSiteBKImg(String siteBKImg) {
        this.siteBKImg = siteBKImg;
    }

    /**
     * isWeex keeps the same int form as in FourOperationData; choosing between andUrl and
     * h5WeexUrl is left to the caller.
     */
    public int getIsWeex() {
        return isWeex;
    }

    public void setIsWeex(int isWeex) {
        this.isWeex = isWeex;
    }

    public String getAndUrl() {
        return andUrl;
    }

    public void setAndUrl(String andUrl) {
        this.andUrl = andUrl;
    }

    public String getH5WeexUrl() {
        return h5WeexUrl;
    }

    public void setH5WeexUrl(String h5WeexUrl) {
        this.h5WeexUrl = h5WeexUrl;
    }
}
