package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.topic.model.TopicEntity;

import java.util.List;

/**
 * 超级话题列表页
 */
public interface TopicListView {

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 显示错误
     *
     * @param msg 消息
     */
    void showError(String msg);

    /**
     * 显示超级主题列表
     *
     * @param isEnd      是否结束
     * @param list       列表
     * @param scrollId   滚动id
     */
    void showTopics(boolean isEnd, List<TopicEntity> list, String scrollId);
}
