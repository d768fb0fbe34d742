/*
 * Carries a server reply whose data payload is a list of DistancePrivacyInfo entries, on top of
 * the fields that Response defines.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

public class DistancePrivacyListResponse extends Response {

    private List<DistancePrivacyInfo> data;

    public List<DistancePrivacyInfo> getData() {
        return data;
    }

    public void setData(List<DistancePrivacyInfo> data) {
        this.data = data;
    }
}
