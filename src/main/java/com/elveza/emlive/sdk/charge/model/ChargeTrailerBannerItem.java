/*
 * One trailer banner entry with a name and a live start time string, exposed read-only through
 * getters.
 */
package com.elveza.emlive.sdk.charge.model;

import java.io.Serializable;

public class ChargeTrailerBannerItem implements Serializable {
    private String name;
    private String liveStartTime;

    public String getName() {
        return name;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }
}
