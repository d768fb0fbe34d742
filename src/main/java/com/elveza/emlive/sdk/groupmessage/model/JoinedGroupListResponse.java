/*
 * Response subclass carrying a list of JoinedGroupInfo in data; the getter and setter pass the
 * list reference through unchanged.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

public class JoinedGroupListResponse extends Response {

    private List<JoinedGroupInfo> data;

    public List<JoinedGroupInfo> getData() {
        return data;
    }

    public void setData(List<JoinedGroupInfo> data) {
        this.data = data;
    }
}
