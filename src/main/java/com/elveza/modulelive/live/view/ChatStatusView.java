package com.elveza.modulelive.live.view;

/**
 * 聊天消息发送状况界面
 */
public interface ChatStatusView {

    /**
     * 显示加载中
     */
    void showSending();

    /**
     * 显示消息
     *
     * @param message 消息信息
     */
    void showMessage(String message);

    /**
     * 发送结果
     *
     * @param isSuccess 是否成功 boolean
     * @param msg 消息
     */
    void showSendResult(boolean isSuccess, String msg);
}
