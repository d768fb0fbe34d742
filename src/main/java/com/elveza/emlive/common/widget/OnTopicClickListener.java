/*
 * Callback that receives the TopicEntity a user tapped on.
 */
package com.elveza.emlive.common.widget;

import com.elveza.emlive.sdk.topic.model.TopicEntity;

/**
 * 话题点击事件
 */
public interface OnTopicClickListener {

    void onTopicClick(TopicEntity topic);
}
