package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Notice of the next quiz show: where (place) and in which channel it runs.
 */
public class LiveNotice implements Serializable
{
    @SerializedName("placeId_")
    private String placeId;

    @SerializedName("channelId_")
    private String channelId;

    public String getPlaceId()
    {
        return placeId;
    }

    public String getChannelId()
    {
        return channelId;
    }
}
