/*
 * Extends Response with the parsed list of FriendUser entries, which getData returns as stored and
 * null when absent. setData replaces the list.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

/**
 * Model of FriendsListResponse.
 */
public class FriendsListResponse extends Response {

    private List<FriendUser> data;

    public List<FriendUser> getData() {
        return data;
    }

    public void setData(List<FriendUser> data) {
        this.data = data;
    }
}
