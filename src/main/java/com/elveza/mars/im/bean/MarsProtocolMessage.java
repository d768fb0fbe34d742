/*
 * Packs and unpacks payloads with a one-byte compression flag before the content. combine always
 * writes flag 0 and copies the content after it. parse reads the flag, strips it and gunzips the
 * rest only when the flag is 1, so a combined buffer parses back to the same content.
 */
package com.elveza.mars.im.bean;

import com.elveza.android.util.IoUtil;

/**
 * 协议数据包通用格式消息。
 * <p>
 * 1.byte: compressed or not
 * <p>
 * 2.byte[]: content stream (maybe compressed)
 */
public class MarsProtocolMessage
{
    private static final String TAG = MarsProtocolMessage.class.getSimpleName();

    private byte protocol;

    private byte compressed;

    private byte[] contentBytes;

    private static final byte TYPE_NORMAL = 0;

    private static final byte TYPE_COMPRESSED = 1;

    /**
     * nsq must hold at least one byte. For {0, 5, 6} the flag is 0 and the content is {5, 6}; any
     * flag other than 1 keeps the bytes as they are.
     */
    public static MarsProtocolMessage parse(byte protocol, byte[] nsq)
    {
        MarsProtocolMessage mpm = new MarsProtocolMessage();
        mpm.protocol = protocol;
        mpm.compressed = nsq[0];
        byte[] contentBytes = new byte[nsq.length - 1];
        System.arraycopy(nsq, 1, contentBytes, 0, contentBytes.length);

        if (mpm.compressed == TYPE_COMPRESSED)
        {
            mpm.contentBytes = IoUtil.gunzip(contentBytes, 1024);
        }
        else
        {
            mpm.contentBytes = contentBytes;
        }

        return mpm;
    }

    public static byte[] combine(byte[] content, byte protocol)
    {
        short bLength = 1;
        if (!(content == null || content.length == 0))
        {
            // The short length may wrap for large content; the array is sized from the content itself.
            bLength = (short) (content.length + 1);
        }
        return combine(content, protocol, bLength);
    }

    private static byte[] combine(byte[] content, byte protocol, short bLength)
    {
        // Null or empty content yields the single byte {0}; content {5, 6} yields {0, 5, 6}.
        byte[] b = new byte[content == null || content.length == 0 ? 1 : content.length + 1];

        // Flag 0 equals TYPE_NORMAL, so parse will not gunzip this buffer.
        b[0] = 0;

        if (b.length > 1)
        {
            System.arraycopy(content, 0, b, 1, content.length);
        }

        return b;
    }

    public byte getProtocol()
    {
        return protocol;
    }

    public void setProtocol(byte protocol)
    {
        this.protocol = protocol;
    }

    public byte getCompressed()
    {
        return compressed;
    }

    public void setCompressed(byte compressed)
    {
        this.compressed = compressed;
    }

    public byte[] getContentBytes()
    {
        return contentBytes;
    }

    public void setContentBytes(byte[] contentBytes)
    {
        this.contentBytes = contentBytes;
    }
}
