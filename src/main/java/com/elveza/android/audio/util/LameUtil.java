package com.elveza.android.audio.util;

/**
 * LAME MP3 编码器（native 库 mp3lame）
 */
public class LameUtil {

    static {
        System.loadLibrary("mp3lame");
    }

    /**
     * @param inSampleRate  输入采样率
     * @param outChannel    输出声道数
     * @param outSampleRate 输出采样率
     * @param outBitrate    输出码率（kbps）
     * @param quality       质量，0 最好 9 最差
     */
    public static native void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality);

    /** 编码一段 PCM，返回写进 mp3buf 的字节数 */
    public static native int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf);

    /** 把剩余数据写进 mp3buf，返回字节数 */
    public static native int flush(byte[] mp3buf);

    public static native void close();
}
