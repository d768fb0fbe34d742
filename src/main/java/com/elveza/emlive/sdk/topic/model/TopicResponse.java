/*
 * Reply carrying a single TopicEntity in data, null when absent.
 */
package com.elveza.emlive.sdk.topic.model;

import com.elveza.emlive.sdk.Response;

public class TopicResponse extends Response {
    private TopicEntity data;

    public TopicEntity getData() {
        return data;
    }
}
