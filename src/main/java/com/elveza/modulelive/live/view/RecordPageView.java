package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

/**
 * 回看列表
 */
public interface RecordPageView {

    /**
     * 直播回看列表
     *
     * @param list 列表
     * @param title   标题
     */
    void appendRecords(List<RecordEntity> list, String title);

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 显示回看列表
     *
     * @param list      列表
     * @param title     标题
     * @param isEnd     是否结束
     */
    void showRecordPage(List<RecordEntity> list, String title, boolean isEnd);

    /**
     * 显示错误
     *
     * @param msg 消息
     */
    void showError(String msg);

    /**
     * 隐藏加载中
     */
    void hideLoading();

    /**
     * 提示
     *
     * @param msg 消息
     */
    void showMessage(String msg);
}
