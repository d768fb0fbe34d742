/*
 * Implements Android Parcelable. writeToParcel writes name, address, latitude and longitude in
 * that order, and the Parcel constructor, which CREATOR calls, reads them back in the same order.
 */
package com.elveza.emlive.sdk.social.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place offered for a post or a group: its name, address and coordinates. It travels between
 * screens as a Parcelable extra ("extra_current_location_item").
 */
public class SocialPubPosItem implements Parcelable {

    private String locationName;

    private String locationAddress;

    /**
     * Stored unchecked; the no-argument constructor leaves latitude and longitude at 0.0 and the
     * two strings null.
     */
    private double latitude;

    private double longitude;

    public SocialPubPosItem() {
    }

    public SocialPubPosItem(String locationName, String locationAddress, double latitude, double longitude) {
        this.locationName = locationName;
        this.locationAddress = locationAddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The reads must mirror writeToParcel exactly. Swapping two reads, or adding a field on one
     * side only, shifts every later value; for example, the latitude would come back as the
     * longitude.
     */
    protected SocialPubPosItem(Parcel in) {
        locationName = in.readString();
        locationAddress = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Android finds this public static field by its exact name CREATOR to rebuild the object, so
     * unparcelling fails without it.
     */
    public static final Creator<SocialPubPosItem> CREATOR = new Creator<SocialPubPosItem>() {
        @Override
        public SocialPubPosItem createFromParcel(Parcel in) {
            return new SocialPubPosItem(in);
        }

        @Override
        public SocialPubPosItem[] newArray(int size) {
            // Returns an array of the given size filled with nulls, as Parcelable.Creator expects.
            return new SocialPubPosItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so an unset name or address comes back as null after
        // the round trip.
        dest.writeString(locationName);
        dest.writeString(locationAddress);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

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
