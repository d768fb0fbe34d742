/*
 * Lifts gags in the inherited channel; ults lists the users as plain id strings with no duration.
 */
package com.elveza.emlive.sdk.im.model;

import java.util.List;

/**
 * Model of GagOffChannelUsersBody.
 */
public class GagOffChannelUsersBody extends ChannelIdBody {

    private List<String> ults;

    public List<String> getUlts() {
        return ults;
    }

    public void setUlts(List<String> ults) {
        this.ults = ults;
    }
}
