/*
 * Declares the four location-based lookups, each taking a latitude and longitude and returning an
 * EMRequest handle.
 */
package com.elveza.emlive.sdk.near.api;

import com.elveza.connect.EMRequest;

public interface NearDataSource {
    EMRequest reportAppPosition(double latitude, double longitude);

    EMRequest getNearRecords(double latitude, double longitude, int page, int count);

    EMRequest getNearChannels(int requestCode, double latitude, double longitude, String hash, double distanceBorder, int loadCount);

    EMRequest getRecommendAnchors(double latitude, double longitude);
}
