/*
 * Reply to a follow request; data holds an AddFollowResponseData, null when absent.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;

public class AddFollowResponse extends Response {
    private AddFollowResponseData data;

    public AddFollowResponseData getData() {
        return data;
    }
}
