package com.elveza.emlive.sdk.near.model;

import java.util.List;

/**
 * Same shape as the channel data, but the items are NearPersonEntity.
 */
public class NearPersonsResponseData extends NearSearchParam {

    private List<NearPersonEntity> items;

    public List<NearPersonEntity> getItems() {
        return items;
    }

    public void setItems(List<NearPersonEntity> items) {
        this.items = items;
    }
}
