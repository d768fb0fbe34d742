/*
 * A plain holder with no Gson annotations. The two-argument constructor sets only the post id and
 * the count, which leaves the receiver and reward number null and the shell price 0 until their
 * setters run.
 */
package com.elveza.emlive.sdk.social.model;

/**
 * A reward to give on a post: which option, to whom, on which post, and its price in shells.
 */
public class RewardInfo {

    private String socialId;

    private String receiverId;

    private String rewardNo;

    /**
     * Stored as given; nothing here multiplies it by a price, and rewardShellNum holds whatever
     * value was set.
     */
    private int rewardCnt;

    private int rewardShellNum;

    public RewardInfo() {
    }

    public RewardInfo(String socialId, int rewardCnt) {
        this.socialId = socialId;
        this.rewardCnt = rewardCnt;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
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

    public int getRewardCnt() {
        return rewardCnt;
    }

    public void setRewardCnt(int rewardCnt) {
        this.rewardCnt = rewardCnt;
    }

    public int getRewardShellNum() {
        return rewardShellNum;
    }

    public void setRewardShellNum(int rewardShellNum) {
        this.rewardShellNum = rewardShellNum;
    }
}
