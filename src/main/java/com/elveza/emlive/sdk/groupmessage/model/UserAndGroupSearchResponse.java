/*
 * Response subclass whose data field holds a single UserNGroupSearchResult, passed through by its
 * getter and setter.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.Response;

public class UserAndGroupSearchResponse extends Response {

    private UserNGroupSearchResult data;

    public UserNGroupSearchResult getData() {
        return data;
    }

    public void setData(UserNGroupSearchResult data) {
        this.data = data;
    }
}
