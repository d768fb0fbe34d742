/*
 * Its fields carry no @SerializedName, so Gson maps each one under its own lower-case name, such
 * as topicid and fatheruid. Its ids are Strings, unlike the ints in CommentParams.
 */
package com.elveza.emlive.sdk.social.model;

/**
 * A new comment, or a reply to the comment fatherid of the user fatheruid.
 */
public class CommentSendBody extends BaseCommentBody {

    /**
     * The only int field here, so it defaults to 0 when not set, while each String field defaults
     * to null.
     */
    private int topictype;

    /**
     * CommentParams holds this id as an int, so a caller copying it across converts it first, e.g.
     * 12 becomes "12".
     */
    private String topicid;

    private String topicuid;

    private String fatherid;

    private String fatheruid;

    private String text;

    public int getTopictype() {
        return topictype;
    }

    public void setTopictype(int topictype) {
        this.topictype = topictype;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getTopicuid() {
        return topicuid;
    }

    public void setTopicuid(String topicuid) {
        this.topicuid = topicuid;
    }

    public String getFatherid() {
        return fatherid;
    }

    public void setFatherid(String fatherid) {
        this.fatherid = fatherid;
    }

    public String getFatheruid() {
        return fatheruid;
    }

    public void setFatheruid(String fatheruid) {
        this.fatheruid = fatheruid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
