/*
 * Holds the app's main configuration: a version string, five AppMainConfigItem sections (index,
 * ad, me, fallground and common), and the domain and bakdomain strings. It has only plain getters
 * and setters with no defaults or checks, so any field may be null until it is set.
 */
package com.elveza.home.bean;

public class AppMainConfig {
    /**
     * version is kept as a string; nothing here compares or orders versions.
     */
    private String version;
    private AppMainConfigItem index;
    private AppMainConfigItem ad;
    private AppMainConfigItem me;
    private AppMainConfigItem fallground;

    private AppMainConfigItem common;

    /**
     * domain and bakdomain are stored as given; nothing in this class chooses between them.
     */
    private String domain;
    private String bakdomain;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public AppMainConfigItem getIndex() {
        return index;
    }

    public void setIndex(AppMainConfigItem index) {
        this.index = index;
    }

    public AppMainConfigItem getAd() {
        return ad;
    }

    public void setAd(AppMainConfigItem ad) {
        this.ad = ad;
    }

    public AppMainConfigItem getMe() {
        return me;
    }

    public void setMe(AppMainConfigItem me) {
        this.me = me;
    }

    public AppMainConfigItem getFallground() {
        return fallground;
    }

    public void setFallground(AppMainConfigItem fallground) {
        this.fallground = fallground;
    }

    public AppMainConfigItem getCommon() {
        return common;
    }

    public void setCommon(AppMainConfigItem common) {
        this.common = common;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getBakdomain() {
        return bakdomain;
    }

    public void setBakdomain(String bakdomain) {
        this.bakdomain = bakdomain;
    }
}
