/*
 * Holds the display and link data for one home-page operation slot, filled by Gson from the JSON
 * keys named in the SerializedName annotations. Single-valued text, color and image fields sit
 * beside list fields (uid, describe, titlenamelist, andurl, h5_weex_url) that carry several values
 * per slot. isShowDefault and showImgPos have no annotation, so Gson matches them by field name,
 * and code can also set them after parsing. No method checks or derives a value: each getter
 * returns the stored field and each setter replaces it.
 */
package com.elveza.emlive.sdk.operation.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页4个运营位数据
 */
public class FourOperationData {

    /**
     * 是否显示默认
     */
    private boolean isShowDefault;

    /**
     * 用户数
     */
    @SerializedName("usercount")
    private int userCount;

    /**
     * 查看人数
     */
    @SerializedName("viewer_count")
    private String viewerCount;

    /**
     * 是否为WEEX
     */
    @SerializedName("isweex")
    private int isWeex;
    /**
     * UID
     */
    @SerializedName("uid")
    private List<String> uid;

    /**
     * 标题
     */
    @SerializedName("titlename")
    private String titleName;

    /**
     * Holds several title strings alongside the single titleName, under its own JSON key; nothing
     * here keeps the two in step.
     */
    @SerializedName("titlenamelist")
    private List<String> titleNameList;

    /**
     * 图片展示位置
     */
    private int showImgPos;

    /**
     * 描述
     */
    @SerializedName("describe")
    private List<String> describe;

    /**
     * 标题颜色
     */
    @SerializedName("titlecolor")
    private String titleColor;

    /**
     * 描述颜色
     */
    @SerializedName("describecolor")
    private String describeColor;

    /**
     * 背景图
     */
    @SerializedName("sitebkimg")
    private String siteBKImg;

    /**
     * 背景颜色
     */
    @SerializedName("sitebkcolor")
    private String siteBKColor;

    /**
     * Android 地址
     */
    @SerializedName("andurl")
    private List<String> andUrl;

    /**
     * H5/WEEX 地址
     */
    @SerializedName("h5_weex_url")
    private List<String> h5WeexUrl;

    /**
     * 图标
     */
    @SerializedName("siteicoimg")
    private String siteIcoImg;

    /**
     * 名称
     */
    @SerializedName("sitename")
    private String siteName;

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteBKImg() {
        return siteBKImg;
    }

    public void setSiteBKImg(String siteBKImg) {
        this.siteBKImg = siteBKImg;
    }

    /**
     * userCount is parsed as an int while viewerCount stays a String, so a caller comparing or
     * summing them must convert one of them first.
     */
    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getViewerCount() {
        return viewerCount;
    }

    public void setViewerCount(String viewerCount) {
        this.viewerCount = viewerCount;
    }

    public String getSiteBKColor() {
        return siteBKColor;
    }

    public void setSiteBKColor(String siteBKColor) {
        this.siteBKColor = siteBKColor;
    }

    public String getSiteIcoImg() {
        return siteIcoImg;
    }

    public void setSiteIcoImg(String siteIcoImg) {
        this.siteIcoImg = siteIcoImg;
    }

    public String getDescribeColor() {
        return describeColor;
    }

    public void setDescribeColor(String describeColor) {
        this.describeColor = describeColor;
    }

    /**
     * Returns the list instance built by Gson, not a copy, so changes made through it show up in
     * this object; it is null when the JSON had no andurl key.
     */
    public List<String> getAndUrl() {
        return andUrl;
    }

    public void setAndUrl(List<String> andUrl) {
        this.andUrl = andUrl;
    }

    public List<String> getDescribe() {
        return describe;
    }

    public void setDescribe(List<String> describe) {
        this.describe = describe;
    }

    public List<String> getH5WeexUrl() {
        return h5WeexUrl;
    }

    public void setH5WeexUrl(List<String> h5WeexUrl) {
        this.h5WeexUrl = h5WeexUrl;
    }

    public List<String> getUid() {
        return uid;
    }

    public void setUid(List<String> uid) {
        this.uid = uid;
    }

    /**
     * The field keeps the is prefix while the setter is named setShowDefault; Gson writes the
     * field by reflection and does not call these accessors.
     */
    public boolean isShowDefault() {
        return isShowDefault;
    }

    public void setShowDefault(boolean showDefault) {
        isShowDefault = showDefault;
    }

    /**
     * isWeex stays the raw int taken from JSON; no mapping to a boolean happens in this class.
     */
    public int getIsWeex() {
        return isWeex;
    }

    public void setIsWeex(int isWeex) {
        this.isWeex = isWeex;
    }

    /**
     * showImgPos has no SerializedName, so it is only filled from JSON when the payload uses the
     * field name itself.
     */
    public int getShowImgPos() {
        return showImgPos;
    }

    public void setShowImgPos(int showImgPos) {
        this.showImgPos = showImgPos;
    }

    public List<String> getTitleNameList() {
        return titleNameList;
    }

    public void setTitleNameList(List<String> titleNameList) {
        this.titleNameList = titleNameList;
    }
}
