/*
 * Callback that receives the TopicEntity of a clicked topic.
 */
package com.elveza.emlive.view.component;

import com.elveza.emlive.sdk.topic.model.TopicEntity;

public interface OnTopicClickListener {
    void onTopicClick(TopicEntity topicEntity);
}
