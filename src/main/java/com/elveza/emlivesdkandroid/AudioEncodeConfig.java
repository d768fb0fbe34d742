/*
 * Audio encoding and buffering settings with defaults, plus width and height fields. The fields
 * are package-private, so code outside this package can change only those that have setters, and
 * the setters store values unchecked.
 */
package com.elveza.emlivesdkandroid;

public class AudioEncodeConfig {
    int sampleRate = 48000;
    int bitRate = 64;
    int channels = 1;
    int frameMs = 20;
    int codecLevel = 0;

    /**
     * bufferMs starts equal to minBufferMs and below maxBufferMs; setBufferMs changes neither
     * bound.
     */
    int bufferMs = 800;
    int maxBufferMs = 1200;
    int minBufferMs = 800;
    int mode = 3;
    boolean enableAec = false;
    boolean enableNs = false;

    int width = 540;
    int height = 960;

    public void setFrameMs(int frameMs) {
        this.frameMs = frameMs;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBufferMs(int bufferMs) {
        this.bufferMs = bufferMs;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * enable acoustic echo cancellation.
     *
     * @param enable enable aec, default is disable.
     */
    public void setEnableAec(boolean enable) {
        enableAec = enable;
    }

    public void setCodecLevel(int codecLevel) {
        this.codecLevel = codecLevel;
    }
}
