package com.elveza.modulelive.live.view;

/**
 * 红包查询界面
 */
public interface ChatStatusView {

    /**
     * 显示红包查询中
     */
    void showRedPacketChecking();

    /**
     * 显示消息
     *
     * @param message 消息信息
     */
    void showMessage(String message);

    /**
     * 红包查询结果
     *
     * @param canGrab 是否可抢
     * @param msg 消息
     */
    void showRedPacketCheckResult(boolean canGrab, String msg);
}
