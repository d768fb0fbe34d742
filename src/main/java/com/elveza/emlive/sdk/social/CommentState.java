/*
 * Mutable holder for one comment item: a numeric type, its CommentInfo, title, subtitle and avatar
 * strings, a RecordEntity and an extra string, each with a plain getter and setter.
 */
package com.elveza.emlive.sdk.social;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;

public class CommentState {

    private int type;

    /**
     * 评论数据
     */
    private CommentInfo commentInfo;

    private String title;

    private String subtitle;

    private String avatar;

    private RecordEntity record;

    private String extra;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public RecordEntity getRecord() {
        return record;
    }

    public void setRecord(RecordEntity record) {
        this.record = record;
    }

    /**
     * Unlike the other string getters, this one never returns null. An unset or null extra reads
     * as an empty string, so callers can call methods on the result directly.
     */
    public String getExtra() {
        return extra == null ? "" : extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
