package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.MixContentEntity;

import java.util.List;

/**
 * 综合内容界面
 */
public interface MixContentView {

    /**
     * 显示加载中界面
     */
    void showLoading();

    /**
     * 显示综合内容列表
     *
     * @param list       综合内容列表
     * @param scrollId   滚屏 id
     */
    void showMixContent(List<MixContentEntity> list, String scrollId);

    /**
     * 显示错误
     *
     * @param msg 消息
     */
    void showError(String msg);
}
