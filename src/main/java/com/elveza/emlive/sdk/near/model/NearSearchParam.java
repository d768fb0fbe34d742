package com.elveza.emlive.sdk.near.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NearSearchParam implements Serializable {

    /**
     * Gson matches the JSON key searchparam here, so the Java field can be renamed but this key
     * must match the server.
     */
    @SerializedName("searchparam")
    private NearSearchParamEntity searchParamEntity;

    public NearSearchParamEntity getSearchParamEntity() {
        return searchParamEntity;
    }

    public void setSearchParamEntity(NearSearchParamEntity searchParamEntity) {
        this.searchParamEntity = searchParamEntity;
    }
}
