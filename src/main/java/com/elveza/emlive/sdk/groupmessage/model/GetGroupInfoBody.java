/*
 * Body asking for one group's info: the group id from GroupIdBody plus a latitude and a longitude,
 * both doubles.
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Model of GetGroupInfoBody.
 */
public class GetGroupInfoBody extends GroupIdBody {

    /**
     * Unset coordinates stay 0.0.
     */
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
