package com.elveza.emlive.sdk.near.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

public class NearRecommendAnchorResponse extends Response {

    /**
     * Unlike the search responses, data here is a bare list with no searchparam.
     */
    private List<NearPersonEntity> data;

    public List<NearPersonEntity> getData() {
        return data;
    }

    public void setData(List<NearPersonEntity> data) {
        this.data = data;
    }

}
