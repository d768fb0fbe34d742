package com.elveza.mars.im.a;

import android.os.Bundle;

/**
 * Im网络接口。
 */
public interface ImTransport
{

    /**
     * 开始一个任务
     * 
     * @param task 任务
     * @param options 任务参数
     * @return 任务ID
     */
    int startTask(ImTask task, Bundle options);

    /**
     * 处理聊天室推送消息
     */
    void onPushMessage(long playId, String message);

    /**
     * 设置聊天室推送处理类。
     * 
     * @param pushHandler 接口
     */
    void setPushHandler(ImPushHandler pushHandler);

    /**
     * 设置网络状态
     */
    void setConnected(boolean connected);

    /**
     * 判断连接状态
     */
    boolean isConnected();

    /**
     * 连接im
     */
    void connect();

    /**
     * 断开连接im
     */
    void disconnect();

    /**
     * Gives the transport the current play id and lets it ask whether playback is active.
     */
    void setPlayStateListener(PlayStateListener listener);

}
