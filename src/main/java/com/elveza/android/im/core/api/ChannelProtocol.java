package com.elveza.android.im.core.api;

import io.netty.channel.ChannelHandler;

/*
* @Description: Im连接协议，通过实现此接口来定制不同的im协议
 */
public interface ChannelProtocol {

    /**
     * The host and port of the IM server this implementation connects to.
     */
    String getHost();

    int getPort();

    /**
     * 创建连接处理器
     *
     * @param listener 回调
     */
    ChannelHandler createHandler(MessageListener listener, long time);

}
