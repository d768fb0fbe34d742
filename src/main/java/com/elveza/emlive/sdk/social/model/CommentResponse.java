/*
 * Response wrapper whose data is a list of CommentInfo; count is read from the reply on its own
 * and is not computed from the list's size.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

/**
 * Model of CommentResponse.
 */
public class CommentResponse extends Response {

    private List<CommentInfo> data;

    private int count;

    public List<CommentInfo> getData() {
        return data;
    }

    public void setData(List<CommentInfo> data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
