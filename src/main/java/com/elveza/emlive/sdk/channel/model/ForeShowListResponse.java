/*
 * Response subclass that adds a data list of ForeShowEntity objects, accessed only through a plain
 * getter and setter.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

public class ForeShowListResponse extends Response {

    private List<ForeShowEntity> data;

    public List<ForeShowEntity> getData() {
        return data;
    }

    public void setData(List<ForeShowEntity> data) {
        this.data = data;
    }

}
