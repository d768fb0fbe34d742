package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.topic.model.TopicEntity;

/**
 * 话题界面
 */
public interface TopicView {

    /**
     * 显示话题
     *
     * @param topicEntity 话题对象
     * @param id          id
     * @param isCache     是否缓存
     */
    void showTopic(TopicEntity topicEntity, String id, boolean isCache);

    /**
     * 显示空
     */
    void showEmpty();

    /**
     * 显示错误
     *
     * @param msg 消息
     */
    void showError(String msg);
}
