/*
 * Response subclass that adds a data list of HomePageColumn objects, accessed only through a plain
 * getter and setter.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

public class HomePageColumnResponse extends Response {
    private List<HomePageColumn> data;

    public List<HomePageColumn> getData() {
        return data;
    }

    public void setData(List<HomePageColumn> data) {
        this.data = data;
    }
}
