package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.HomePageOperation;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

/**
 * 首页列表
 */
public interface HomePageView {

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 隐藏加载中
     */
    void hideLoading();

    /**
     * 显示错误
     *
     * @param msg 消息
     */
    void showError(String msg);

    /**
     * 显示直播回看
     *
     * @param list       列表
     * @param isEnd      是否结束
     * @param scrollId   滚屏 id
     */
    void showRecords(List<RecordEntity> list, boolean isEnd, String scrollId);

    /**
     * 显示运营位
     *
     * @param list 列表
     */
    void showOperations(List<HomePageOperation> list);
}
