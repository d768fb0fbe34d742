package com.elveza.emlive.sdk.near.model;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

/**
 * Extends NearSearchParam so the items arrive together with the server's searchparam object in one
 * payload.
 */
public class NearChannelsResponseData extends NearSearchParam {

    private List<RecordEntity> items;

    public List<RecordEntity> getItems() {
        return items;
    }

    public void setItems(List<RecordEntity> items) {
        this.items = items;
    }
}
