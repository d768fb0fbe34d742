package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

/**
 * 回看列表
 */
public interface RecordListView {

    /**
     * 直播回看
     *
     * @param recordEntity 直播回看信息
     */
    void showRecord(RecordEntity recordEntity);

    /**
     * 录制列表
     *
     * @param list     列表
     * @param scrollId 滚动 id
     * @param isEnd    是否结束
     */
    void showRecords(List<RecordEntity> list, String scrollId, boolean isEnd);

    /**
     * 错误消息
     *
     * @param error 错误
     */
    void showError(String error);

    /**
     * 显示空
     */
    void showEmpty();
}
