/*
 * Builds the pipeline for each new socket channel. Inbound bytes pass an idle detector, are cut
 * into length-prefixed frames, are parsed into ImMessage objects, and reach HeartbeatHandler,
 * which gets the listener and connection id given here. Outbound PacketInfo objects are reduced to
 * their data, which ByteArrayEncoder then writes as bytes.
 */
package com.elveza.android.im.impl.connection;

import com.elveza.android.im.core.api.MessageListener;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

/**
 * {@code ChannelPipeline}初始器
 */
public class ChannelPipelineInitializer extends ChannelInitializer {

    /** 用于发送数据包事件的Listener */
    private MessageListener listener;
    private long connectionId;

    @Override
    protected void initChannel(Channel ch) throws Exception {
        // The channel must be a SocketChannel; any other channel type fails this cast.
        setupPipeline((SocketChannel) ch);
    }

    /**
     * @param connectionId 与socket绑定的连接id
     * @param listener 用于发送{@code ImMessage}事件
     */
    public ChannelPipelineInitializer(MessageListener listener, long connectionId) {
        this.listener = listener;
        this.connectionId = connectionId;
    }

    protected void setupPipeline(SocketChannel channel) throws Exception {
        ChannelPipeline pipeline = channel.pipeline();

        // Fires ALL_IDLE after 30 seconds with no reads and no writes, which HeartbeatHandler
        // answers with a heartbeat.
        pipeline.addLast(new IdleStateHandler(0, 0, 30 * 1000, TimeUnit.MILLISECONDS));

        //传来的二进制帧转换为ImMessage协议
        pipeline.addLast("decoder", new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, -2, 0));
        // The decoder before it reads a 2-byte length that counts the whole frame including itself
        // (adjustment -2) and strips nothing, so a length of 10 yields a 10-byte frame with its
        // header still in front.
        pipeline.addLast("byteToProtocolDecoder", new FrameBytesDecoder());

        pipeline.addLast("businessHandler", new HeartbeatHandler(listener, connectionId));

        //将要发送的数据进行编码
        pipeline.addLast("encoder", new ByteArrayEncoder());
        // Outbound handlers run from tail to head, so this encoder runs before ByteArrayEncoder
        // even though it is added after it.
        pipeline.addLast("protocolToByteEncoder", new MessageEncoder());
    }
}
