/*
 * Response holding one GroupInfo in data; setData lets code build or replace the content without
 * the server.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of GroupInfoResponse.
 */
public class GroupInfoResponse extends Response {

    private GroupInfo data;

    public GroupInfo getData() {
        return data;
    }

    public void setData(GroupInfo data) {
        this.data = data;
    }
}
