/*
 * Gson-mapped fields for a reward on a post, added to those inherited from BaseCashBody:
 * dynamic_id, receiver_id and reward_no, all Strings.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.cash.model.BaseCashBody;
import com.google.gson.annotations.SerializedName;

/**
 * Model of RewardBody.
 */
public class RewardBody extends BaseCashBody {

    @SerializedName("dynamic_id")
    private String dynamicId;

    @SerializedName("receiver_id")
    private String receiverId;

    /**
     * Uses the same key and type as RewardEntity's reward_no, so the value of a chosen option can
     * be copied across unchanged.
     */
    @SerializedName("reward_no")
    private String rewardNo;

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getRewardNo() {
        return rewardNo;
    }

    public void setRewardNo(String rewardNo) {
        this.rewardNo = rewardNo;
    }
}
