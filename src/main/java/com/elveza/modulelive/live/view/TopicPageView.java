package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.topic.model.TopicEntity;

import java.util.List;

/**
 * 话题列表界面
 */
public interface TopicPageView {

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 显示话题列表
     *
     * @param list       列表
     * @param scrollId   滚动id
     * @param hasMoreRec 是否有更多
     */
    void showTopics(List<TopicEntity> list, String scrollId, boolean hasMoreRec);

    /**
     * 显示错误
     *
     * @param msg 消息
     */
    void showError(String msg);
}
