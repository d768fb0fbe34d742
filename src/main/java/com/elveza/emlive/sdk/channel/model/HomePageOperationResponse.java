/*
 * Response subclass that adds a data list of HomePageOperation objects, accessed only through a
 * plain getter and setter.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

public class HomePageOperationResponse extends Response {
    private List<HomePageOperation> data;

    public List<HomePageOperation> getData() {
        return data;
    }

    public void setData(List<HomePageOperation> data) {
        this.data = data;
    }
}
