/*
 * Callback that receives the TopicEntity the user clicked.
 */
package com.elveza.modulelive.live.widget;

import com.elveza.emlive.sdk.topic.model.TopicEntity;

public interface OnTopicClickListener {
    void onTopicClick(TopicEntity item);
}
