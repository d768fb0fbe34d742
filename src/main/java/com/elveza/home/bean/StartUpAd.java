/*
 * Plain data holder for a start-up ad, adding image, id, jump URLs, a display window, a show time,
 * an interval, a label and a probability on top of the inherited permission configuration. It has
 * no parsing logic; every field is set through its setter.
 */
package com.elveza.home.bean;

import com.elveza.permission.PermissionConfig;

public class StartUpAd extends PermissionConfig {
    private String    Ad_URL;   // 广告图片地址
    private int       Ad_ID;    // 广告id
    private String    jumpWebUrl;
    private String    jumpAppUrl;
    /**
     * The three Long fields start at 0L rather than null, so their getters return non-null unless
     * a setter is given null.
     */
    private Long      beginTime     = 0L;           // 展示的起始时间
    private Long      expiredTime   = 0L;           // 过期时间
    /**
     * Kept as an unparsed string, unlike the numeric begin and expired times.
     */
    private String    showTime;
    private Long      interval      = 0L;
    private String label;
    private int probability;

    public String getAd_URL() {
        return Ad_URL;
    }

    public void setAd_URL(String ad_URL) {
        this.Ad_URL = ad_URL;
    }

    public int getAd_ID() {
        return Ad_ID;
    }

    public void setAd_ID(int ad_ID) {
        this.Ad_ID = ad_ID;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }

    public void setJumpWebUrl(String jumpWebUrl) {
        this.jumpWebUrl = jumpWebUrl;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public void setJumpAppUrl(String jumpAppUrl) {
        this.jumpAppUrl = jumpAppUrl;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(Long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public Long getInterval() {
        return interval;
    }

    public void setInterval(Long interval) {
        this.interval = interval;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Defaults to 0 when never set; this class does not interpret it.
     */
    public int getProbability() {
        return probability;
    }

    public void setProbability(int probability) {
        this.probability = probability;
    }
}
