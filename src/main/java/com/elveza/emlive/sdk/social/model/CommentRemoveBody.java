/*
 * It has the same shape as CommentLikeBody: one comment id sent under the JSON key commentid, plus
 * the fields inherited from BaseCommentBody.
 */
package com.elveza.emlive.sdk.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model of CommentRemoveBody.
 */
public class CommentRemoveBody extends BaseCommentBody {

    @SerializedName("commentid")
    private String commmentId;

    public String getCommmentId() {
        return commmentId;
    }

    public void setCommmentId(String commmentId) {
        this.commmentId = commmentId;
    }
}
