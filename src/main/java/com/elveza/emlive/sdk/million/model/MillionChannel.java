/*
 * The live channel of a quiz show, mapped from the JSON keys id, state and flv_downstream_address.
 */
package com.elveza.emlive.sdk.million.model;

import com.google.gson.annotations.SerializedName;

/**
 * The live channel of a quiz show: its id, live state and FLV address.
 */
public class MillionChannel {

    @SerializedName("id")
    private int id;

    /**
     * A raw int whose values are not named here; it is 0 when the key is absent.
     */
    @SerializedName("state")
    private int state;

    /**
     * The downstream FLV address, kept as text; it is null when the key is missing.
     */
    @SerializedName("flv_downstream_address")
    private String flvDownstreamAddress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFlvDownstreamAddress() {
        return flvDownstreamAddress;
    }

    public void setFlvDownstreamAddress(String flvDownstreamAddress) {
        this.flvDownstreamAddress = flvDownstreamAddress;
    }
}
