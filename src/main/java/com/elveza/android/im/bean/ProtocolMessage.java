/*
 * Encodes and decodes the socket frame: a two-byte length that counts the whole frame including
 * its header, one protocol byte, then the body. parse reads the length high byte first, gunzips
 * the body and keeps it both as bytes and as a UTF-8 string; toByteArray and combine build
 * outgoing frames without compressing the body. A heartbeat is a header-only frame with protocol
 * 0.
 */
package com.elveza.android.im.bean;

import com.elveza.android.util.IoUtil;
import com.elveza.android.util.haitunutil.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;

public class ProtocolMessage {
    private int messageLength;// 消息长度
    private byte protocol;// 协议号
    private byte[] contentBytes;// 消息正文二进制(解压后的),明文
    @Deprecated
    private String content;// 消息正文(解压后的),明文

    private int getMessageLength() {
        return messageLength;
    }

    public int getProtocol() {
        return protocol;
    }

    @Deprecated
    public String getContent() {
        return content;
    }

    private void setMessageLength(int messageLength) {
        this.messageLength = messageLength;
    }

    private void setProtocol(byte protocol) {
        this.protocol = protocol;
    }

    @Deprecated
    private void setContent(String content) {
        this.content = content;
    }

    public byte[] getContentBytes() {
        return contentBytes;
    }

    private void setContentBytes(byte[] contentBytes) {
        this.contentBytes = contentBytes;
    }

    @Override
    public String toString() {
        return "messageLength:" + this.getMessageLength() + ",protocol:" + this.getProtocol() + ",content:"
                + this.getContent();
    }

    /**
     * Needs at least 3 bytes. Example: a frame whose length reads 10 yields a 7-byte gzip body
     * copied from offset 3. A length over datas.length is only logged, leaving content null;
     * values above 32767 read back negative through getShort and also leave content null.
     */
    public static ProtocolMessage parse(byte[] datas) {
        byte[] lengthByte = new byte[2];
        lengthByte[0] = datas[0];
        lengthByte[1] = datas[1];
        ByteBuffer ff = ByteBuffer.allocate(2);
        ff.put(0, lengthByte[0]);
        ff.put(1, lengthByte[1]);
        int length = ff.getShort(0);
        byte protocolType = datas[2];
        ProtocolMessage message = new ProtocolMessage();
        message.setMessageLength(length);
        message.setProtocol(protocolType);
        if (length > 3 && length > datas.length) {
            LogUtil.d("em_im message length " + length + " exceeds data size " + datas.length);
        } else if (length > 3) {
            int contentLength = length - 3;
            byte[] bytes = new byte[contentLength];
            System.arraycopy(datas, 3, bytes, 0, bytes.length);
            try {
                // A gunzip failure is logged and leaves both contentBytes and content null, so
                // callers must handle a message with no body.
                byte[] contentBytes = IoUtil.gunzip(bytes, 1024);
                message.setContentBytes(contentBytes);
                String content = IOUtils.toString(contentBytes, Charsets.UTF_8.name());
                message.setContent(content);
            } catch (IOException e) {
                LogUtil.d("em_im decompressGzipByteArray exception:" + e);
            }
        }
        return message;
    }

    public static byte[] createHeartBeat() {
        // Yields the 3 bytes 0x00 0x03 0x00.
        return toByteArray(null, (byte) 0);
    }

    public static byte[] toByteArray(String msg, byte protocol) {
        byte[] byteSrc = null;
        if (msg != null && !msg.equals("")) {
            // Uses the platform default charset, while parse decodes incoming bodies as UTF-8.
            byteSrc = msg.getBytes();
        }
        return combine(byteSrc, protocol);
    }

    public static byte[] combine(byte[] byteSrc, byte protocol) {
        short len = 3;
        if (byteSrc != null && byteSrc.length != 0) {
            // Example: a 5-byte body gives len 8; the short cast means a body must be at most
            // 32764 bytes to fit.
            len = (short) (byteSrc.length + 3);
        }
        return combine(byteSrc, protocol, len);
    }

    private static byte[] combine(byte[] byteSrc, byte protocol, short len) {
        byte[] retBytes = new byte[len];
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        // The length lands high byte first, matching how parse reads it back.
        byteBuffer.putShort(len);
        byteBuffer.order(ByteOrder.nativeOrder());
        byte[] buffer = byteBuffer.array();
        retBytes[0] = buffer[0];
        retBytes[1] = buffer[1];
        retBytes[2] = protocol;
        // len is 3 exactly when there is no body, so byteSrc is only read when it is non-null.
        if (len > 3) {
            System.arraycopy(byteSrc, 0, retBytes, 3, byteSrc.length);
        }
        return retBytes;
    }

}
