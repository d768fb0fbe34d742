/*
 * Reply with a list of UserUidEntity in data, null when the JSON has no data key.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class UserUidResponse extends Response {
    private List<UserUidEntity> data;

    public List<UserUidEntity> getData() {
        return data;
    }
}
