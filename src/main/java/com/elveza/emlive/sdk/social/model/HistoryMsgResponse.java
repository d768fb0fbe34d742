/*
 * Response wrapper whose data is a list of HistoryMessage; data is null, not empty, when the reply
 * has no such list.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

/**
 * Model of HistoryMsgResponse.
 */
public class HistoryMsgResponse extends Response {

    private List<HistoryMessage> data;

    public List<HistoryMessage> getData() {
        return data;
    }

    public void setData(List<HistoryMessage> data) {
        this.data = data;
    }
}
