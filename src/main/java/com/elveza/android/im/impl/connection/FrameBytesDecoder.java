/*
 * Turns each complete frame buffer into an ImMessage by copying exactly its readable bytes into a
 * fresh array and parsing that array.
 */
package com.elveza.android.im.impl.connection;

import com.elveza.android.im.core.bean.ImMessage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

class FrameBytesDecoder extends MessageToMessageDecoder {
    @Override
    protected void decode(ChannelHandlerContext ctx, Object msg, List out) throws Exception {
        decodeFrame(ctx, (ByteBuf) msg, out);
    }

    protected void decodeFrame(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        byte[] array;
        int offset;
        int length = msg.readableBytes();
        // Heap buffers expose their backing array, read from arrayOffset plus readerIndex; other
        // buffers are first copied into a temporary array that starts at 0.
        if (msg.hasArray()) {
            array = msg.array();
            offset = msg.arrayOffset() + msg.readerIndex();
        } else {
            array = new byte[length];
            msg.getBytes(msg.readerIndex(), array, 0, length);
            offset = 0;
        }
        // 只复制当前帧的可读字节，backing array可能包含帧之后的数据
        byte[] bytes = new byte[length];
        System.arraycopy(array, offset, bytes, 0, bytes.length);
        out.add(ImMessage.parse(bytes));
    }
}
