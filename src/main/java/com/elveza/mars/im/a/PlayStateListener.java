package com.elveza.mars.im.a;

/**
 * 聊天室播放状态接口
 */
public interface PlayStateListener
{

    /**
     * 播放状态是否有效
     */
    boolean isActive();

    /**
     * 设置当前的 playId
     */
    void setPlayId(int playId);

}
