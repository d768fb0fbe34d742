package com.elveza.emlive.sdk.near.model;

import com.elveza.emlive.sdk.groupmessage.model.BaseGroupBody;

/**
 * Body of the group calls that ask by place (groups near, joined groups).
 */
public class LocationBody extends BaseGroupBody {

    private double latitude;

    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
