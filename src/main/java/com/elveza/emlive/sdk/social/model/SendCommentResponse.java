/*
 * Response wrapper whose data is a single CommentInfo, rather than the list that CommentResponse
 * carries.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of SendCommentResponse.
 */
public class SendCommentResponse extends Response {

    private CommentInfo data;

    public CommentInfo getData() {
        return data;
    }

    public void setData(CommentInfo data) {
        this.data = data;
    }
}
