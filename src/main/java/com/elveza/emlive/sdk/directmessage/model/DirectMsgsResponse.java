/*
 * Response type whose data payload is a list of DirectMsg entries; the list is null until setData
 * is called.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

public class DirectMsgsResponse extends Response {

    private List<DirectMsg> data;

    public List<DirectMsg> getData() {
        return data;
    }

    public void setData(List<DirectMsg> data) {
        this.data = data;
    }
}
