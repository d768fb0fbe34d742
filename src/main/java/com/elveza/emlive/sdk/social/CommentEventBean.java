package com.elveza.emlive.sdk.social;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;

/**
 * What a CommentEvent carries: the text, type, comment, user name and avatar, or the record.
 */
public class CommentEventBean {

    private String content;

    private int type;

    private CommentInfo commentInfo;

    private String name;

    private String avatar;

    private RecordEntity recordEntity;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public RecordEntity getRecordEntity() {
        return recordEntity;
    }

    public void setRecordEntity(RecordEntity recordEntity) {
        this.recordEntity = recordEntity;
    }
}
