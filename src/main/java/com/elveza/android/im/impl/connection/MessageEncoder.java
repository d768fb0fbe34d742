/*
 * Outbound step that replaces each PacketInfo with the value of its getData, which
 * ByteArrayEncoder ahead of it in the pipeline writes as bytes.
 */
package com.elveza.android.im.impl.connection;

import com.elveza.android.im.core.bean.PacketInfo;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

class MessageEncoder extends MessageToMessageEncoder {

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, List out) throws Exception {
        encodeMessage(ctx, (PacketInfo) msg, out);
    }

    protected void encodeMessage(ChannelHandlerContext ctx, PacketInfo msg, List<Object> out) throws Exception {
        out.add(msg.getData());
    }
}
