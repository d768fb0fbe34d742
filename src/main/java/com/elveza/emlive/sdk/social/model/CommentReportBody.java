/*
 * Gson-mapped body for a comment report: the comment id under the key commentid, and an int
 * reason.
 */
package com.elveza.emlive.sdk.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model of CommentReportBody.
 */
public class CommentReportBody extends BaseCommentBody {

    @SerializedName("commentid")
    private String commentId;

    private int reason;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
