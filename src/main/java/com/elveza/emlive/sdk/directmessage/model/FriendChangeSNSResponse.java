package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

/**
 * The friend changes since a time, and the server time of the list.
 */
public class FriendChangeSNSResponse extends Response {

    private List<FriendChangeIM> data;

    public List<FriendChangeIM> getData() {
        return data;
    }

    public void setData(List<FriendChangeIM> data) {
        this.data = data;
    }
}
