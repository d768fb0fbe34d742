package com.elveza.emlive.sdk.social;

/**
 * A comment, like or record change to show (CommentEventPoster): the change and its code
 * (101 like, 102 cancel like, 103-107, 112, 115).
 */
public class CommentEvent {

    private CommentEventBean bean;

    private int code;

    public CommentEvent(CommentEventBean bean, int code) {
        this.bean = bean;
        this.code = code;
    }

    public CommentEventBean getBean() {
        return bean;
    }

    public int getCode() {
        return code;
    }
}
