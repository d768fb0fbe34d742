package com.elveza.android.im.impl.manager;

/**
 * 直播间消息收发
 */
public interface MessageManager {

    /** 向频道发送消息(JSON) */
    void sendMessage(int channelId, String message);

    /** 离开页面时释放 */
    void release();
}
