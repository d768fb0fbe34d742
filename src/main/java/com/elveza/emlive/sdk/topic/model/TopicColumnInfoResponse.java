/*
 * Response wrapper whose data field Gson fills from the JSON key data with a
 * TopicColumnInfoEntity.
 */
package com.elveza.emlive.sdk.topic.model;

import com.elveza.emlive.sdk.Response;

public class TopicColumnInfoResponse extends Response{

    private TopicColumnInfoEntity data;

    public TopicColumnInfoEntity getData() {
        return data;
    }

    public void setData(TopicColumnInfoEntity data) {
        this.data = data;
    }
}
