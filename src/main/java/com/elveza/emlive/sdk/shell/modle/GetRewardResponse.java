/*
 * Response subclass whose data field carries the RewardData that takeOfficialReward calls return.
 */
package com.elveza.emlive.sdk.shell.modle;

import com.elveza.emlive.sdk.Response;

public class GetRewardResponse extends Response {

    private RewardData data;

    public RewardData getData() {
        return data;
    }

    public void setData(RewardData data) {
        this.data = data;
    }
}
