/*
 * Serializable pair of a channel record under "channelinfo" and a foreshow info entity under
 * "foreshowinfo". Either may be null, and the class only stores and returns them.
 */
package com.elveza.emlive.sdk.channel.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SceneEntity implements Serializable {
    @SerializedName("channelinfo")
    private RecordEntity channelInfo;
    @SerializedName("foreshowinfo")
    private ForeShowInfoEntity foreShowInfo;

    public RecordEntity getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(RecordEntity channelInfo) {
        this.channelInfo = channelInfo;
    }

    public ForeShowInfoEntity getForeShowInfo() {
        return foreShowInfo;
    }

    public void setForeShowInfo(ForeShowInfoEntity foreShowInfo) {
        this.foreShowInfo = foreShowInfo;
    }
}
