package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.ChannelLabel;

import java.util.List;

/**
 * 频道标签界面
 */
public interface ChannelLabelView {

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
     * 显示标签列表
     *
     * @param list 列表
     */
    void showLabels(List<ChannelLabel> list);

    /**
     * 成功
     *
     * @param msg 消息
     */
    void showSuccess(String msg);

    /**
     * 预警
     *
     * @param msg 消息
     */
    void showWarning(String msg);

    /**
     * 显示信息
     *
     * @param msg 消息
     */
    void showInfo(String msg);

    /**
     * 显示提示
     *
     * @param msg 消息
     */
    void showTip(String msg);
}
