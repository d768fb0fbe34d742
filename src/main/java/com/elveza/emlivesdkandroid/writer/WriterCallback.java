package com.elveza.emlivesdkandroid.writer;

/**
 * Writer audio callback
 */
public interface WriterCallback {
    // 音频数据
    void onAudioData(byte[] buffer, int length, int ch, long timestamp);
    // 音频采集错误
    void onError(int what);
}
