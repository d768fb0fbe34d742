package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

/**
 * One banner card read by Gson. The keys equal the field names, so img_url is snake_case while
 * androidUrl and weexUrl are camelCase.
 */
public class BannerItem implements Serializable {
    private String title;
    private String description;
    private String img_url;
    private String url;
    private String androidUrl;
    private String weexUrl;
    private String userId;
    /**
     * The only field with a setter, so follow can change after parsing; a missing key reads as
     * false.
     */
    private boolean follow;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getUrl() {
        return url;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public String getWeexUrl() {
        return weexUrl;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
