/*
 * Decodes the audio track of a media file to 16-bit PCM with MediaExtractor and MediaCodec, hands
 * it out in caller-sized chunks through read(), and can also play the same bytes on an AudioTrack.
 * open() must come first: it picks the first audio track, starts the decoder, seeks to a start
 * offset and records that offset as segment 0. Decoded output that does not fit into one read is
 * kept across calls in outputBuffer, outputIndex, bufferInfo and remainingBytes. Each read stores
 * the current media position in segmentTimesUs for the current segment. resume() opens a new
 * segment, and seekSegment() decodes back to a stored position. close() releases the extractor,
 * decoder and player.
 */
package com.elveza.emlivesdkandroid.writer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(16)
public class MusicTrack {

    private Context context;
    private String path;
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private AudioTrack audioTrack;
    private boolean playbackEnabled;
    private boolean muted;

    private int pendingIndex = 0;
    private byte[] pcmBuffer = null;
    private ByteBuffer outputBuffer = null;
    /**
     * Bytes of the held decoder output buffer (outputIndex, outputBuffer) not yet handed out;
     * while this is above zero that buffer is still held, and it is released once drained or on a
     * seek.
     */
    private int remainingBytes = 0;
    private int sampleRate = 44100;
    private int channelCount = 1;
    private int bitDepth = 16;
    private long durationMs = 0;
    private boolean paused = false;
    private int outputIndex = 0;
    private ByteBuffer[] inputBuffers = null;
    private ByteBuffer[] outputBuffers = null;
    /**
     * Describes the most recent output buffer; its presentationTimeUs and size feed the position
     * math in read() and accurateSeek().
     */
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Set once the extractor has no more samples; no more input is queued, and the read loops stop
     * waiting for output.
     */
    private boolean inputEof = false;

    private int segmentIndex = 0;
    /**
     * Media position per segment in µs: slot 0 holds the open offset, and slot k (k ≥ 1) holds the
     * position reached by the last read while segment k was current, which is where that segment
     * ended.
     */
    private long segmentTimesUs[] = new long[1000];
    private TrackCallback listener = null;

    private MusicTrack() {
    }

    public MusicTrack(Context context, String path, boolean playbackEnabled) {
        this.context = context;
        this.path = path;
        this.playbackEnabled = playbackEnabled;
    }

    public void setPlaybackEnabled(boolean isEnabled) {
        this.playbackEnabled = isEnabled;
    }

    public void setListener(TrackCallback listener) {
        this.listener = listener;
    }

