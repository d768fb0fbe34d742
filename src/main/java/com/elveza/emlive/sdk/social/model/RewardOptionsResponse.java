package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

/**
 * Model of RewardOptionsResponse.
 */
public class RewardOptionsResponse extends Response {

    private List<RewardEntity> data;

    public List<RewardEntity> getData() {
        return data;
    }

    public void setData(List<RewardEntity> data) {
        this.data = data;
    }
}
