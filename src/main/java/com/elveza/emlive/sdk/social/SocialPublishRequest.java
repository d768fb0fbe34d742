/*
 * Is a plain holder with a getter and a setter per field. Nothing is set at construction, so the
 * object fields start null and the two int counts start at 0.
 */
package com.elveza.emlive.sdk.social;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;

/**
 * What a social change of the older app layer is about (ResultEvent): the post, the user, the
 * comment, the reward or the coins.
 */
public class SocialPublishRequest {

    private String userId;

    private String socialId;

    /**
     * The post as a full RecordEntity, while socialId refers to something only by a String id.
     */
    private RecordEntity record;

    /**
     * A CommentInfo, which the CommentInfo(CommentParams) constructor can build for a comment the
     * user has just sent.
     */
    private CommentInfo comment;

    /**
     * The id fields here are Strings, so a numeric id must be turned into text before it is set.
     */
    private String commentId;

    private String deleteId;

    private String shieldId;

    private String reportedId;

    /**
     * rewardCount and coin are ints, so an unset value reads as 0 and cannot be told apart from a
     * real zero.
     */
    private int rewardCount;

    private int coin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public RecordEntity getRecord() {
        return record;
    }

    public void setRecord(RecordEntity record) {
        this.record = record;
    }

    public CommentInfo getComment() {
        return comment;
    }

    public void setComment(CommentInfo comment) {
        this.comment = comment;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getDeleteId() {
        return deleteId;
    }

    public void setDeleteId(String deleteId) {
        this.deleteId = deleteId;
    }

    public String getShieldId() {
        return shieldId;
    }

    public void setShieldId(String shieldId) {
        this.shieldId = shieldId;
    }

    public String getReportedId() {
        return reportedId;
    }

    public void setReportedId(String reportedId) {
        this.reportedId = reportedId;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
