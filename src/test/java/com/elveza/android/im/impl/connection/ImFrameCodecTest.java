/*
 * Runs the IM socket codecs on a Netty EmbeddedChannel, which lets bytes and objects be pushed
 * through the pipeline and read back without a network. Inbound, LengthFieldBasedFrameDecoder cuts
 * the stream into whole frames and FrameBytesDecoder turns each frame into an ImMessage. Outbound,
 * MessageEncoder takes a PacketInfo and ByteArrayEncoder writes its bytes. The last test calls
 * ImMessage.parse directly to show when a body is dropped.
 */
package com.elveza.android.im.impl.connection;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.core.bean.PacketInfo;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * IM frames: 2-byte big-endian total length (header included), 1 protocol byte, body. The server's
 * bodies come gzipped; the client's go out as they are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImFrameCodecTest {

    /**
     * The length field starts at offset 0 and is 2 bytes wide. The adjustment is -2 because the
     * value counts its own 2 bytes, and 0 bytes are stripped so FrameBytesDecoder still sees the
     * header. For example, the value 5 in 0,5,5,'h','i' is read as 3 more bytes after the field.
     */
    private EmbeddedChannel channel() {
        // The codec handlers as ChannelPipelineInitializer sets them up.
        return new EmbeddedChannel(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, -2, 0),
                new FrameBytesDecoder(), new ByteArrayEncoder(), new MessageEncoder());
    }

    /**
     * Returns the UTF-8 bytes of s, gzipped the way server bodies arrive.
     */
    private static byte[] gzip(String s) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(s.getBytes("UTF-8"));
        gz.close();
        return out.toByteArray();
    }

    @Test
    public void inboundFramesAreSplitAndBodiesGunzipped() throws Exception {
        byte[] body = ImMessage.encodeBytes(gzip("hello"), (byte) 101);
        byte[] heartbeat = ImMessage.encodeEmpty();
        byte[] both = new byte[body.length + heartbeat.length];
        System.arraycopy(body, 0, both, 0, body.length);
        System.arraycopy(heartbeat, 0, both, body.length, heartbeat.length);

        EmbeddedChannel ch = channel();
        // The bytes arrive in two pieces cut inside the first frame.
        ch.writeInbound(Unpooled.wrappedBuffer(both, 0, 4));
        // Four bytes cover the length and the protocol but not the gzipped body, so the frame
        // decoder holds them and nothing comes out yet.
        assertNull(ch.readInbound());
        // The rest completes the first frame and also holds the whole heartbeat frame, so two
        // messages come out, in order.
        ch.writeInbound(Unpooled.wrappedBuffer(both, 4, both.length - 4));

        ImMessage first = ch.readInbound();
        assertEquals(101, first.getProtocol());
        assertEquals("hello", new String(first.getBody(), "UTF-8"));
        ImMessage second = ch.readInbound();
        // The frame from encodeEmpty decodes with protocol 0 and no body.
        assertEquals(0, second.getProtocol());
        assertNull(second.getBody());
        assertNull(ch.readInbound());
    }

    @Test
    public void outboundPacketIsWrittenAsEncoded() {
        PacketInfo packet = new PacketInfo();
        packet.setData(ImMessage.encodeString("hi", (byte) 5));
        EmbeddedChannel ch = channel();
        ch.writeOutbound(packet);
        ByteBuf out = ch.readOutbound();
        byte[] bytes = new byte[out.readableBytes()];
        out.readBytes(bytes);
        // Total length 5 (2 header bytes, 1 protocol byte, 2 body bytes), then protocol 5, then
        // the body, with no gzip on the way out.
        assertArrayEquals(new byte[]{0, 5, 5, 'h', 'i'}, bytes);
    }

    @Test
    public void bodyIsDroppedWhenNotGzipOrLongerThanTheBytes() {
        byte[] plain = ImMessage.encodeString("hi", (byte) 3);
        // A body that is not gzip is dropped rather than passed on raw, while the frame itself
        // still parses.
        assertNull(ImMessage.parse(plain).getBody());
        // The header claims 9 bytes but only 5 exist, so protocol 7 is kept and the body is
        // dropped.
        byte[] cut = {0, 9, 7, 1, 2};
        ImMessage message = ImMessage.parse(cut);
        assertEquals(7, message.getProtocol());
        assertNull(message.getBody());
    }
}
