/*
 * Response wrapper whose data is one RewardMoneyEntity; data stays null when the reply carries
 * none.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of RewardMoneyResponse.
 */
public class RewardMoneyResponse extends Response {

    private RewardMoneyEntity data;

    public RewardMoneyEntity getData() {
        return data;
    }

    public void setData(RewardMoneyEntity data) {
        this.data = data;
    }
}
