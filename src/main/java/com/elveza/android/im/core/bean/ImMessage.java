/*
 * Frames IM messages as a two-byte big-endian total length, a one-byte protocol code and an
 * optional body. parse reads such a frame, gunzips the body through IoUtil, and keeps both the raw
 * body and a UTF-8 string form. The encode methods build frames and copy the content in without
 * compressing it. Because the setters are private, fields are filled only by parse.
 */
package com.elveza.android.im.core.bean;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.IoUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;

public class ImMessage {

    private int length;
    private byte protocol;
    @Deprecated
    private String content;
    private byte[] body;

    private int getLength() {
        return length;
    }

    public int getProtocol() {
        return protocol;
    }

    @Deprecated
    public String getContent() {
        return content;
    }

    private void setLength(int length) {
        this.length = length;
    }

    private void setProtocol(byte protocol) {
        this.protocol = protocol;
    }

    @Deprecated
    private void setContent(String content) {
        this.content = content;
    }

    public byte[] getBody() {
        return body;
    }

    private void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "messageLength:" + getLength() + ",protocol:" + getProtocol() + ",content:" + getContent();
    }

    public static ImMessage parse(byte[] bytes) {
        ByteBuffer lengthBuffer = ByteBuffer.allocate(2);
        lengthBuffer.put(0, bytes[0]);
        lengthBuffer.put(1, bytes[1]);
        // getShort reads the first two bytes as a signed big-endian value; bytes must hold at
        // least three entries, or indexing throws.
        int messageLength = lengthBuffer.getShort(0);
        byte protocol = bytes[2];

        ImMessage returnMessage = new ImMessage();
        returnMessage.setLength(messageLength);
        returnMessage.setProtocol(protocol);
        // The body is kept only when the length exceeds the three header bytes and fits in the
        // array; a frame with length 3 leaves body and content null.
        if (messageLength > 3 && messageLength <= bytes.length) {
            byte[] bodyBytes = new byte[messageLength - 3];
            System.arraycopy(bytes, 3, bodyBytes, 0, bodyBytes.length);
            try {
                // If gunzip returns null or throws, body and content stay null; the IOException is
                // only logged, and the message is still returned.
                bodyBytes = IoUtil.gunzip(bodyBytes, 1024);
                if (bodyBytes != null) {
                    returnMessage.setBody(bodyBytes);
                    returnMessage.setContent(IOUtils.toString(bodyBytes, Charsets.UTF_8.name()));
                }
            } catch (IOException e) {
                LogUtil.d("em_im byte convert array to String exception:" + e);
            }
        }
        return returnMessage;
    }

    public static byte[] encodeEmpty() {
        return encodeBytes(null, (byte) 0);
    }

    public static byte[] encodeString(String content, byte typeCode) {
        // A null or empty string becomes a header-only frame; text is turned into bytes with the
        // platform default charset.
        return encodeBytes(content != null && !content.equals("") ? content.getBytes() : null, typeCode);
    }

    public static byte[] encodeBytes(byte[] content, byte typeCode) {
        // The total length counts the header: 5 content bytes give 8, encoded as bytes 0x00 0x08,
        // then typeCode, then the 5 bytes.
        short lenInt = content == null || content.length == 0 ? (short) 3 : (short) (3 + content.length);
        return buildFrame(content, typeCode, lenInt);
    }

    private static byte[] buildFrame(byte[] content, byte typeCode, short type) {
        ByteBuffer lenBuffer = ByteBuffer.allocate(2);
        // putShort writes big-endian on the buffer's default order, which is what parse reads
        // back.
        lenBuffer.putShort(type);
        lenBuffer.order(ByteOrder.nativeOrder());
        byte[] lenByte = lenBuffer.array();
        // The parameter named type holds the total frame length, so the array is exactly header
        // plus content.
        byte[] retBytes = new byte[type];
        retBytes[0] = lenByte[0];
        retBytes[1] = lenByte[1];
        retBytes[2] = typeCode;

        if (type > 3) {
            System.arraycopy(content, 0, retBytes, 3, content.length);
        }
        return retBytes;
    }

}
