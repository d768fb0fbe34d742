package com.elveza.emlive.sdk.social.model;

/**
 * A page of comments of a topic: type, id, page index (pi), page size (ps) and sort order.
 */
public class CommentBody extends BaseCommentBody {

    private int topictype;

    private String topicid;

    private int pi;

    private int ps;

    private int sort;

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

    public int getPi() {
        return pi;
    }

    public void setPi(int pi) {
        this.pi = pi;
    }

    public int getPs() {
        return ps;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
