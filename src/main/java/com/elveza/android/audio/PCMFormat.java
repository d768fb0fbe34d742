/*
 * Pairs each PCM sample size with its Android AudioFormat encoding constant: PCM_8BIT carries 1
 * byte per frame with ENCODING_PCM_8BIT, and PCM_16BIT 2 bytes with ENCODING_PCM_16BIT.
 */
package com.elveza.android.audio;

import android.media.AudioFormat;

/**
 * 录音的采样格式：每帧字节数与 AudioFormat 编码
 */
public enum PCMFormat {
    PCM_8BIT(1, AudioFormat.ENCODING_PCM_8BIT),
    PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);

    private final int bytesPerFrame;
    private final int audioFormat;

    PCMFormat(int bytesPerFrame, int audioFormat) {
        this.bytesPerFrame = bytesPerFrame;
        this.audioFormat = audioFormat;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }

    public int getAudioFormat() {
        return audioFormat;
    }
}
