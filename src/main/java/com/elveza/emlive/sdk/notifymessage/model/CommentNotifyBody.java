package com.elveza.emlive.sdk.notifymessage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * JSON shape stored in notify_content for comment notifies. The keys must stay in step with
 * NotifyMessage, or stored rows stop decoding.
 */
public class CommentNotifyBody implements Serializable {

    private String id;//评论的id
    private String comment;//评论的内容
    @SerializedName("mycomment")
    private String myComment;//用户的评论内容
    @SerializedName("commenttype")
    private int commentType;//评论者身份

    /**
     * Copies the comment fields out of msg, which must be non-null.
     */
    public static CommentNotifyBody createFromNotifyMessage(NotifyMessage msg) {
        CommentNotifyBody body = new CommentNotifyBody();
        body.id = msg.getId();
        body.comment = msg.getComment();
        body.myComment = msg.getMyComment();
        body.commentType = msg.getCommentType();
        return body;
    }

    /**
     * Writes the decoded fields back onto msg. A null msg is ignored.
     */
    public void setNotifyMessage(NotifyMessage msg) {
        if (msg != null) {
            msg.setId(this.id);
            msg.setComment(this.comment);
            msg.setMyComment(this.myComment);
            msg.setCommentType(this.commentType);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getMyComment() {
        return myComment;
    }

    public void setMyComment(String myComment) {
        this.myComment = myComment;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

}
