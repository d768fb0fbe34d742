package com.elveza.emlive.sdk.near.api;

import com.elveza.connect.EMRequest;

/**
 * Each method returns an EMRequest at once; the result arrives later as a posted event.
 */
public interface NearDataSource {
    EMRequest getAppPosition(double latitude, double longitude);

    EMRequest getNearVideos(double latitude, double longitude, int page, int count);

    EMRequest getNearChannels(int requestCode, double latitude, double longitude, String hash, double distanceBorder, int loadCount);

    EMRequest getNearAnchors(double latitude, double longitude);
}
