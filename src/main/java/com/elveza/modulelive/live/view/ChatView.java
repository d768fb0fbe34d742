package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.im.model.ChatMessageItem;

import java.util.List;

/**
 * 聊天室界面
 */
public interface ChatView {

    /**
     * 清空消息
     */
    void clearMessages();

    /**
     * 更新消息
     *
     * @param op      操作
     * @param message 消息
     */
    void updateMessage(int op, Object message);

    /**
     * 添加新消息
     *
     * @param list 列表
     */
    void appendMessages(List<ChatMessageItem> list);

    /**
     * 设置连接状态
     *
     * @param isConnected 是否在线
     */
    void setConnected(boolean isConnected);

    /**
     * 设置禁言
     *
     * @param isMuted 是否禁言
     */
    void setMuted(boolean isMuted);
}
