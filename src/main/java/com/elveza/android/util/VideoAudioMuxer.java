/*
 * Combines a screen-recorded mp4 with a raw PCM file into a new mp4 on a background thread. mux
 * first encodes all the PCM to AAC through MediaCodec. The audio track is added, and the muxer
 * started, when the encoder reports its output format. Only afterwards is every video sample
 * copied unchanged from the extractor, which is why the video track is registered before encoding
 * begins. Progress counts PCM bytes fed to the encoder; onFinished or onError are called on the
 * worker thread, and a failure deletes the partial output.
 */
package com.elveza.android.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 把录屏的视频（mp4）和同时录下的 PCM 声音合成一个 mp4：视频轨原样复制，声音编码成 AAC。
 * 在后台线程里做，结果通过 MuxListener 回调。
 */
public class VideoAudioMuxer {

    public interface MuxListener {
        void onError(Exception e);

        void onFinished();

        void onProgress(int progress);
    }

    private static final int AAC_BITRATE = 64000;
    /**
     * Wait for each codec buffer dequeue, in microseconds (10 ms).
     */
    private static final long TIMEOUT_US = 10000;

    private final String videoPath;
    private final String pcmPath;
    private final String outputPath;
    private final int sampleRate;
    private final int channels;
    private final int bitsPerSample;
    private final MuxListener listener;

    public VideoAudioMuxer(String videoPath, String pcmPath, String outputPath, int sampleRate, int channels,
                           int bitsPerSample, MuxListener listener) {
        this.videoPath = videoPath;
        this.pcmPath = pcmPath;
        this.outputPath = outputPath;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mux();
                    listener.onFinished();
                } catch (Exception e) {
                    // On any exception the partly written output is removed before onError.
                    // Listener methods run on this worker thread, not the main thread.
                    new File(outputPath).delete();
                    listener.onError(e);
                }
            }
        }, "video-audio-muxer").start();
    }

    private void mux() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        // Creating the muxer opens the output file at once; the finally block releases it.
        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec encoder = null;
        InputStream pcm = null;
        try {
            extractor.setDataSource(videoPath);
            int videoTrack = -1;
            MediaFormat videoFormat = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first track whose MIME type starts with video/ is used, so any audio
                // already in the recording is not copied.
                if (mime != null && mime.startsWith("video/")) {
                    videoTrack = i;
                    videoFormat = format;
                    break;
                }
            }
            if (videoTrack < 0) {
                throw new IOException("no video track in " + videoPath);
            }
            extractor.selectTrack(videoTrack);
            int muxVideoTrack = muxer.addTrack(videoFormat);

            // The PCM bytes are fed to the encoder as they are, so they must already be in this
            // sample rate and channel count.
            MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AAC_BITRATE);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            // 编码器给出输出格式后才能加声音轨，加完才能开始写
            File pcmFile = new File(pcmPath);
            // At least 1, so an empty PCM file does not divide by zero in the progress
            // calculation.
            long pcmTotal = Math.max(1, pcmFile.length());
            long pcmRead = 0;
            pcm = new FileInputStream(pcmFile);
            // For example, 44100 Hz, 2 channels and 16 bits give 176400 bytes per second.
            int bytesPerSecond = sampleRate * channels * bitsPerSample / 8;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int muxAudioTrack = -1;
            boolean inputDone = false;
            boolean outputDone = false;
            byte[] chunk = new byte[4096];
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer in = encoder.getInputBuffer(inIndex);
                        in.clear();
                        // Reads no more than fits in both the 4096-byte chunk and the codec's
                        // input buffer.
                        int n = pcm.read(chunk, 0, Math.min(chunk.length, in.remaining()));
                        // The timestamp comes from the bytes already queued; at 176400 bytes per
                        // second, 88200 bytes read gives 500000 us.
                        long ptsUs = pcmRead * 1000000L / bytesPerSecond;
                        if (n <= 0) {
                            // The end of the PCM is signalled with an empty buffer flagged
                            // END_OF_STREAM. The loop then keeps draining output until the encoder
                            // passes that flag back out.
                            encoder.queueInputBuffer(inIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            in.put(chunk, 0, n);
                            encoder.queueInputBuffer(inIndex, 0, n, ptsUs, 0);
                            pcmRead += n;
                            // Progress is the percentage of PCM bytes fed so far; 2048 of 8192
                            // bytes gives 25. Copying the video afterwards reports no progress.
                            listener.onProgress((int) (pcmRead * 100 / pcmTotal));
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The audio track can be added only once the encoder announces its real
                    // format, and muxer.start must follow before any sample is written.
                    muxAudioTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (outIndex >= 0) {
                    ByteBuffer out = encoder.getOutputBuffer(outIndex);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Codec config data travels in the track format, so it is dropped rather
                        // than written as a sample.
                        info.size = 0;
                    }
                    // A sample that arrives before the audio track exists is discarded by the
                    // muxAudioTrack check.
                    if (info.size > 0 && muxAudioTrack >= 0) {
                        out.position(info.offset);
                        out.limit(info.offset + info.size);
                        muxer.writeSampleData(muxAudioTrack, out, info);
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            // If the encoder finished without ever reporting a format, the muxer was never
            // started, so this throws before any video is written.
            if (muxAudioTrack < 0) {
                throw new IOException("audio encoder gave no output format");
            }

            // Each video sample is read into this 1 MB buffer at offset 0 and written with the
            // extractor's timestamp and flags.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                videoInfo.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                muxer.writeSampleData(muxVideoTrack, buffer, videoInfo);
                extractor.advance();
            }
            // stop finalizes the mp4. If it or any write throws, the exception reaches the handler
            // in start and the output file is deleted.
            muxer.stop();
        } finally {
            // Cleanup runs whether or not mux succeeded; the encoder is released without an
            // explicit stop.
            if (pcm != null) {
                pcm.close();
            }
            if (encoder != null) {
                encoder.release();
            }
            extractor.release();
            muxer.release();
        }
    }
}
