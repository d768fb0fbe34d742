/*
 * Gson-mapped payload that pairs a scrolling list of NearRedPacketInfo entries with an image
 * string, two url strings and a list of RecordEntity posts. Each value is stored as read, with no
 * checks.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Model of NearSocialRedPacketInfo.
 */
public class NearSocialRedPacketInfo {

    /**
     * Each item is one NearRedPacketInfo; the list is null when scroll_data is absent.
     */
    @SerializedName("scroll_data")
    private List<NearRedPacketInfo> scrollData;

    @SerializedName("image")
    private String image;

    @SerializedName("and_url")
    private String andUrl;

    @SerializedName("weex_url")
    private String weexUrl;

    @SerializedName("communities")
    private List<RecordEntity> communitities;

    public List<NearRedPacketInfo> getScrollData() {
        return scrollData;
    }

    public void setScrollData(List<NearRedPacketInfo> scrollData) {
        this.scrollData = scrollData;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAndUrl() {
        return andUrl;
    }

    public void setAndUrl(String andUrl) {
        this.andUrl = andUrl;
    }

    public String getWeexUrl() {
        return weexUrl;
    }

    public void setWeexUrl(String weexUrl) {
        this.weexUrl = weexUrl;
    }

    public List<RecordEntity> getCommunitities() {
        return communitities;
    }

    public void setCommunitities(List<RecordEntity> communitities) {
        this.communitities = communitities;
    }
}
