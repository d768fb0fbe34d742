package com.elveza.emlive.sdk.notifymessage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * JSON shape stored in notify_content for common notifies. Stored rows only decode while the key
 * stays channlname.
 */
public class CommonNotifyBody implements Serializable {

    private String id;
    @SerializedName("liketype")
    private int likeType;//点赞的身份
    private String comment;//消息中的评论
    @SerializedName("channlname")
    private String channelName;//频道名称

    /**
     * Copies id, comment, channel name and like type out of msg, which must be non-null.
     */
    public static CommonNotifyBody createFromNotifyMessage(NotifyMessage msg) {
        CommonNotifyBody body = new CommonNotifyBody();
        body.id = msg.getId();
        body.comment = msg.getComment();
        body.channelName = msg.getChannelName();
        body.likeType = msg.getLikeType();
        return body;
    }

    /**
     * Writes the decoded fields back onto msg. A null msg is ignored.
     */
    public void setNotifyMessage(NotifyMessage msg) {
        if (msg != null) {
            msg.setId(this.id);
            msg.setComment(this.comment);
            msg.setChannelName(this.channelName);
            msg.setLikeType(this.likeType);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLikeType() {
        return likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

}
