package com.elveza.emlive.sdk.channel.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user shown on a channel card (its "siteusers"): the user id.
 */
public class SiteUser {

    @SerializedName("uid")
    private String uid;

    public String getUid() {
        return uid;
    }
}
