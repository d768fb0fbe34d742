/*
 * Reply whose data is a single UserAndLabelList, null when absent from the JSON.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;

public class UserAndLabelListResponse extends Response {
    private UserAndLabelList data;

    public UserAndLabelList getData() {
        return data;
    }
}
