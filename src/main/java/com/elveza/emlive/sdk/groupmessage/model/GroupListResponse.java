/*
 * Response holding a list of GroupInfo in data. The getter returns the stored list itself, so a
 * caller's changes alter this response.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

/**
 * Model of GroupListResponse.
 */
public class GroupListResponse extends Response {

    private List<GroupInfo> data;

    public List<GroupInfo> getData() {
        return data;
    }

    public void setData(List<GroupInfo> data) {
        this.data = data;
    }
}
