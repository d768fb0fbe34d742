/*
 * Carries a server reply whose data payload is a list of UserBanner entries, on top of the fields
 * that Response defines.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

public class UserBannerListResponse extends Response {
    private List<UserBanner> data;

    public List<UserBanner> getData() {
        return data;
    }

    public void setData(List<UserBanner> data) {
        this.data = data;
    }
}
