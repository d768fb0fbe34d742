/*
 * Gson-mapped reward option, listed in RewardOptionsResponse: a number, a name, an image and two
 * prices, diamond_num and shell_num, plus a selection flag that is never serialized.
 */
package com.elveza.emlive.sdk.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * A reward option; selected is local, the option chosen in the dialog.
 */
public class RewardEntity {

    @SerializedName("reward_no")
    private String rewardNo;

    @SerializedName("reward_name")
    private String rewardName;

    @SerializedName("gift_img")
    private String giftImg;

    /**
     * Prices are ints, while RewardMoneyEntity holds balances as long, so comparing a price with a
     * balance widens the int.
     */
    @SerializedName("diamond_num")
    private int diamondNum;

    @SerializedName("shell_num")
    private int shellNum;

    /**
     * Gson skips transient fields, so every option parsed from a reply starts unselected, and the
     * flag never goes out in JSON.
     */
    private transient boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRewardNo() {
        return rewardNo;
    }

    public void setRewardNo(String rewardNo) {
        this.rewardNo = rewardNo;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(int diamondNum) {
        this.diamondNum = diamondNum;
    }

    public int getShellNum() {
        return shellNum;
    }

    public void setShellNum(int shellNum) {
        this.shellNum = shellNum;
    }
}
