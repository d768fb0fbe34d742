/*
 * Reply carrying one User in data, null when the JSON has no data key.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;

public class UserResponse extends Response {
    private User data;

    public User getData() {
        return data;
    }
}
