/*
 * Reply with a list of TopicEntity; data stays null when the JSON has no data key.
 */
package com.elveza.emlive.sdk.topic.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class TopicListResponse extends Response {
    private List<TopicEntity> data;

    public List<TopicEntity> getData() {
        return data;
    }
}
