/*
 * Gson-mapped entry of RewardListResponse: the giver read from the key user as a UserSimple, the
 * gift's name, image and count, an int diamond amount, and the time read from reward_time.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.user.model.UserSimple;
import com.google.gson.annotations.SerializedName;

/**
 * A user who rewarded a post, with the gift and when.
 */
public class RewardUserInfo {

    /**
     * It is declared first but its accessors come last; Gson maps by key, so the order of fields
     * has no effect on parsing.
     */
    @SerializedName("diamond")
    private int diamond;

    /**
     * The key is user while the field and its accessors use the name userSimple; renaming the
     * field does not change the key.
     */
    @SerializedName("user")
    private UserSimple userSimple;

    @SerializedName("gift_name")
    private String giftName;

    @SerializedName("gift_img")
    private String giftImg;

    @SerializedName("gift_num")
    private int giftNum;

    /**
     * Kept as the raw string from the reply; no parsing or time-zone handling happens here.
     */
    @SerializedName("reward_time")
    private String rewardTime;

    public UserSimple getUserSimple() {
        return userSimple;
    }

    public void setUserSimple(UserSimple userSimple) {
        this.userSimple = userSimple;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getRewardTime() {
        return rewardTime;
    }

    public void setRewardTime(String rewardTime) {
        this.rewardTime = rewardTime;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }
}
