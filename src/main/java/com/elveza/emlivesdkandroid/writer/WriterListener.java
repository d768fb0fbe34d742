/*
 * Receives VideoWriter's reports on stream start, connection, disconnection, dropped frames, audio
 * failure, encoder fallback and native notifications.
 */
package com.elveza.emlivesdkandroid.writer;

/**
 * 监听writer状态
 */
public interface WriterListener {
    // 开始推流
    void onStreamStarting();

    // 推流连接
    void onStreamConnected();

    // 推流连接断开
    void onDisconnect();

    // 丢帧
    void onFramesDropped();

    // 音频采集失败
    void onAudioFailed();

    // 编码格式降级
    void onEncoderFallback(int type);

    void onNotify(int cmd);
}
