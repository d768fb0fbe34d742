/*
 * Carries one upgrade offer: the package url, its md5, size, details, version name and version
 * code.
 */
package com.elveza.home.bean;

/**
 * 升级版本信息：安装包地址、校验值、大小、说明和版本
 */
public class UpGradeVersionInfo {
    private String upGradeUrl;
    private String md5;
    /**
     * Size, details and versionName have setters only; only the url, md5 and versionCode can be
     * read back.
     */
    private int size;
    private String details;
    private String versionName;
    /**
     * Version code is a plain int, so two offers compare in numeric order.
     */
    private int versionCode;

    public String getUpGradeUrl() {
        return upGradeUrl;
    }

    public void setUpGradeUrl(String upGradeUrl) {
        this.upGradeUrl = upGradeUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
