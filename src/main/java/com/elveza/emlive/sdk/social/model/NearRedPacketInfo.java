/*
 * One entry of the scroll_data list in NearSocialRedPacketInfo: an avatar url read from
 * yun_avatar_url and a text read from desc, both kept as the raw strings Gson reads.
 */
package com.elveza.emlive.sdk.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model of NearRedPacketInfo.
 */
public class NearRedPacketInfo {

    @SerializedName("yun_avatar_url")
    private String yunAvatarUrl;

    @SerializedName("desc")
    private String desc;

    public String getYunAvatarUrl() {
        return yunAvatarUrl;
    }

    public void setYunAvatarUrl(String yunAvatarUrl) {
        this.yunAvatarUrl = yunAvatarUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