    /** A muted track still goes into the stream but is silent where it plays back. */
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (audioTrack != null) {
            audioTrack.setVolume(muted ? 0f : 1f);
        }
    }

    /**
     * Only mono or stereo are played. The player is always 16-bit PCM at the file's sample rate,
     * with a buffer of at least 10240 bytes. Returns false when play() throws.
     */
    private boolean createAudioTrack() {
        int streamType = AudioManager.STREAM_MUSIC;
        int mode = AudioTrack.MODE_STREAM;
        int channelConfig;

        if (channelCount == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channelCount == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            // not support
            Log.w("EMLiveMusicTrack", "music player not support this channel count");
            return false;
        }

        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

        bufferSize = Math.max(bufferSize, 10240);

        audioTrack = new AudioTrack(streamType, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, mode);

        if (audioTrack == null) {
            Log.w("EMLiveMusicTrack", "create music track player failed.\n");
            return false;
        }

        audioTrack.setPlaybackRate(sampleRate);
        audioTrack.setVolume(muted ? 0f : 1f);

        try {
            audioTrack.play();
        } catch (IllegalStateException e) {

            Log.w("EMLiveMusicTrack", "start music track player failed.\n");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Reaches an exact microsecond position. It drops any held output, drains what the decoder
     * already produced, seeks the extractor to the previous sync sample and flushes. It then
     * decodes forward, discarding PCM up to the target.
     */
    private void accurateSeek(long offset) {
        MediaCodec.BufferInfo localInfo = new MediaCodec.BufferInfo();

        if (remainingBytes > 0) {
            outputBuffer.position(0);
            decoder.releaseOutputBuffer(outputIndex, false);
            remainingBytes = 0;
        }

        int count = 0;
        // Drains pending output without waiting; stops at INFO_TRY_AGAIN_LATER or after 11
        // dequeues.
        for (; ; ) {
            int index = decoder.dequeueOutputBuffer(localInfo, 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.i("EMLiveMusicTrack", "read all left pcm buffer");
                break;
            } else if (index >= 0) {
                decoder.releaseOutputBuffer(index, false);
            } else {
                Log.w("EMLiveMusicTrack", "Warning, other state.");
            }

            count++;
            if (count > 10) {
                Log.w("EMLiveMusicTrack", "after read 10 times, can not read all pcms.");
                break;
            }
        }

        extractor.seekTo(offset, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        decoder.flush();
        inputEof = false;

        long curPts = extractor.getSampleTime();
        // diff is how far the target lies past the sync sample the extractor landed on; when it is
        // zero or negative, nothing is discarded.
        long diff = offset - curPts;
        if (diff > 0) {
            // Converts diff to bytes at 2 bytes per sample and trims to whole sample frames:
            // 100000 µs at 44100 Hz stereo is 100000 × 176400 / 1000000 = 17640 bytes, already a
            // multiple of 4.
            int destPcmOffset = (int) (diff * (2 * channelCount * sampleRate) / 1000000);
            destPcmOffset = (destPcmOffset / (2 * channelCount)) * (2 * channelCount);

            int totalReadLen = 0;
            int readLen = 0;

            Log.w("EMLiveMusicTrack", "seek music track offset success,cur pts:" + curPts + "offset diff:" + diff);

            while (true) {
                if (!inputEof) {
                    int inIndex = decoder.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = inputBuffers[inIndex];
                        buffer.clear();

                        int sampleSize = extractor.readSampleData(buffer, 0);
                        if (sampleSize > 0) {
                            decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                        } else {
                            Log.i("EMLiveMusicTrack", "read all audio frames.\n");
                            inputEof = true;
                        }

                        boolean result = extractor.advance();
                        if (!result) {
                            Log.i("EMLiveMusicTrack", "read all audio frames.\n");
                            inputEof = true;
                        }
                    } else {
                        Log.w("EMLiveMusicTrack", "dequeue music decoder input buffer index failed.");
                    }
                }

                outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 10000);
                if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = decoder.getOutputBuffers();
                } else if (outputIndex >= 0) {
                    outputBuffer = outputBuffers[outputIndex];

                    // Takes at most what is left to discard from this buffer. The rest stays held
                    // as remainingBytes, with outputBuffer positioned after the dropped bytes, so
                    // the next read() starts exactly at the target.
                    readLen = destPcmOffset - totalReadLen > bufferInfo.size ? bufferInfo.size : destPcmOffset - totalReadLen;

                    // 丢弃偏移之前的 pcm 数据
                    byte[] tmp = new byte[readLen];
                    outputBuffer.get(tmp, 0, readLen);
                    remainingBytes = bufferInfo.size - readLen;
                    totalReadLen += readLen;

                    if (remainingBytes <= 0) {
                        decoder.releaseOutputBuffer(outputIndex, false);
                    }

                    // Records the position at the cut so that a later seekSegment can return to
                    // it.
                    segmentTimesUs[segmentIndex] = bufferInfo.presentationTimeUs +
                            (readLen * 1000000L) / (sampleRate * channelCount * 2);
                }

                if (totalReadLen >= destPcmOffset || inputEof) {
                    break;
                }
            }
        }

        Log.i("EMLiveMusicTrack", "accuracy seek to offset:" + offset + " us");
    }

    /**
     * Returns false, after releasing what was already opened, when the file cannot be read, has no
     * audio track, or has no decoder for its MIME type. A positive startOffsetMs is decoded to
     * exactly. Either way the offset becomes segment 0 and the current segment becomes 1.
     */
    public boolean open(long startOffsetMs) {
        extractor = new MediaExtractor();

        try {
            extractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        int trackCount = extractor.getTrackCount();

        String mime = "";
        int index = -1;
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            mime = format.getString(MediaFormat.KEY_MIME);
            Log.e("EMLiveMusicTrack", mime);
            // Matches on the top-level type before the slash, so a type such as audio/mp4a-latm is
            // taken and video tracks are skipped.
            String[] array = mime.split("/");
            if (array[0].compareToIgnoreCase("audio") == 0) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            Log.e("EMLiveMusicTrack", "could not find audio track.");
            this.releaseResources();
            return false;
        } else {

            extractor.selectTrack(index);
            MediaFormat format = extractor.getTrackFormat(index);
            this.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            this.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // The format gives the duration in µs; it is kept in ms.
            this.durationMs = format.getLong(MediaFormat.KEY_DURATION) / 1000;

            Log.i("EMLiveMusicTrack", "music samplerate:" + this.sampleRate + " channel:" + this.channelCount +
                    "Duration:" + this.durationMs + "ms");

            try {
                decoder = MediaCodec.createDecoderByType(mime);
            } catch (IOException e) {
                e.printStackTrace();

                Log.e("EMLiveMusicTrack", "create audio decoder failed.");

                this.releaseResources();

                return false;
            }

            decoder.configure(format, null, null, 0 /* Decoder */);
            decoder.start();
            // Cached codec buffer arrays; outputBuffers is refreshed whenever the codec reports
            // INFO_OUTPUT_BUFFERS_CHANGED.
            inputBuffers = decoder.getInputBuffers();
            outputBuffers = decoder.getOutputBuffers();

            segmentTimesUs[segmentIndex] = startOffsetMs * 1000;

            if (startOffsetMs > 0) {
                this.accurateSeek(startOffsetMs * 1000);
            }

            segmentIndex++;

            // read() writes to the player only when audioTrack is non-null, so decoding goes on
            // without a player.
            if (playbackEnabled) {
                createAudioTrack();
            }

            return true;
        }
    }

    /**
     * Releases the extractor, the decoder, the held output state and the player, in that order.
     * Each is nulled, so a second call skips them.
     */
    private void releaseResources() {

        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

        if (decoder != null) {
            decoder.stop();
            decoder.release();
            decoder = null;
        }

        if (outputBuffer != null) {
            outputBuffer = null;
            pendingIndex = 0;
        }
        remainingBytes = 0;
        inputEof = false;

        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    public void close() {
        this.releaseResources();
    }

    /**
     * The timestamps are not used. In stream mode AudioTrack.write blocks until the bytes are
     * queued.
     */
    private void writeToTrack(byte[] buffer, int len, long ptsNow, long ptsSegment) {
        if (audioTrack != null) {
            audioTrack.write(buffer, 0, len);
        }
    }

    /**
     * Fills buffer with up to len bytes of PCM and returns the count, or 0 while paused. A count
     * below len happens only once input has ended, and it triggers onTrackReady after the progress
     * callback.
     */
    public int read(byte[] buffer, int len, long ptsNow) {

        if (paused) {
            return 0;
        }

        int totalReadLen = 0;
        int readLen = 0;
        // The else branch serves len straight from the held buffer. Here, any leftover is copied
        // first and newly decoded output fills the rest.
        if (remainingBytes < len) {

            if (remainingBytes > 0) {
                outputBuffer = outputBuffer.get(buffer, 0, remainingBytes);
                outputBuffer.position(0);
                decoder.releaseOutputBuffer(outputIndex, false);
                readLen = remainingBytes;
                totalReadLen += readLen;
                remainingBytes = 0;

                // The leftover was drained to the buffer's end, so the position is that buffer's
                // start time plus its full size.
                segmentTimesUs[segmentIndex] = bufferInfo.presentationTimeUs +
                                            (bufferInfo.size * 1000000L)/(sampleRate * channelCount * 2);
            }

            // Each pass queues at most one compressed sample and waits up to 10 ms for one output
            // buffer.
            while (true) {
                if (!inputEof) {

                    int inIndex = decoder.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer buffer2 = inputBuffers[inIndex];
                        buffer2.clear();

                        int sampleSize = extractor.readSampleData(buffer2, 0);
                        if (sampleSize > 0) {
                            decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                        } else {
                            Log.i("EMLiveMusicTrack", "read all audio frames.\n");

                            if (!inputEof) {
                                inputEof = true;
                            }
                        }

                        boolean result = extractor.advance();
                        if (!result) {
                            Log.i("EMLiveMusicTrack", "read all audio frames.\n");
                            inputEof = true;
                        }
                    } else {
                        Log.w("EMLiveMusicTrack", "dequeue music decoder input buffer index failed.");
                    }

                }

                outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 10000);
                if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = decoder.getOutputBuffers();
                } else if (outputIndex >= 0) {

                    //ok, get pcm buffer

                    outputBuffer = outputBuffers[outputIndex];

                    // Takes the smaller of the space left and the buffer size: len 4096 against an
                    // 8192-byte output leaves remainingBytes at 4096 for the next call.
                    readLen = len - totalReadLen > bufferInfo.size ? bufferInfo.size : len - totalReadLen;
                    outputBuffer.get(buffer, totalReadLen, readLen);
                    remainingBytes = bufferInfo.size - readLen;
                    totalReadLen += readLen;

                    if (remainingBytes <= 0) {
                        outputBuffer.position(0);
                        decoder.releaseOutputBuffer(outputIndex, false);
                    }

                    // Position after the bytes taken: 44100 Hz stereo is 176400 bytes per second,
                    // so 4096 bytes add 4096 × 1000000 / 176400 = 23219 µs.
                    segmentTimesUs[segmentIndex] = bufferInfo.presentationTimeUs +
                                            (readLen * 1000000L)/(sampleRate * channelCount * 2);
                }

                if (totalReadLen >= len || inputEof) {
                    break;
                }
            }

            if (totalReadLen < len && inputEof) {
                Log.i("EMLiveMusicTrack", "music read finished.");
            }

            if (playbackEnabled && audioTrack != null) {
                writeToTrack(buffer, totalReadLen, ptsNow, segmentTimesUs[segmentIndex]);
            }

            if (null != listener) {
                // Reports progress in ms for the current segment.
                listener.onTrackProgress(this, segmentTimesUs[segmentIndex]/1000);
            }

            if (totalReadLen < len && inputEof) {
                if (null != listener) {
                    listener.onTrackReady(this);
                }
            }

            return totalReadLen;
        } else {

            // ByteBuffer.get returns the same buffer, so outputBuffer keeps pointing at the held
            // output.
            outputBuffer = outputBuffer.get(buffer, 0, len);
            remainingBytes -= len;

            if (remainingBytes == 0) {
                outputBuffer.position(0);
                decoder.releaseOutputBuffer(outputIndex, false);
            }

            // The bytes consumed so far are size minus remainingBytes, which gives the position
            // inside the held buffer.
            segmentTimesUs[segmentIndex] = bufferInfo.presentationTimeUs +
                                        ((bufferInfo.size - remainingBytes) * 1000000L) / (sampleRate * channelCount * 2);

            if (playbackEnabled && audioTrack != null) {
                writeToTrack(buffer, len, ptsNow, segmentTimesUs[segmentIndex]);
            }

            if (null != listener) {
                listener.onTrackProgress(this, segmentTimesUs[segmentIndex]/1000);
            }

            return len;
        }
    }

    public void pause() {
        paused = true;
    }

    /**
     * Starts a new segment, so the slot of the paused segment keeps the position where it stopped.
     */
    public void resume() {
        paused = false;
        segmentIndex++;
    }

    /**
     * Accepts 0 up to the current segment; paused is cleared even when the index is rejected. An
     * earlier index decodes back to that segment's stored end, or to the open offset for slot 0.
     * The current index only starts a new segment without seeking. Later reads belong to segment
     * segmentIndex + 1.
     */
    public boolean seekSegment(int segmentIndex) {
        paused = false;
        if (segmentIndex > this.segmentIndex || segmentIndex < 0) {
            Log.e("EMLiveMusicTrack", "resume segment index is out of range, index:" +
                    segmentIndex + "curSegmentIndex:" + this.segmentIndex);
            return false;
        }

        if (segmentIndex < this.segmentIndex) {
            this.accurateSeek(this.segmentTimesUs[segmentIndex]);
        }

        this.segmentIndex = segmentIndex + 1;

        return true;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public int getChannelCount() {
        return this.channelCount;
    }
}
