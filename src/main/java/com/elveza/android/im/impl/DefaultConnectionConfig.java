/*
 * Supplies the socket address from the static ApiHosts fields and builds a new
 * ChannelPipelineInitializer for each connection attempt.
 */
package com.elveza.android.im.impl;

import com.elveza.android.im.core.api.ChannelProtocol;
import com.elveza.android.im.core.api.MessageListener;
import com.elveza.android.im.impl.connection.ChannelPipelineInitializer;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiHosts;

import io.netty.channel.ChannelHandler;

class DefaultConnectionConfig implements ChannelProtocol {

    @Override
    public String getHost() {
        // The host is read on each call, and NettyClient calls this per attempt, so a changed host
        // is used on the next connect.
        String host = ApiHosts.imSocketHost;
        LogUtil.d("em_im host:" + host);
        return host;
    }

    @Override
    public int getPort() {
        int port = ApiHosts.imSocketPort;
        LogUtil.d("em_im port:" + port);
        return port;
    }

    @Override
    public ChannelHandler createHandler(MessageListener listener, long id) {
        // Each initializer carries the listener and id of the attempt that created it.
        return new ChannelPipelineInitializer(listener, id);
    }
}
