package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.Response;

/**
 * Reply of an invite or share: data is the server send time of the share message.
 */
public class InviteOrShareResponse extends Response {

    private long data;

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
