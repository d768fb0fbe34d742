package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.MixContentEntity;

import java.util.List;

/**
 * 综合信息列表
 */
public interface MixContentListView {

    /**
     * 显示加载中界面
     */
    void showLoading();

    /**
     * 显示错误
     *
     * @param msg 消息
     */
    void showError(String msg);

    /**
     * 显示综合信息列表
     *
     * @param isEnd      是否结束
     * @param list       列表
     * @param scrollId   滚屏 id
     */
    void showMixContents(boolean isEnd, List<MixContentEntity> list, String scrollId);
}
