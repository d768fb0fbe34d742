package com.elveza.android.im.impl.listener;

/**
 * 会话回调
 */
public interface SessionCallback {
    void reset();

    void destroy();

    /**
     * The code callbacks differ only in the extra value sent with the code.
     */
    void recordMessageId(int code, long time);

    void sendChannelMessage(int code, String text);
    void enterChannel(int code);

    void closeChannel(int closeCode);

    void exitChannel(int i);
}
