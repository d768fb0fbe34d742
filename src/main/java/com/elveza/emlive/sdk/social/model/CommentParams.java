/*
 * A plain holder with no Gson annotations and no checks: each setter stores its argument as given,
 * and each getter returns it as stored.
 */
package com.elveza.emlive.sdk.social.model;

/**
 * What a comment being written answers: the topic, and the comment and user it replies to.
 */
public class CommentParams {

    /**
     * Held as an int here, while CommentSendBody holds the topic id as a String, so copying
     * between the two needs a conversion, e.g. String.valueOf(12) gives "12".
     */
    private int topicId;

    private int topicType;

    private String topicUid;

    /**
     * Stays 0 until it is set, and this class gives no other way to tell an unset father from id
     * 0.
     */
    private int fatherId;

    private String fatherUid;

    private String fatherNickname;

    /**
     * An int here, while CommentLikeBody, CommentRemoveBody and CommentReportBody hold the comment
     * id as a String.
     */
    private int commentId;

    /**
     * Null until it is set; unset int fields default to 0.
     */
    private String text;

    private int anchorEnroll;

    private int identify;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public String getTopicUid() {
        return topicUid;
    }

    public void setTopicUid(String topicUid) {
        this.topicUid = topicUid;
    }

    public int getFatherId() {
        return fatherId;
    }

    public void setFatherId(int fatherId) {
        this.fatherId = fatherId;
    }

    public String getFatherUid() {
        return fatherUid;
    }

    public void setFatherUid(String fatherUid) {
        this.fatherUid = fatherUid;
    }

    public String getFatherNickname() {
        return fatherNickname;
    }

    public void setFatherNickname(String fatherNickname) {
        this.fatherNickname = fatherNickname;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getAnchorEnroll() {
        return anchorEnroll;
    }

    public void setAnchorEnroll(int anchorEnroll) {
        this.anchorEnroll = anchorEnroll;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }
}
