package com.velvavia;

/**
 * Fills a gap of the mixed audio track with PCM data.
 */
public interface IMediaLibAudioTrackHandler {

    /**
     * @return the number of bytes written into buffer
     */
    int fetchAudioTrackPCM(int channels, byte[] buffer, int sampleRate, long timestamp);
}
