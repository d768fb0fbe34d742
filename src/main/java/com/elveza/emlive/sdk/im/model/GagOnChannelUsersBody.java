/*
 * Gags users in the inherited channel; each ults entry pairs an integrated user id with its own
 * expiration, unlike the plain strings of GagOffChannelUsersBody.
 */
package com.elveza.emlive.sdk.im.model;

import java.util.List;

/**
 * Model of GagOnChannelUsersBody.
 */
public class GagOnChannelUsersBody extends ChannelIdBody {

    private List<GagOnChannelUsersItem> ults;

    public List<GagOnChannelUsersItem> getUlts() {
        return ults;
    }

    public void setUlts(List<GagOnChannelUsersItem> ults) {
        this.ults = ults;
    }
}
