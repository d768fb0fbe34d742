/*
 * Reply with a topic's list of RecordEntity items; data stays null when the JSON has no data key.
 */
package com.elveza.emlive.sdk.topic.model;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import java.util.List;

public class TopicChannelResponse extends Response {
    private List<RecordEntity> data;

    public List<RecordEntity> getData() {
        return data;
    }
}
