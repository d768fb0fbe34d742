package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;

/**
 * 分享回看
 */
public interface RecordShareView {

    /***
     * 显示直播回看数据
     *
     * @param recordEntity 直播回看数据对象
     */
    void showRecord(RecordEntity recordEntity);

    /**
     * 显示动态奖励
     *
     * @param response 动态奖励
     */
    void showShareReward(GetShareRewardResponse response);

    /**
     * 显示奖励错误
     *
     * @param msg 错误消息
     */
    void showRewardError(String msg);

    /**
     * 分享开始
     */
    void onShareStart();

    /**
     * 分享失败
     */
    void onShareFailed(String msg);

    /**
     * 分享成功
     */
    void onShareSucceed(String msg);

    /**
     * 显示提示消息
     *
     * @param msg 消息
     */
    void showToast(String msg);

    /***
     * 显示分享中弹出层
     */
    void showDialog(String msg);
}
