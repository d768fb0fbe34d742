/*
 * Models one comment of a topic, filled in one of two ways. Gson fills it from comment JSON
 * through the no-arg constructor. For a comment the current user has just sent, the CommentParams
 * constructor fills it instead: it takes the author fields from UserManager.getUser2() and
 * everything else from the params.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

/**
 * A comment of a topic; fatherid and fatherUid name the comment it answers.
 */
public class CommentInfo implements Serializable {

    @SerializedName("id")
    private String id;

    /**
     * The JSON key is topicid, but the field is topid, an int, while the comment's own id is a
     * String.
     */
    @SerializedName("topicid")
    private int topid;

    @SerializedName("uid")
    private String uid;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("identify")
    private int identify;

    @SerializedName("level")
    private int level;

    @SerializedName("anchor_enroll")
    private int anchorEnroll;

    @SerializedName("text")
    private String text;

    @SerializedName("display_time")
    private String displayTime;

    /**
     * A long, unlike the int topid; the params constructor copies it from getFatherId().
     */
    @SerializedName("fatherid")
    private long fatherid;

    @SerializedName("fatheruid")
    private String fatherUid;

    @SerializedName("father_nickname")
    private String fatherUserNickname;

    /**
     * Not set by the params constructor, so a freshly sent comment starts unliked, with likeCnt 0
     * and displayTime null.
     */
    @SerializedName("islike")
    private boolean isLike;

    @SerializedName("likecnt")
    private int likeCnt;


    /**
     * Gson uses this no-arg constructor when it builds an instance from JSON, then sets the fields
     * from their keys.
     */
    public CommentInfo() {
    }

    /**
     * The comment the current user has just sent, built from what it was sent with; the server's
     * id of it is params' commentId.
     */
    public CommentInfo(CommentParams params) {
        // May be null. In that case uid, nickname and avatarUrl stay null and level stays 0, while
        // the fields from params are still copied below.
        User user = UserManager.getUser2();
        if (user != null) {
            uid = user.getId();
            nickname = user.getNickname();
            avatarUrl = user.getAvatarUrl();
            level = user.getLevel();
        }
        // String.valueOf turns the comment id into text, for example 123 into "123", because the
        // id field is a String. params is first dereferenced here, so passing null throws
        // NullPointerException.
        id = String.valueOf(params.getCommentId());
        topid = params.getTopicId();
        text = params.getText();
        fatherid = params.getFatherId();
        fatherUid = params.getFatherUid();
        fatherUserNickname = params.getFatherNickname();
        // identify and anchorEnroll come from params rather than from the user, even though level
        // comes from the user.
        identify = params.getIdentify();
        anchorEnroll = params.getAnchorEnroll();
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTopid() {
        return topid;
    }

    public void setTopid(int topid) {
        this.topid = topid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAnchorEnroll() {
        return anchorEnroll;
    }

    public void setAnchorEnroll(int anchorEnroll) {
        this.anchorEnroll = anchorEnroll;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public long getFatherid() {
        return fatherid;
    }

    public void setFatherid(long fatherid) {
        this.fatherid = fatherid;
    }

    public String getFatherUid() {
        return fatherUid;
    }

    public void setFatherUid(String fatherUid) {
        this.fatherUid = fatherUid;
    }

    public String getFatherUserNickname() {
        return fatherUserNickname;
    }

    public void setFatherUserNickname(String fatherUserNickname) {
        this.fatherUserNickname = fatherUserNickname;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }
}
