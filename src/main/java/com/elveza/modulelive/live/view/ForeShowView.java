package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.ForeShowEntity;

import java.util.List;

/**
 * 预览界面
 */
public interface ForeShowView {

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
     * 显示预览列表
     *
     * @param list     预告列表
     * @param scrollId 滚屏 id
     */
    void showForeShows(List<ForeShowEntity> list, String scrollId);
}
