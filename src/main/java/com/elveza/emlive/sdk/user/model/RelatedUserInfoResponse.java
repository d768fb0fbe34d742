/*
 * Reply with a list of RelatedUserInfo in data, null when absent.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class RelatedUserInfoResponse extends Response {
    private List<RelatedUserInfo> data;

    public List<RelatedUserInfo> getData() {
        return data;
    }

    /**
     * Returns the same field as getData, so a change made through either getter shows through the
     * other.
     */
    public List<RelatedUserInfo> getRelatedUsers() {
        return data;
    }
}
