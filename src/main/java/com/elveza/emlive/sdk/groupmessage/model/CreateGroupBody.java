/*
 * Adds the new group's fields to the device info of BaseGroupBody. The getters and setters are
 * plain and do no checks.
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * A new group: base64 picture, name, address, description and place.
 */
public class CreateGroupBody extends BaseGroupBody {

    private String picture;

    private String name;

    private String address;

    private String description;

    /**
     * The coordinates are floats here, while GetGroupInfoBody and GroupActionReqBody use doubles,
     * so values keep only about seven significant digits. When unset, both stay 0.0, which reads
     * as a real point.
     */
    private float longitude;

    private float latitude;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }
}
